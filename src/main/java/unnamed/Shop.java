/*
 * Decodes server packets 39, 41, 45 and 48 from the packet's stream and turns each one into
 * something shown. A person's menu becomes Display3.overlay, goods or the bag go to
 * Messages.showItems, and a wheel spin goes to SpinWheelScreen. Fields must be read in exactly the
 * order the server writes them, or every later read goes out of step. Any other type is ignored
 * without reading.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * The packets of the people on the maps, the shops, the bag and the lucky wheel:
 * 39 [id, title, n lines, n entries (label, enabled, item, state, text, param, extra)] is the
 * menu of a person of the map (the answer to 13 [id] for one of them);
 * 41 [title, kind, n goods (item, item for the second gender, name, coins, gold, level, count,
 * minutes)] the goods of a shop: 0 clothes, 1 items, 2 decorations, 3 what the fish buyer takes;
 * 45 [n items] the player's bag; 48 [player, value, n rewards (kind, item, label, coins, xp,
 * gold)] a spin of the wheel.
 */
public final class Shop {
    public static final int CLOTHES = 0, ITEMS = 1, DECORATIONS = 2, FISH = 3;

    public static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        switch (packet.type) {
            case 39: {
                PopupListScreen popup = new PopupListScreen();
                popup.personId = in.readInt();
                popup.title = in.readUTF();
                // Each count is one signed byte, as is every count in this method.
                popup.lines = new String[in.readByte()];
                for (int i = 0; i < popup.lines.length; i++) {
                    popup.lines[i] = in.readUTF();
                }
                popup.enabled = new boolean[in.readByte()];
                for (int i = 0; i < popup.enabled.length; i++) {
                    String label = in.readUTF();
                    popup.enabled[i] = in.readBoolean();
                    short item = in.readShort();
                    Sprite owner = IconLoader.getSprite(item);
                    if (owner == null) {
                        owner = new Sprite();
                        owner.typeId = -1;
                    }
                    // Java evaluates the arguments left to right, so the int, text, int and int
                    // are read in packet order: state, text, param, extra.
                    popup.entries.addElement(new ActionItem(label, new AutoActionMenu(owner, item, in.readInt(), in.readUTF(), in.readInt(), in.readInt())));
                }
                // For example, 5 entries of height 30 at scale 1 with a list 120 high give
                // 150+20-120 = 50. Lists that fit give 0.
                popup.maxScroll = Math.max(0, popup.enabled.length * popup.itemHeight + 20 * Dimens.scale - popup.listHeight);
                Display3.overlay = popup;
                break;
            }
            case 41: {
                String title = in.readUTF();
                // The kind is kept in Messages.detailKind so that the rows and later screens know
                // which list they belong to.
                int kind = Messages.detailKind = in.readByte();
                Vector rows = new Vector();
                // i counts the goods down from the byte count, while index numbers the rows 0, 1,
                // 2 and so on.
                for (int i = in.readByte(), index = 0; i > 0; i--, index++) {
                    short id = in.readShort(), second = in.readShort();
                    ItemDef goods = new ItemDef();
                    // When the player's mode is 2 the second id is used. The clothes row is still
                    // given both ids.
                    goods.id = GameMidlet.player.mode == 2 ? second : id;
                    goods.label = in.readUTF();
                    // The coin price goes into both value and counters[0]. The fish branch later
                    // overwrites counters[0] with the count.
                    goods.counters[0] = goods.value = in.readInt();
                    int gold = in.readInt();
                    Sprite item = IconLoader.getSprite(goods.id);
                    goods.level = in.readShort();
                    // count and minutes are read for every kind, even where they go unused, to
                    // keep the stream aligned.
                    int count = in.readInt(), minutes = in.readInt();
                    if (kind == CLOTHES) {
                        rows.addElement(new HistoryEntry(goods.label, new OpenMenuAction(goods), index, goods.label, id,
                                GameStrings.priceLabel + Display3.formatPrice(goods.value, gold, false), minutes, second));
                    } else if (kind == ITEMS) {
                        rows.addElement(new ShopItemButton(goods.label, new OpenMenuAction(goods), item, (byte) Messages.detailKind));
                    } else if (kind == DECORATIONS) {
                        // For decorations, level is replaced by the sprite's tile id.
                        goods.level = item.tileId;
                        rows.addElement(new UnitInfoWidget(goods.label, new OpenMenuAction(goods), goods, index));
                    } else {
                        goods.counters[0] = count;
                        rows.addElement(new MenuItemEntry(goods.label, new SellItemAction((SpriteFrames) item), index, goods));
                    }
                }
                // The list's button reads sell for the fish buyer and buy for every other kind.
                Messages.showItems(title, rows, kind == FISH ? GameStrings.sellLabel : GameStrings.buyLabel);
                break;
            }
            case 45: {
                Vector rows = new Vector();
                // The bag's rows use the item-row kind.
                Messages.detailKind = ITEMS;
                for (int i = in.readByte(); i > 0; i--) {
                    short id = in.readShort();
                    Sprite item = IconLoader.getSprite(id);
                    rows.addElement(new ShopItemButton(IconLoader.getName(item), new AutoActionMenu(item, id, 26, "", 0, 0), item,
                            (byte) Messages.detailKind));
                }
                Messages.showItems(GameStrings.itemLabel, rows, GameStrings.selectLabel);
                break;
            }
            case 48: {
                int player = in.readInt(), value = in.readInt();
                Vector results = new Vector();
                for (int i = in.readByte(); i > 0; i--) {
                    RewardEntry reward = new RewardEntry();
                    reward.kind = in.readByte();
                    reward.itemId = in.readShort();
                    reward.label = in.readUTF();
                    reward.amount = in.readInt();
                    reward.xp = in.readInt();
                    // The reward's gold is kept in gems.
                    reward.gems = in.readInt();
                    results.addElement(reward);
                }
                // The spin and its rewards are handed to the wheel screen, which shows the result.
                SpinWheelScreen.getInstance().startSpin(player, value, results);
                break;
            }
        }
    }
}
