/*
 * Parses packets for a two-player game on an 8 by 8 board and passes the decoded values to
 * GameBoard and to the two Character objects. init must run first: it sets the game kind and mode,
 * names the room, makes GameBoard the room screen and installs the shared instance as
 * GameMessageHandler's fallback handler. handleEvent reads each message's fields one after another
 * from msg.data, so every case must keep the packet's field order.
 */
package unnamed;

import java.util.Vector;

public final class RoomPacketHandler extends PacketWriter implements MessageSink {
   private static RoomPacketHandler instance = new RoomPacketHandler();

   public static void init() {
      GameScene2.gameKind = 2;
      GameSettings.pendingMode = 0;
      BrowserScreen.applyRoom(2, GameBoard.getInstance());
      GameMessageHandler.instance.fallbackHandler = instance;
   }

   public final void handleEvent(Packet msg) {
      try {
         // Each packet starts with two bytes checked by GameScene2.isAllowed, and a rejected
         // packet is dropped before its type is looked at.
         if (!GameScene2.isAllowed(msg.data.readByte(), msg.data.readByte())) {
            return;
         }

         switch(msg.type) {
         // Level start: side, level id and 64 board bytes row by row. Then, for each of two
         // players, come an id, y offset, health (also stored as max), max speed and max mana.
         // Shield and bonus are reset and speed is doubled.
         case 20: {
            byte side = msg.data.readByte();
            int levelId = msg.data.readInt();
            byte[][] board = new byte[8][8];

            for(int row = 0; row < 8; ++row) {
               for(int column = 0; column < 8; ++column) {
                  board[row][column] = msg.data.readByte();
               }
            }

            for(int player = 0; player < 2; ++player) {
               Character character;
               (character = GameScene2.findCharacter(msg.data.readInt())).baseYOffset = msg.data.readShort();
               character.shield = 0;
               character.bonus = 0;
               character.maxHealth = character.health = msg.data.readShort();
               character.maxSpeed = msg.data.readShort();
               character.maxMana = msg.data.readShort();
               character.speed <<= 1;
               character.direction = 4;
            }

            GameBoard.getInstance().startLevel(levelId, side, board);
            return;
         }
         case 21: {
            int playerId = msg.data.readInt();
            byte moveFrom = msg.data.readByte();
            byte moveTo = msg.data.readByte();
            GameBoard.getInstance().onTurnChanged(playerId, moveFrom, moveTo);
            return;
         }
         // Full board for one player, 64 bytes in the same row order as case 20.
         case 24: {
            int playerId = msg.data.readInt();
            byte[][] board = new byte[8][8];

            for(int row = 0; row < 8; ++row) {
               for(int column = 0; column < 8; ++column) {
                  board[row][column] = msg.data.readByte();
               }
            }

            GameBoard.getInstance().restoreBoard(playerId, board);
            return;
         }
         case 49: {
            int playerId = msg.data.readInt();
            GameBoard.getInstance().onOpponentTurn(playerId);
            return;
         }
         // Payout for two players: each amount is added to the character's money, speed is halved
         // and actionTimer cleared. A nonzero amount is floated on screen and adds a blank line
         // and a result line, so the list holds 0, 2 or 4 strings. A positive amount also sets
         // activeSide from that character's ticks.
         case 51: {
            Vector messages = new Vector();

            for(int player = 0; player < 2; ++player) {
               int playerId = msg.data.readInt();
               int amount = msg.data.readInt();
               Character character = GameScene2.findCharacter(playerId);
               character.speed /= 2;
               character.actionTimer = 0;
               character.setMoneyInSlot(character.getMoney() + amount);
               if (amount != 0) {
                  Display3.showDelta(amount, character.screenX, character.screenY, 30);
                  String delta = character.playerName + ": ";
                  if (amount > 0) {
                     delta += GameStrings.victoryLabel + "   +" + amount + GameStrings.coinsLabel;
                     GameBoard.getInstance().activeSide = character.ticks;
                  } else {
                     delta += GameStrings.defeatLabel + "  " + amount + GameStrings.coinsLabel;
                  }

                  messages.addElement("  ");
                  messages.addElement(delta);
               }
            }

            GameBoard.getInstance().showMessage(messages);
            return;
         }
         // Move result: a count, then for each piece a byte with x and y bytes, then a result
         // byte, a count of UTF messages and two player blocks.
         case 64: {
            byte count;
            byte[] pieces = new byte[count = msg.data.readByte()];
            HudButton[] buttons = new HudButton[count];

            for(int index = 0; index < count; ++index) {
               buttons[index] = new HudButton();
               pieces[index] = msg.data.readByte();
               buttons[index].x = msg.data.readByte();
               buttons[index].y = msg.data.readByte();
            }

            byte result = msg.data.readByte();
            byte messageCount = msg.data.readByte();
            Vector messages = new Vector();

            for(int index = 0; index < messageCount; ++index) {
               messages.addElement(msg.data.readUTF());
            }

            for(int player = 0; player < 2; ++player) {
               Character character;
               (character = GameScene2.findCharacter(msg.data.readInt())).state = msg.data.readByte();
               character.baseYOffset = msg.data.readShort();
               // Bonus and shield are kept as the received value minus the maxHealth and maxSpeed
               // set by case 20.
               character.bonus = (short)(msg.data.readShort() - character.maxHealth);
               character.shield = (short)(msg.data.readShort() - character.maxSpeed);
               character.flagged = msg.data.readBoolean();
               // A flagged player sets GameBoard's hintShown; nothing here clears it.
               if (character.flagged) {
                  GameBoard.getInstance().hintShown = true;
               }
            }

            GameBoard.getInstance().applyMoveResult(pieces, buttons, result, messages);
            return;
         }
         // Rows are allocated first, then filled with 64 bytes in the same order as case 20.
         case 71: {
            byte[][] cells = new byte[8][];

            for(int row = 0; row < 8; ++row) {
               cells[row] = new byte[8];
            }

            for(int row = 0; row < 8; ++row) {
               for(int column = 0; column < 8; ++column) {
                  cells[row][column] = msg.data.readByte();
               }
            }

            GameBoard.getInstance().loadCells(cells);
            return;
         }
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
