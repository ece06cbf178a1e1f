/*
 * Decodes each server packet by its type code and applies it to the game: characters arriving,
 * leaving or flagged, results for Network.handleGift, grid menu contents, Rope effects being
 * created, resolved and ended, play start, bonus and stats values, partner prompts and an eviction
 * dialog. init installs one shared instance as the MessageRouter's handler. Each case reads
 * msg.data in the server's field order, so one read added or dropped misaligns every later field.
 * Any exception is printed and swallowed, which can leave a packet half applied.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class ServerMessageHandler extends PacketWriter implements MessageSink {
	
	/**
	 * Creates the instance only once but reassigns the router's handler on every call.
	 */
	public static void init() {
		if (instance == null)
			instance = new ServerMessageHandler();
		MessageRouter.getInstance().handler = instance;
    }
	
	
	public final void handleEvent(Packet msg)
    {
        try
        {
            switch (msg.type)
            {
            // Type 51: a character record decoded by readHouse is added to the network.
            case 51:
                {
                    Network.getInstance();
                    Character actor = readHouse(msg);
                    Network.addCharacter(actor);
                    break;
                }
            
            case 53:
            	{
            		int characterId = msg.data.readInt();
            		Network.getInstance();
            		Network.removeCharacter(characterId);
            		break;
            	}
                
                
            case 54: 
                MessageRouter.handleList(msg);
                break;                
            case 55:
                MessageRouter.handleDetail(msg);
                break;
                
            // Type 57 sets a one-byte flag on the character with the given id.
            case 57:
    			{
    				int characterId = msg.data.readInt();
    				byte flag = msg.data.readByte();
    				Network.getInstance();
    				Network.setCharacterFlag(characterId, flag);
    				break;
    			}
                
            
                
            // Type 58 reads player id, item id, short type, error text only when the type is -1,
            // int count, a skipped byte and three coordinate ints. Type -1 shows the error;
            // otherwise the effect plays only when the player id equals the local player's ticks,
            // then handleGift runs with kind 0.
            case 58:
                {
                    int playerId = msg.data.readInt();
                    int itemId = msg.data.readInt();
                    int itemType = msg.data.readShort();
                    String errorText = "";
    				if (itemType == -1)
    					errorText = msg.data.readUTF();
    				
    				int fromX, fromY, toX, count;
                    count = msg.data.readInt();
                    msg.data.readByte();
                    System.out.println("AVATAR_GIFT_GIVING: " + msg.data.available());
                    fromX = msg.data.readInt();
    				fromY = msg.data.readInt();
                    toX = msg.data.readInt();
    				
                    
                    final Network network = Network.getInstance();
    				
    				if (itemType == -1) {
    					Display3.showAlert(errorText);
    				} else {
    					if (playerId == GameMidlet.player.ticks) {
    						System.out.println("onGiftGiving: " + count + "");
    						GameMidlet.player.playGiftEffect(fromX, fromY, toX);
    					}
    					network.handleGift(0, playerId, itemId, itemType, 0);
    				}
                    break;
                }
    				
    					// Type 59: a type of -1 is followed by error text, any other type by a
    					// short count; errors are alerted, otherwise handleGift runs with kind 1.
    					case 59:
    						{
    							int playerId = msg.data.readInt();
		            			int characterId = msg.data.readInt();
		            			int itemType = msg.data.readShort();
		            			String errorText = "";
		            			int itemCount = 0;
		                		if (itemType == -1)
		                			errorText = msg.data.readUTF();
		                		else
		                			itemCount = msg.data.readShort();
		                		Network network = Network.getInstance();
		                		if (itemType == -1)
		                			Display3.showAlert(errorText);
		                		else
		            				network.handleGift(1, playerId, characterId, itemType, itemCount);
    				
            			break;
					}
    				
    					// Type 60: a signed byte count then that many cells; a negative count
    					// throws and the catch drops the packet. The grid is sized, opened and the
    					// dialog closed.
    					case 60:
    						{
    						int map[] = new int[msg.data.readByte()];
    						for (int i = 0; i < map.length; i++)
				                map[i] = msg.data.readByte();
                		Network network = Network.getInstance();
                		GridMenu grid = GridMenu.getInstance();
                		grid.cells = map;
                		// Content height is whole rows of cells, so 12 cells in 4 columns of size
                		// 20 give 12/4*20 = 60; the visible height loses 30 when screenMode is 0.
                		Display3.scrollState.setMetrics(Display3.centerX - (grid.cellSize * grid.columns + 10) / 2 + 4, Display3.centerY - grid.cellSize * grid.rows / 2,
                				grid.cellSize, grid.cellSize, grid.columns * grid.cellSize, grid.cells.length / grid.columns * grid.cellSize,
                				grid.cellSize * grid.columns, grid.cellSize * grid.rows - (Display3.screenMode == 0 ? 30 : 0), map.length);
                        GridMenu.getInstance().open(network);
                        Display3.closeDialog();
                            break;
						}

                // Type 78 reads nothing and does nothing.
                case 78:
                    {
                        break;
                    }

                // Type 82: the caster's old Rope is removed before a new one joins
                // Network.effects; for the local player it also becomes trackState and the dialog
                // closes. An unknown caster stops the case.
                case 82:
                	{
                    int castingPlayer = msg.data.readInt();
                    GameScene n = GameScene.getInstance();
                    Character ch = WorldMap.findCharacter(castingPlayer);

                    if (ch == null)
                    	break;

                    Rope rope;
                    if ((rope = GameScene.findState(ch.ticks)) != null) {
						Network.effects.removeElement(rope);
					}
                    rope = new Rope();

                    if (ch.ticks == GameMidlet.player.ticks) {
						
						Display3.closeDialog();
                        n.trackState = rope;
					}
					else {
                        rope = new Rope();
					}
                    
                    Network.effects.addElement(rope);

                    // A caster outside state 2 is not attached yet; another player's rope keeps
                    // the owner and is marked pending.
                    if (ch.state != 2) {
                        if (ch.ticks != GameMidlet.player.ticks) {
							
                            rope.owner = ch;
                            rope.pending = true;
                        }
                        break;
                    }
                    rope.attach(ch);
                    
                    break;
                	}
                // Type 84: no rope for the caster ends the case, and a rope whose owner left
                // states 2 and 13 is removed. Otherwise a negative item shows noFishMessage, the
                // rope stores the item, is released and anchored at 0, and the local player's
                // right key becomes the complete key.
                case 84:
					{
                	int castingPlayer = msg.data.readInt();
					short fishItem = msg.data.readShort();
					GameScene n = GameScene.getInstance();
					Rope m;
					
					if ((m = GameScene.findState(castingPlayer)) == null)
						break;
			        if (m.owner.state != 2 && m.owner.state != 13) {
					
			            Network.effects.removeElement(m);
			            break;
					}
                	 if (fishItem < 0) {
							Display3.showFloatingText(GameStrings.noFishMessage, m.owner.posX, m.owner.posY - 60, 1 << 0, -1);
						}
						m.targetId = fishItem;
						m.released = true;
						m.setAnchor(0);
                	 if (m.owner.ticks == GameMidlet.player.ticks) {
                     	n.rightKey = n.completeKey;
                     	Display3.closeDialog();
                     	n.handleAction(1, 0);
					}
					break;
					}
                
                // Type 85: for the local player the keys return to cast and close. An existing
                // rope with a positive item id known to IconLoader floats that item's tile image
                // above its owner, then the rope is removed.
                case 85:
                	{
                		int targetCharacterId = msg.data.readInt();
                		GameScene n = GameScene.getInstance();
                		Rope m = GameScene.findState(targetCharacterId);
                		if (targetCharacterId == GameMidlet.player.ticks) {
                			n.leftKey = n.castKey;
                			n.rightKey = n.closeKey;
                			Display3.closeDialog();
                			if (m != null) {
                				n.handleAction(0, 0);
							}
                		}
                		if (m != null) {
                			Sprite item;
                			if (m.targetId > 0 && (item = IconLoader.getSprite((short) m.targetId)) != null) {
                				TileDef def = IconLoader.tiles[item.tileId];
                				Image avatar = Image.createImage(IconLoader.getSheet(def.sheet).image, def.srcX * Dimens.scale, def.srcY * Dimens.scale, def.width * Dimens.scale, def.height * Dimens.scale, 0);
                				Display3.showFloatingImage(1, m.owner.posX, m.owner.posY + m.owner.verticalOffset - 50, avatar, -1);
							}
                			Network.effects.removeElement(m);
						}
						break;
					}
                // Type 86: error text follows only a false flag. Success resets trackState,
                // restores the cast key, refreshes menus and sets the Tracker offset to a third of
                // the screen width; failure shows the error.
                case 86:
                	{
                    String err = "";
                    boolean success = msg.data.readBoolean();

                    if (!success) {
                    	err = msg.data.readUTF();
                    }

                    GameScene n = GameScene.getInstance();
                    
                    if (success) {
                        n.trackState.reset();
                        n.leftKey = n.castKey;
                        n.refreshMenus();
                        Tracker.setOffset(Display3.screenWidth / 3);
                        Display3.closeDialog();
                        n.handleAction(0, 0);
                    } else {
                        Display3.showError(err, 0, n);
                    }
                    
                    break;
                	}
                // Types 87 and 88 pass their decoded fields unchanged to GameScene.openPanel and
                // showTrade.
                case 87: 
                	{
	                	int playerId = msg.data.readInt();
	                	byte lineMode = msg.data.readByte();
	                	GameScene.getInstance();
	                	GameScene.openPanel(playerId, lineMode);
						break;
					}
                
                case 88: 
					{
						int senderId = msg.data.readInt();
						byte itemId = msg.data.readByte();
						byte rarity = msg.data.readByte();
						int amount = msg.data.readInt();
						short timeout = msg.data.readShort();
						GameScene.getInstance();
						GameScene.showTrade(senderId, itemId, rarity, amount, timeout);
						break;
					}
                
                // Type 91: each chunk is prefixed by its short length, so a count of 2 with
                // lengths 5 and 3 reads 5 then 3 bytes.
                case 91: 
                	{
                    int mapID = msg.data.readInt();
                    short posX = msg.data.readShort();
                    short posY = msg.data.readShort();
                    byte chunkCount = msg.data.readByte();
                    byte[][] chunks = new byte[chunkCount][];
                    for (int i = 0; i < chunkCount; i++) {
                        chunks[i] = new byte[msg.data.readShort()];
                        msg.data.read(chunks[i]);
                    }

                    GameScene.getInstance().onPlayStart(mapID, posX, posY, chunks);
                    break;
                	}
                // The bonus value follows only a true flag; false leaves bonusValue unchanged.
                case 92: 
                    if ((Network.bonusActive = msg.data.readBoolean()) == true) {
						GameMidlet.player.bonusValue = msg.data.readShort();
					}
                    break;
                case 93: 
					{
						int power = msg.data.readInt();
						int fatigue = msg.data.readInt();
						Network.getInstance().setStats(power, fatigue);
						break;
					}
                // Type -68: the open dialog closes first. If the partner is known, subcode 0 asks
                // to confirm with a prompt built from invitedHomePrefix, the name and
                // wantToPrompt, answered by SelectLevelAction; subcode 1 records the visit target
                // and opens screen 11.
                case -68:
                	{
                    byte subcode = msg.data.readByte();
                    int partnerId = msg.data.readInt();
                    Network.getInstance();
                    Display3.closeDialog();
                    Actor partner;
                    if ((partner = WorldMap.findCharacter(partnerId)) != null) {
                        if (subcode == 0) {
                            
                            String text = new StringBuffer(String.valueOf(GameStrings.invitedHomePrefix)).
                                append(partner.playerName).
                                append(". ").
                                append(GameStrings.wantToPrompt).toString();
                         	Display3.showConfirm(text, new SelectLevelAction(partnerId));
                        } else if (subcode == 1) {
                            Network.visitTargetId = partnerId;
                            Navigator.getInstance().openScreen(11);

                            Display3.closeAllDialogs();
                        }
                    }
                    	break;
                	}
                	case -69:
	                	{
	                		Display3.showDialog(GameStrings.evictedMessage, new EvictionAction());
	                		break;
	                	}
                
                    
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	    
    /**
     * Record order: int id into ticks, UTF name, byte count of short item ids, short x and y also
     * used as home, byte badge, a byte stored in power as 100 minus itself (30 gives 70), then two
     * short icon ids.
     */
    public static Character readHouse(Packet msg)
        throws IOException
    {
        Character house;
        (house = new Character()).ticks = msg.data.readInt();
        house.setName(msg.data.readUTF());
        // A player who wears nothing still has its (empty) list, which paint reads.
        house.effects = new Vector();
        byte itemLength = msg.data.readByte();
        for (int i = 0; i < itemLength; i++)
            house.addItem(new ItemEntry(msg.data.readShort()));

        house.posX = house.homeX = msg.data.readShort();
        house.posY = house.homeY = msg.data.readShort();
        house.badge = msg.data.readByte();
        house.power = (byte)(100 - msg.data.readByte());
        house.headIcon = msg.data.readShort();
        house.rightIcon = msg.data.readShort();
        return house;
    }


  /**
   * Null until init runs.
   */
  public static ServerMessageHandler instance;

}
