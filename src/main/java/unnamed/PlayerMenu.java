package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * The menu of another player on the map, opened by a tap on it, and the packets 72 to 77 that
 * answer what it sends. Each entry is a PlayerMenu that writes its request when chosen: 13 [id]
 * asks for the player's info card, 34 [action, id] a pair action (Character's 11 kiss or -2
 * smack), 35 [id, coins] gives coins, 36 [id, item, rarity, price] offers a worn item for sale,
 * 37 [seller, accepted] answers an offer, 38 [id] sends a guest out of the home, -68 [0, id]
 * invites the player home and 32 [id] asks it to be a friend.
 */
public final class PlayerMenu extends PacketWriter implements Screen {
    private static final int INFO = 0, GIFT = 1, KISS = 2, SMACK = 3, MESSAGE = 4, FRIEND = 5, OFFER = 6, INVITE = 7,
            EVICT = 8, GIVE = 9, PRICE = 10, SELL = 11, ANSWER = 12;
    static final byte KISSING = 11, SMACKING = -2;

    private final int entry;
    private final Character other;
    /** The item offered, or 1 for an offer accepted. */
    private final int value;

    private PlayerMenu(int entry, Character other, int value) {
        this.entry = entry;
        this.other = other;
        this.value = value;
    }

    /** The six entries the strings name, then the offer, the invitation and, in the housing, sending out. */
    public static void open(Character other) {
        String[] labels = {GameStrings.viewInfoLabel, GameStrings.giftLabel, GameStrings.kissLabel, GameStrings.smackLabel,
                GameStrings.privateMessageLabel, GameStrings.addFriendLabel, GameStrings.transactionLabel,
                GameStrings.inviteFriendHomeLabel, GameStrings.goHomeLabel};
        Vector items = new Vector();
        // The last label, sending out, is offered only while WorldMap.mapId is 0. The other eight
        // are always offered.
        for (int i = 0; i < labels.length - (WorldMap.mapId == 0 ? 0 : 1); i++) {
            // The label's index doubles as the entry, so the labels must stay in the order of INFO
            // to EVICT.
            items.addElement(new ActionItem(labels[i], new PlayerMenu(i, other, 0)));
        }
        Display3.showMenu(other.playerName, items);
    }

    /** Answers the offer of a seller. */
    static void answer(Character seller, boolean accepted) {
        // The 1 or 0 becomes the accepted byte of request 37.
        new PlayerMenu(ANSWER, seller, accepted ? 1 : 0).execute();
    }

    public final void execute() {
        switch (entry) {
            case INFO:
                Session.sendInteract(other);
                break;
            case GIFT:
                // The dialog runs a GIVE entry on confirm, and that entry reads the typed amount
                // at that moment.
                Display3.inputDialog.open(GameStrings.giftLabel, new PlayerMenu(GIVE, other, 0), 0);
                break;
            case KISS:
            case SMACK:
                open((byte) 34);
                // The layout is [action byte, id int], with ticks standing as the player's id.
                writeByte(entry == KISS ? KISSING : SMACKING);
                writeInt(other.ticks);
                close();
                break;
            case MESSAGE:
                ProfileNavigator.getInstance().open(other.ticks, other.playerName);
                break;
            case FRIEND:
                RequestManager.getInstance().addFriend(other.ticks);
                break;
            case OFFER: {
                // What may be sold: the items worn that have a rarity (hair and clothes, not the body).
                Vector items = new Vector();
                Vector worn = GameMidlet.player.effects;
                for (int i = 0; i < worn.size(); i++) {
                    short id = ((ItemEntry) worn.elementAt(i)).itemId;
                    Sprite item = IconLoader.getSprite(id);
                    if (item != null && item.rarity > 0) {
                        // The item id rides in value through PRICE to SELL.
                        items.addElement(new ActionItem(GameStrings.itemLabel + " " + id, new PlayerMenu(PRICE, other, id)));
                    }
                }
                if (items.size() == 0) {
                    Display3.showAlert(GameStrings.noItemHereMessage);
                } else {
                    Display3.showMenu(GameStrings.transactionLabel, items);
                }
                break;
            }
            case PRICE:
                Display3.inputDialog.open(GameStrings.priceLabel, new PlayerMenu(SELL, other, value), 0);
                break;
            case INVITE:
                Controller.getInstance().sendChoice(0, other.ticks);
                break;
            case EVICT:
                open((byte) 38);
                writeInt(other.ticks);
                close();
                break;
            case GIVE:
            case SELL: {
                int amount;
                try {
                    // Text that is not a whole number, or too large for an int, sends nothing.
                    amount = Integer.parseInt(Display3.inputDialog.input.text);
                } catch (NumberFormatException e) {
                    return;
                }
                // The write order is the packet layout: 35 is [id, coins] and 36 is [id, item
                // short, rarity byte, price int].
                open((byte) (entry == GIVE ? 35 : 36));
                writeInt(other.ticks);
                if (entry == SELL) {
                    writeShort(value);
                    // The rarity is looked up again when the offer is sent.
                    writeByte(IconLoader.getSprite(value).rarity);
                }
                writeInt(amount);
                close();
                break;
            }
            case ANSWER:
                open((byte) 37);
                writeInt(other.ticks);
                writeByte(value);
                close();
                break;
        }
    }

