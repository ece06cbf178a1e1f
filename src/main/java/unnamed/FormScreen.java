package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The ATM: its options (GameStrings.atmOptionNames) in a menu over the screen, the form of its
 * top-up over the map, and the server's answers. A field of the form is typed in the input dialog
 * (Select, or a tap on it; keys 2 and 8 choose it), OK sends the card (CreateRoomAction), Close
 * goes back to the map (MenuCloseAction). 119 [money, CoinGame] are the player's two balances
 * after a transfer; 121 [kind, text, ...] is a notice: 0 [title] a message under its title,
 * 1 [mode, code] a question whose yes goes back (NameSubmitAction), 2 a link, the text, to open.
 */
public final class FormScreen extends BaseScreen implements Screen {
    /**
     * Packet types read by handle; any type other than BALANCES is read as a notice.
     */
    public static final int BALANCES = 119, NOTICE = 121;
    /**
     * ATM is a menu id and TOP_UP an item index, so both being 0 is not a clash. EDIT is the
     * centre key's id.
     */
    private static final int ATM = 0, TOP_UP = 0, TRANSFER = 1, EDIT = 3;
    /**
     * Notice kinds; any other kind is a link.
     */
    private static final byte MESSAGE = 0, QUESTION = 1;
    private static FormScreen instance;
    public ActionItem selectedItem;
    private final Vector atm = new Vector();
    private String title;
    private DialogContent content;
    private int left, top, width, height;

    public static FormScreen getInstance() {
        if (instance == null) {
            instance = new FormScreen();
        }
        return instance;
    }

    private FormScreen() {
        for (int i = 0; i < GameStrings.atmOptionNames.length; i++) {
            ActionItem item = new ActionItem(GameStrings.atmOptionNames[i], i, this);
            item.menuId = ATM;
            item.itemIndex = i;
            atm.addElement(item);
        }
        // Select reaches handleAction with EDIT, which ignores its id and types into the chosen
        // field.
        centerKey = new ActionItem(GameStrings.selectLabel, EDIT);
        rightKey = new ActionItem(GameStrings.closeLabel, new MenuCloseAction());
    }

    /** The main menu's entry: the ATM's options. */
    public final void execute() {
        // The ATM's title follows the games' names in gameMenuNames, at index GAMES.length.
        Display3.showMenu(GameStrings.gameMenuNames[Navigator.GAMES.length], atm);
    }

    public final void handleMenu(int id, int param) {
        select(ATM, id);
    }

    /**
     * Chooses the entry of a menu (the ATM's is the only one): the top-up opens its form, anew
     * each time; the transfer its grid; "Diri sendiri" asks for the amount to take from the
     * CoinGame back to the money, then for the password.
     */
    public final void select(int menuId, int itemIndex) {
        // itemIndex must be an index of atm; every entry past the transfer takes the amount path
        // below.
        selectedItem = (ActionItem) atm.elementAt(itemIndex);
        if (itemIndex == TOP_UP) {
            new OpenDialogCommand(selectedItem.label).execute();
        } else if (itemIndex == TRANSFER) {
            new ReturnToMenuAction().execute();
        } else {
            // The item index travels to TradeForm as a byte.
            Display3.inputDialog.open(GameStrings.amountLabel, new ParseAmountAction(new TradeForm((byte) itemIndex)), 0);
        }
    }

