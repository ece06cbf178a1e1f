/*
 * Adds automation and on-screen info to the game client: a menu action whose execute routes by
 * state, map and prompt text, plus static helpers that share static flags. autoUpgrading,
 * autoDialing and NpcAutoMove.running are switched by menu actions, and handleServerMessage clears
 * them when a message starting with "Terputus" arrives. Each call of drawInfo reads the player,
 * the map and those flags to draw level, money and counters. countFishSold feeds the per-name
 * fishing stats that drawInfo shows, and addMenuItems inserts toggle, speed and log-out entries
 * into an existing menu.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class AutoActionMenu implements Screen {

    private Sprite sprite;
    /**
     * A value of -1 sends execute straight to the shop.
     */
    public int param;
    public short itemId;
    /**
     * In execute, 100 opens the dial menu on map 9, 26 shows the item choice, and 17 or 18 opens
     * the shop.
     */
    public int state;
    public int extra;
    public String text;
    public static boolean autoUpgrading = false;
    /**
     * Fishing counters keyed by player name, created on first lookup by statsFor and never removed
     * here.
     */
    private static Hashtable statsByName = new Hashtable();
    public static int upgradePause = 100;
    /**
     * Shown in the success alert and in drawInfo, and reset to 0 whenever handleServerMessage ends
     * auto upgrading.
     */
    public static int upgradeCount = 0;
    public static boolean autoDialing = false;
    public static int dialPause = 100;
    public static int keyCount = 0;

    public AutoActionMenu(Sprite sprite, short itemId, int state, String text, int param, int extra) {
        this.sprite = sprite;
        this.itemId = itemId;
        this.state = state;
        this.text = text;
        this.param = param;
        this.extra = extra;
    }

    /**
     * Returns a new object on the first lookup of a name and the same object on every later
     * lookup.
     */
    private static HandEvaluator statsFor(String name) {
        if (!statsByName.containsKey(name)) {
            statsByName.put(name, new HandEvaluator());
        }
        return (HandEvaluator) statsByName.get(name);
    }

    private static final String formatMoney(long amount) {
        String result = "";
        long temp = amount / 1000L;
        // The bound 1 + amount/1000 covers every three-digit group, and the break ends the loop
        // once only the leading group remains. Example: 1234567 gives ".567", then ".234.567",
        // then "1.234.567"; 0 gives "0".
        for (int i = 0; i < 1L + temp; ++i) {
            if (amount < 1000L) {
                result = String.valueOf(amount) + result;
                break;
            }
            long mod = amount % 1000L;
            // Groups after the leading one are zero-padded to three digits, so 1005 formats as
            // "1.005".
            if (mod == 0L) {
                result = ".000" + String.valueOf(result);
            } else if (mod < 10L) {
                result = ".00" + mod + result;
            } else if (mod < 100L) {
                result = ".0" + mod + result;
            } else {
                result = "." + mod + result;
            }
            amount /= 1000L;
        }
        return result;
    }

    public static void showMessage(String message) {
        // Clears the current bubble first so the message appears at once instead of waiting behind
        // it.
        GameMidlet.player.currentBubble = null;
        GameMidlet.player.addBubble(300, message, (byte) 1);
    }

    /**
     * Returns true for a message to be treated as consumed while an automation runs, and false
     * otherwise. Checks run in priority order: auto upgrading, then auto dialing, then NPC auto
     * move. A "Terputus" prefix switches the active mode off and returns false.
     */
    public static boolean handleServerMessage(String message) {
        boolean consumed = false;

        if (autoUpgrading) {
            if (message.startsWith("Terputus")) {
                autoUpgrading = false;
                consumed = false;
                upgradeCount = 0;
                return consumed;
            }
            // This prefix is consumed but leaves auto upgrading running.
            if (message.startsWith("Gagal mencocokkan item")) {
                consumed = true;
                return consumed;
            }
            // Either prefix ends the run; only "Selamat!!!" reports the count before it is reset.
            if (message.startsWith("Selamat!!!") || message.startsWith("Anda memerlukan")) {
                autoUpgrading = false;
                consumed = false;
                if (message.startsWith("Selamat!!!")) {
                    Display3.showAlert("Selamat atas keberhasilan Anda dalam meng-upgrade item Anda. Jumlah upgrade: " + String.valueOf(upgradeCount));
                    showMessage("Selamat atas keberhasilan Anda dalam meng-upgrade item Anda. Jumlah upgrade:: " + String.valueOf(upgradeCount));
                }
                upgradeCount = 0;
                return consumed;
            }
            // Every other non-empty message is consumed, while an empty one falls through to the
            // later checks.
            if (!message.equals("")) {
                consumed = true;
                return consumed;
            }
        }

        if (autoDialing && message.startsWith("Terputus")) {
            autoDialing = false;
            consumed = false;
            keyCount = 0;
            return consumed;
        }

        if (NpcAutoMove.running) {
            if (message.startsWith("Terputus")) {
                NpcAutoMove.running = false;
                consumed = false;
            } else if (!message.equals("")) {
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Needs a non-empty vector, since size() - 1 is used as an insertion index. Example: [A, Z]
     * becomes [A, Speed, Z], then [Toggle, A, Speed, Z], then [Toggle, A, Speed, Log Out, Z],
     * because each size() - 1 insert lands just before the original last item.
     */
    public static void addMenuItems(Vector menuItems) {
        menuItems.insertElementAt(new ActionItem("Atur kecepatan", new SpeedSettingAction(1)), menuItems.size() - 1);

        // Exactly one toggle entry is added, chosen in the same priority order as
        // handleServerMessage.
        if (autoUpgrading) {
            // size() - size() is always 0, so the toggle goes first.
            menuItems.insertElementAt(new ActionItem("Off Auto", new SimpleAction(0)), menuItems.size() - menuItems.size());
        } else if (autoDialing) {
            menuItems.insertElementAt(new ActionItem("Off Auto", new SimpleAction(0)), menuItems.size() - menuItems.size());
        } else if (NpcAutoMove.running) {
            menuItems.insertElementAt(new ActionItem("Off Auto", new NpcAutoMove()), menuItems.size() - menuItems.size());
        } else {
            menuItems.insertElementAt(new ActionItem("Kill NPC", new NpcAutoMove()), menuItems.size() - menuItems.size());
        }
        menuItems.insertElementAt(new ActionItem("Log Out", new SimpleAction(1)), menuItems.size() - 1);
    }

    /**
     * Counts only on maps 14 to 16 and only for messages starting with the single-fish sale text.
     * A sale mentioning "Hiu" also raises the shark count and shows an alert and a bubble.
     */
    public static void countFishSold(String message) {
        if (WorldMap.mapId < 14 || WorldMap.mapId > 16) {
            return;
        }
        HandEvaluator stats = statsFor(GameMidlet.player.playerName);
        if (message.startsWith("Anda baru saja menjual 1 ikan.")) {
            stats.fishCaught++;
            if (message.indexOf("Hiu") != -1) {
                stats.sharksCaught++;
                Display3.showAlert("Selamat atas penangkapan hiu. Kode oleh pinecrest!");
                showMessage("Selamat atas penangkapan hiu. Kode oleh pinecrest!");
            }
        }
    }

    public static void drawInfo(Graphics g) {
        // Draws nothing unless connected, named and on a map, so the lines below always have a
        // player name and a map to show.
        if (!ServerConnection.getInstance().connected) {
            return;
        }
        if (GameMidlet.player.playerName == null || GameMidlet.player.playerName.length() <= 0) {
            return;
        }
        if (WorldMap.mapId == -1) {
            return;
        }

        StringBuffer line = new StringBuffer();
        String name = String.valueOf(GameMidlet.player.playerName);
        if (name != null && name.length() != 0) {
            // Capitalize the first letter of the name
            char[] chars = name.toCharArray();
            // Turns a lowercase ASCII first letter into uppercase by subtracting 'a' and adding
            // 'A', so "bob" becomes "Bob"; any other first character is left alone.
            if (chars[0] >= 'a' && chars[0] <= 'z') {
                chars[0] = (char) (chars[0] - 97 + 65);
            }
            name = new String(chars);
        }
        line.append("").append(name).append(" - LV: ").append(GameMidlet.player.tier).append(" + ").append(GameMidlet.player.percent).append("%");
        Display3.font.drawText(g, line.toString(), 5, 35, 0);

        line = new StringBuffer();
        // Shows money slots 0 and 2; slot 1 is not read here.
        line.append(formatMoney(GameMidlet.player.money[0])).append(" Koin - ").append(formatMoney(GameMidlet.player.money[2])).append(" Emas");
        Display3.font.drawText(g, line.toString(), 5, 50, 0);

        // The fishing, upgrade and dial blocks all draw from y 70 but belong to distinct map ids,
        // so at most one of them draws on a given map.
        if (WorldMap.mapId >= 14 && WorldMap.mapId <= 16) {
            HandEvaluator stats = statsFor(GameMidlet.player.playerName);
            line = new StringBuffer();
            line.append("Ikan yang ditangkap: ").append(String.valueOf(stats.fishCaught));
            Display3.font.drawText(g, line.toString(), 5, 70, 0);
            line = new StringBuffer();
            line.append("Hiu: ").append(String.valueOf(stats.sharksCaught));
            Display3.font.drawText(g, line.toString(), 5, 85, 0);
        }

        if ((WorldMap.mapId == 23 || WorldMap.mapId == 17) && autoUpgrading) {
            line = new StringBuffer();
            line.append("Jumlah pembaruan: ").append(String.valueOf(upgradeCount));
            Display3.font.drawText(g, line.toString(), 5, 70, 0);
        }
        if (WorldMap.mapId == 9 && autoDialing) {
            line = new StringBuffer();
            line.append("Jumlah tombol: ").append(String.valueOf(keyCount));
            Display3.font.drawText(g, line.toString(), 5, 70, 0);
        }
    }

    /**
     * Routes by state first. States 100 and 26 return early, and every other state resolves the
     * sprite and then picks the shop, an automation menu or a confirm dialog.
     */
    @Override
    public final void execute() {
        if (state == 100) {
            // Outside map 9, state 100 does nothing.
            if (WorldMap.mapId == 9) {
                Vector menuItems = new Vector();
                if (autoUpgrading || autoDialing) {
                    menuItems.addElement(new ActionItem("Off Auto", new SimpleAction(0)));
                } else {
                    menuItems.addElement(new ActionItem("Dial reguler", new AutoCallAction(0, this)));
                    menuItems.addElement(new ActionItem("Panggilan otomatis", new AutoCallAction(1, this)));
                }
                MenuManager.getInstance().showMenu(menuItems, 0);
            }
            return;
        }
        if (state == 26) {
            Display3.closeAllDialogs();
            Network.syncPosition();
            if (GameMidlet.player != null) {
                // Casts the item's sprite to SpriteFrames and reads its first two choices as the
                // use and sell labels.
                SpriteFrames frames = (SpriteFrames) IconLoader.getSprite(itemId);
                Display3.showChoice(frames.choices[0], frames.choices[1], new UseItemAction(frames), new SellItemAction(frames), null);
            }
            // Runs whether or not a player exists.
            Messages.getInstance().update();
            return;
        }
        Sprite sprite = this.sprite;
        // When the held sprite has typeId -1, the sprite for itemId is used instead.
        if (this.sprite.typeId == -1) {
            sprite = IconLoader.getSprite(this.itemId);
        }
        if (param == -1 || state == 17 || state == 18) {
            Network.openShop(sprite);
        } else if (WorldMap.mapId == 23 && text.startsWith("Apakah Anda ingin berpasangan?")) {
            Vector menuItems = new Vector();
            if (autoUpgrading || autoDialing) {
                menuItems.addElement(new ActionItem("Off Auto", new SimpleAction(0)));
            } else {
                menuItems.addElement(new ActionItem("Pembaruan rutin", new AutoRepeatAction(0, this)));
                menuItems.addElement(new ActionItem("Peningkatan otomatis", new AutoRepeatAction(2, this)));
            }
            MenuManager.getInstance().showMenu(menuItems, 0);
        } else if (WorldMap.mapId == 17 && text.startsWith("Apakah Anda ingin melakukan upgrade?")) {
            Vector menuItems = new Vector();
            if (autoUpgrading || autoDialing) {
                menuItems.addElement(new ActionItem("Off Auto", new SimpleAction(0)));
            } else {
                menuItems.addElement(new ActionItem("Pembaruan rutin", new AutoRepeatAction(0, this)));
                menuItems.addElement(new ActionItem("Peningkatan otomatis", new AutoRepeatAction(2, this)));
            }
            MenuManager.getInstance().showMenu(menuItems, 0);
        } else {
            // Every other case confirms the prompt text and passes param, state and extra on to
            // SetTileAction.
            Display3.showConfirm(text, new SetTileAction(param, state, extra));
        }
    }
}