    /**
     * 72 [id, experience, coins, about] the info card of a player; 73 [coins] the player's coins
     * now; 74 [owner, partner, action, x, y] a pair action, the owner going to x, y beside its
     * partner; 75 [buyer, accepted] the answer to the player's offer; 76 [id, n, n items] what a
     * player wears now; 77 [text] a notice.
     */
    public static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        Character player = GameMidlet.player;
        switch (packet.type) {
            case 72: {
                Character c = WorldMap.findCharacter(in.readInt());
                // These fields are read even when the player is not on the map, so the stream
                // stays in step.
                int experience = in.readInt(), coins = in.readInt();
                String about = in.readUTF();
                if (c != null) {
                    c.setTotalValue(experience);
                    c.money[3] = coins;
                    Vector card = new Vector();
                    card.addElement(new UnitDetailPanel(c, WorldMap.findPet(c.ticks), new UnitDetailPanel.TextBox(about)));
                    // A card with a pet goes on: [power (short), the pet's level and moods (bytes, by petStatNames)].
                    if (in.available() > 0) {
                        c.power = in.readShort();
                        for (int k = 0; k < GameStrings.petStatNames.length; k++) {
                            // The first stat name is shown without a colon, and the later ones
                            // take ": ".
                            card.addElement(GameStrings.petStatNames[k] + (k > 0 ? ": " : "") + in.readByte());
                        }
                    }
                    Messages.getInstance().showWithOptions(new String[] {GameStrings.viewInfoLabel}, new Vector[1], card);
                    Messages.getInstance().open();
                }
                break;
            }
            case 73:
                // Only the coins change. money[2] and the gems are passed back as they are.
                player.updateMoney(in.readInt(), player.money[2], player.gems);
                break;
            case 74: {
                Character owner = WorldMap.findCharacter(in.readInt());
                Character partner = WorldMap.findCharacter(in.readInt());
                byte action = in.readByte();
                // Every field is read before the lookups are checked, so an unknown player still
                // consumes the whole packet.
                int x = in.readShort(), y = in.readShort();
                if (owner != null && partner != null) {
                    // The markers load once, on the first pair action seen, and then stay.
                    if (Character.markerSprites == null) {
                        // The markers of a smack and the rising signs of a kiss: the main pack's markers.
                        Audio.load(GameStrings.mainResource);
                        // Both sprite sets point to the one loaded pack of 8 by 8 markers, scaled.
                        // At a scale of 2 that is 16 by 16.
                        Character.markerSprites = Character.effectSprites = SpriteLoader.loadSprite("mk", 8 * Dimens.scale, 8 * Dimens.scale);
                        Audio.release();
                    }
                    // Character walks the owner to its home, then plays the action with its partner.
                    owner.homeX = x;
                    owner.homeY = y;
                    owner.partner = partner;
                    owner.ownerId = owner.ticks;
                    owner.partnerId = partner.ticks;
                    owner.action = action;
                }
                break;
            }
            case 75: {
                Character buyer = WorldMap.findCharacter(in.readInt());
                boolean accepted = in.readBoolean();
                if (buyer != null) {
                    Display3.showAlert(buyer.playerName + ": " + (accepted ? GameStrings.acceptLabel : GameStrings.rejectionLabel));
                }
                break;
            }
            case 76: {
                Character c = WorldMap.findCharacter(in.readInt());
                Vector worn = new Vector();
                // The count is a signed byte, so 0 or a negative count gives an empty list.
                for (int n = in.readByte(); n > 0; n--) {
                    worn.addElement(new ItemEntry(in.readShort()));
                }
                if (c == GameMidlet.player) {
                    Network.worn = null;
                }
                if (c != null) {
                    c.effects = worn;
                    // A pet among the items follows, in place of the one before.
                    c.setPendingItem((short) -1);
                }
                break;
            }
            case 77: {
                // The add-on bot counts the fish sold and keeps the texts to itself while it runs.
                String text = in.readUTF();
                // Every text is counted, including texts that are then shown.
                AutoActionMenu.countFishSold(text);
                if (!AutoActionMenu.handleServerMessage(text)) {
                    Display3.showAlert(text);
                }
                break;
            }
        }
    }
}