    /** Shows the form under this title, each field under its label, the first one chosen. */
    public final void open(String title, DialogContent content) {
        this.title = title;
        this.content = content;
        tab = 0;
        // OK is rebuilt on each open so that it sends this form's title and fields.
        leftKey = new ActionItem(GameStrings.okLabel, new CreateRoomAction(this, title, content.fields));
        // For example, a screen 240 wide at scale 1 gives a panel 220 wide with left = 10. Each
        // field takes two rows, its label and then the field.
        width = Display3.screenWidth - 20 * Dimens.scale;
        height = Display2.headerHeight + content.fields.length * 2 * Dimens.rowHeight + Dimens.margin;
        left = (Display3.screenWidth - width) / 2;
        top = (Display3.screenBottom - height) / 2;
        for (int i = 0; i < content.fields.length; i++) {
            InputField field = content.fields[i];
            field.x = left + 2 * Dimens.margin;
            // The field sits on the second row of its pair: rows 1, 3, 5 below the header for
            // fields 0, 1, 2.
            field.y = top + Display2.headerHeight + (2 * i + 1) * Dimens.rowHeight;
            field.width = width - 4 * Dimens.margin;
        }
        onShow();
    }

    public final void setTab(int newTab) {
        // Keys 2 and 8 cannot move past the first or last field. With no fields the result is 0.
        tab = Math.max(0, Math.min(content.fields.length - 1, newTab));
    }

    public final void update() {
        for (int i = 0; i < content.fields.length; i++) {
            InputField field = content.fields[i];
            field.setActive(i == tab);
            // The hit box covers the field's two rows: the label row above field.y and the field's
            // own row.
            if (Display3.pointerPressed && Display3.contains(field.x, field.y - Dimens.rowHeight, field.width, 2 * Dimens.rowHeight)) {
                // The tap is used up, so later fields and later code in this frame do not act on
                // it again.
                Display3.pointerPressed = false;
                tab = i;
                handleAction(EDIT, 0);
            }
        }
    }

    /** Select types into the chosen field. */
    public final void handleAction(int id, int param) {
        // content.labels must have at least as many entries as content.fields.
        Display3.inputDialog.open(content.labels[tab], new Typed(content.fields[tab]), 0);
    }

    public final void paint(Graphics g) {
        Network.getMainScreen().drawBackground(g);
        Display3.screen.drawPanel(g, left, top, width, height, 0);
        Display3.titleFont.drawText(g, title, Display3.centerX, top + 3, 2);
        for (int i = 0; i < content.fields.length; i++) {
            InputField field = content.fields[i];
            if (i == tab) {
                // The bar covers the same two rows as the tap box in update.
                Display3.screen.drawBar(g, left + 2, field.y - Dimens.rowHeight, width - 4, 2 * Dimens.rowHeight);
            }
            Display3.font.drawText(g, content.labels[i], field.x, field.y - Dimens.rowHeight + 2, 0);
            field.draw(g);
        }
        // Drawn last so it lies over the form.
        super.paint(g);
    }

    static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        Character player = GameMidlet.player;
        if (packet.type == BALANCES) {
            // The two balances arrive in order: money first, then the CoinGame.
            int money = in.readInt();
            // money[3] holds the CoinGame balance. money[2] and the gems go back unchanged.
            player.money[3] = in.readInt();
            player.updateMoney(money, player.money[2], player.gems);
            Display3.showAlert(GameStrings.coinGameLabel + Display3.formatMoney(player.money[3]) + " " + GameStrings.getCurrencyName());
            return;
        }
        byte kind = in.readByte();
        String text = in.readUTF();
        if (kind == MESSAGE) {
            // The title comes after the text in the packet, so it is read here, last.
            new MessageCommand(in.readUTF(), text).execute();
        } else if (kind == QUESTION) {
            // Java evaluates arguments left to right, so the mode byte is read before the code
            // short, as they arrive.
            new NameSubmitAction(in.readByte(), in.readShort(), text).execute();
        } else {
            // Every kind other than 0 and 1 opens the text as a link.
            new OpenUrlAction(text).execute();
        }
    }

    /** The input dialog's OK: its text goes into the field. */
    private static final class Typed implements Screen {
        private final InputField field;

        Typed(InputField field) {
            this.field = field;
        }

        public final void execute() {
            // The text goes in as typed, with no check of its own.
            field.setText(Display3.inputDialog.input.text);
        }
    }
}
