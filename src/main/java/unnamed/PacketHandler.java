/*
 * Decodes incoming game packets and applies them to the shared QuizScreen instance and GameScene2
 * state. Every packet starts with a source uid byte and a scene uid byte. The packet is dropped
 * unless GameScene2.isAllowed accepts that pair. The rest of the payload is read in a layout
 * chosen by pkt.type, and other types are ignored after those two bytes. Any exception thrown
 * while reading or applying is caught and printed, so it does not leave handleEvent.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class PacketHandler implements MessageSink {
  public static PacketHandler instance;

  @Override
  public final void handleEvent(Packet pkt) {
    try {
      byte srcUid = pkt.data.readByte();
      byte sceneUid = pkt.data.readByte();
      // Nothing past the two header bytes is read when the pair is rejected.
      if (!GameScene2.isAllowed(srcUid, sceneUid))
        return;
      switch (pkt.type) {
        // Type 62 carries one score byte, then six bytes per player filling answerMatrix rows in
        // player order; the row count comes from the current players list, so the payload has to
        // match it.
        case 62:
          QuizScreen.instance.pendingScore = pkt.data.readByte();
          for (int i = 0; i < GameScene2.players.size(); i++)
            for (int j = 0; j < 6; j++)
              QuizScreen.instance.answerMatrix[i][j] = pkt.data.readByte();
          QuizScreen.instance.prepareTurn();
          break;
        case 60: {
          byte fromUid = pkt.data.readByte();
          byte toUid = pkt.data.readByte();
          int energy = pkt.data.readInt();
          QuizScreen qs = QuizScreen.instance;
          // A zero amount creates no floating text, but all three fields are still consumed.
          if (energy != 0) {
            Character from = (Character)GameScene2.players.elementAt(fromUid);
            Character to = (Character)GameScene2.players.elementAt(toUid);
            // Floating number starts at the sender and flies towards the receiver on a curve
            FloatingText text = new FloatingText(from.posX, from.posY);
            text.amount = (short)energy;
            text.animTick = MathUtil.random(3);
            // The y difference is negated because screen y grows downward while the angle helper
            // is given y-up input.
            text.angle = MathUtil.angle(to.posX - from.posX, -(to.posY - from.posY));
            text.side = (byte)MathUtil.either(-1, 1);
            // The angle is rotated 90 degrees to a random side, so the text starts off the
            // straight line between the two players.
            text.angle = MathUtil.normalize(text.angle + text.side * 90);
            int dx = MathUtil.cos(text.angle);
            int dy = -(MathUtil.sin(text.angle) * 10);
            text.targetX = (short)to.posX;
            text.targetY = (short)to.posY;
            // The products are shifted right by 10, so a cos result of 1024 moves the start 10
            // pixels in x; dy was already multiplied by 10 above.
            text.posX = (dx * 10 >> 10) + text.posX;
            text.posY += dy >> 10;
            text.animTick = 0;
            text.power = (byte)(MathUtil.random(4) + 2);
            text.turnRate = (short)(MathUtil.random(5) + 8);
            qs.floatTexts.addElement(text);
          }
          break;
        }
        // Type 65 carries an answer row, a source slot, a destination slot and a value. Only a
        // move between different slots with a positive value writes the value into the destination
        // cell and queues a swap in phase 3.
        case 65: {
          byte ansIdx = pkt.data.readByte();
          byte fromSlot = pkt.data.readByte();
          byte toSlot = pkt.data.readByte();
          byte ansVal = pkt.data.readByte();
          if (fromSlot != toSlot && ansVal > 0) {
            QuizScreen.instance.answerMatrix[ansIdx][toSlot] = ansVal;
            QuizScreen qs = QuizScreen.instance;
            if (fromSlot != toSlot) {
              qs.answerIndex = ansIdx;
              qs.pendingSlot = fromSlot;
              qs.slotIndex = toSlot;
              qs.pendingSwap = true;
              qs.phase = 3;
            }
          }
          break;
        }
        // Type 20 starts a turn. Its byte becomes both pendingScore and the deadline. choices is
        // rebuilt after the resets, so it holds the list index of every player whose ticks differs
        // from activePlayerId.
        case 20: {
          byte turnScore = pkt.data.readByte();
          QuizScreen.instance.pendingScore = turnScore;
          QuizScreen qs = QuizScreen.instance;
          qs.buildChoices();
          Display3.closeAllDialogs();
          qs.resetState();
          GameScene2.clearRound();
          qs.choices.removeAllElements();
          qs.resetPlayers();
          for (int i = 0; i < GameScene2.players.size(); i++) {
            if (((Character)GameScene2.players.elementAt(i)).ticks != qs.activePlayerId) {
              qs.choices.addElement(new StringBuffer(String.valueOf(i)).toString());
              continue;
            }
          }
          // Only a local player who is not the active one gets the explain menu; the active player
          // has both soft keys cleared.
          if (GameMidlet.player.ticks != qs.activePlayerId) {
            qs.setExplainMenu();
          } else {
            qs.leftKey = null;
            qs.rightKey = null;
          }
          GameScene2.started = false;
          qs.roundRunning = true;
          qs.deadline = turnScore;
          // startTime is taken last, so the deadline counts from the moment the round state is
          // ready.
          GameScene2.startTime = Display3.currentTime();
          break;
        }
        // In type 21, a slot of -1 means no row follows: the explain menu returns and finished is
        // cleared. Otherwise six bytes replace that slot's row, the slot is marked done and the
        // markers are restored.
        case 21:
          byte answeredSlot = pkt.data.readByte();
          if (answeredSlot == -1) {
            QuizScreen.instance.setExplainMenu();
            QuizScreen.instance.finished = false;
            break;
          }
          if (answeredSlot != -1)
            for (int i = 0; i < 6; i++)
              QuizScreen.instance.answerMatrix[answeredSlot][i] = pkt.data.readByte();
          QuizScreen.instance.answerIndex = answeredSlot;
          QuizScreen.instance.slotDone[QuizScreen.instance.answerIndex] = true;
          QuizScreen.instance.restoreMarkers();
          break;
        // Type 100 names, by list slot, the player whose turn it is. For the local player's slot,
        // that slot is reopened, explain mode is turned on and phase is set to 2. For every
        // client, currentId and the deadline are refreshed from pendingScore and the timer
        // restarts.
        case 100: {
          byte turnSlot = pkt.data.readByte();
          QuizScreen qs = QuizScreen.instance;
          // Maps the local player's ticks value to its index in the players list, so it can be
          // compared with the slot byte.
          int ourSlot = GameScene2.toIndex(GameMidlet.player.ticks);
          Actor activePlayer = (Character)GameScene2.players.elementAt(turnSlot);
          if (ourSlot == turnSlot) {
            qs.slotDone[ourSlot] = false;
            qs.explainMode = true;
            qs.rightKey = null;
            qs.phase = 2;
            qs.finished = false;
          }
          qs.currentId = activePlayer.ticks;
          qs.deadline = qs.pendingScore;
          GameScene2.startTime = Display3.currentTime();
          if (!qs.explaining)
            qs.explaining = true;
          // A local player who is not activePlayerId and whose slot is up gets the pick key and
          // the play key.
          if (GameMidlet.player.ticks != qs.activePlayerId &&
              ourSlot == turnSlot) {
            qs.leftKey = GameScene2.pickKey;
            qs.leftKey.label = "Pilih";
            qs.rightKey = qs.btnPlay;
          }
          break;
        }
        // Type 37 stores three tier bytes as bubbleLevels and sends back six Rects. Only the Rect
        // whose index equals the first tier gets top = 6; for example, tiers {2, x, y} mark the
        // third Rect.
        case 37: {
          byte[] tiers = new byte[3];
          for (int i = 0; i < tiers.length; i++)
            tiers[i] = pkt.data.readByte();
          QuizScreen qs = QuizScreen.instance;
          qs.bubbleLevels = tiers;
          Vector pegList = new Vector();
          for (int i = 0; i < 6; i++) {
            Rect r = new Rect();
            if (i == qs.bubbleLevels[0])
              r.top = 6;
            pegList.addElement(r);
          }
          NetRequests.getInstance().sendIndexes(pegList);
          qs.spawnInitialBubbles();
          GameScene2.startTurn();
          break;
        }
        // Type 51 carries one int per current player, in list order, and hands them to startRound.
        case 51:
          int[] vals = new int[GameScene2.players.size()];
          for (int i = 0; i < vals.length; i++)
            vals[i] = pkt.data.readInt();
          QuizScreen.instance.startRound(vals);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
