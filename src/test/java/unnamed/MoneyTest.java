package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import org.junit.Test;

/**
 * The ATM against the stand-in: the main menu's "Transfer uang" lists its options; the grid moves
 * money into the CoinGame, "Diri sendiri" takes it back with the password, and the top-up's card
 * is refused with a question whose yes opens the support link.
 */
public class MoneyTest extends StandIn {
    /**
     * The class shares one player, whose money persists from test to test.
     */
    static final Character me = GameMidlet.player;

    /**
     * Reads a private int field by reflection.
     */
    private static int at(Object owner, String name) {
        return ((Integer) Table.field(owner.getClass(), owner, name)).intValue();
    }

    /** From the map: Menu, "Transfer uang", then the ATM's entry with this label. */
    static void atm(String entry) {
        WorldMap.getInstance().onShow();
        // Up to five rounds of closing dialogs and pressing soft left are spent reaching the main
        // menu. The assertion fails if it is still not shown.
        for (int i = 0; i < 5 && Display3.currentScreen != MainMenuScreen.getInstance(); i++) {
            Display3.closeAllDialogs();
            Phone.press(Phone.SOFT_LEFT);
        }
        assertSame(MainMenuScreen.getInstance(), Display3.currentScreen);
        MainMenuScreen menu = MainMenuScreen.getInstance();
        // The loop does not end if no menu item carries this label.
        while (!((ActionItem) menu.items.elementAt(at(menu, "selected"))).label.equals(GameStrings.gameMenuNames[4])) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        PlayersTest.pick(entry);
    }

    /** Picks the grid's cell with the keys, from the first one, and says yes to the question. */
    static void transfer(int cell) {
        atm(GameStrings.atmOptionNames[1]);
        // Since the keys stop at the grid's edges, up, up, left, left reaches the first cell from
        // any start.
        int[] keys = {Phone.UP, Phone.UP, Phone.LEFT, Phone.LEFT};
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
        }
        // The grid is three cells wide: cell 8, for example, is two right and two down.
        for (int i = 0; i < cell % 3; i++) {
            Phone.press(Phone.RIGHT);
        }
        for (int i = 0; i < cell / 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals("Apakah Anda yakin ingin mentransfer uang?", Phone.dialog());
        Phone.press(Phone.SOFT_LEFT);
    }

    /** The keys stop at the grid's edges and a tap picks a cell; its amount goes to the CoinGame, and both balances show it. */
    @Test
    public void theGridMovesMoneyIntoTheCoinGame() {
        int money = me.money[0], coins = me.money[3];
        atm(GameStrings.atmOptionNames[1]);
        TransferScreen grid = TransferScreen.getInstance();
        assertSame(grid, Display3.overlay);
        // Three steps right and down from the first cell stop at the last cell, 8.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.RIGHT);
            Phone.press(Phone.DOWN);
        }
        assertEquals(8, TransferScreen.getSelected(grid));
        Phone.tap(at(grid, "panelX") + at(grid, "cellWidth") / 2, at(grid, "panelY") + at(grid, "cellHeight") / 2);
        assertEquals(0, TransferScreen.getSelected(grid));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        // The first cell moves 100 from the money to the CoinGame.
        Phone.until(() -> me.money[3] == coins + 100);
        assertEquals(money - 100, me.money[0]);
        assertTrue(Phone.floating("-100Koin"));
        assertEquals(GameStrings.coinGameLabel + Display3.formatMoney(coins + 100) + " " + GameStrings.getCurrencyName(), Phone.dialog());
    }

    /** An amount over the money is refused with the stand-in's text under its heading; nothing moves. */
    @Test
    public void moreThanTheMoneyIsRefused() {
        int money = me.money[0], coins = me.money[3];
        transfer(8);
        // indexOf > 0 requires the refusal text to appear after a heading, not at the start.
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().indexOf("tidak cukup") > 0);
        assertEquals("0ATM", Display3.messagePanel.lines.elementAt(0));
        assertEquals(money, me.money[0]);
        assertEquals(coins, me.money[3]);
    }

    /** "Diri sendiri" takes the amount typed back from the CoinGame with the password; another password is refused. */
    @Test
    public void thePasswordTakesMoneyBack() {
        transfer(0);
        // This waits until the CoinGame holds at least 100, so that 40 can be taken back.
        Phone.until(() -> me.money[3] >= 100 && Phone.dialog() != null);
        int money = me.money[0], coins = me.money[3];
        atm(GameStrings.atmOptionNames[2]);
        PlayersTest.type("40");
        // A valid amount opens the password input.
        assertSame(Display3.inputDialog, Display3.overlay);
        PlayersTest.type("rahasia");
        Phone.until(() -> me.money[3] == coins - 40 && me.money[0] == money + 40 && Phone.dialog() != null);
        atm(GameStrings.atmOptionNames[2]);
        PlayersTest.type("10");
        PlayersTest.type("salah");
        // The first character of the dialog is not compared.
        Phone.until(() -> "ATM Sandi salah.".equals(Phone.dialog().substring(1)));
        assertEquals(coins - 40, me.money[3]);
    }

    /** An empty amount or one that is no number asks for no password. */
    @Test
    public void anAmountMustBeANumber() {
        String[] amounts = {"", "12a"};
        for (int i = 0; i < amounts.length; i++) {
            atm(GameStrings.atmOptionNames[2]);
            PlayersTest.type(amounts[i]);
            // When the amount is rejected, no password input is left open.
            assertNull(Display3.overlay);
        }
    }

    /** Types into the chosen field of the top-up form. */
    private static void field(String text) {
        Phone.press(Phone.FIRE);
        PlayersTest.type(text);
    }

    /** Each empty field is named; a card is refused, the form starts anew and Close goes back to the map. */
    @Test
    public void everyCardIsRefused() {
        int money = me.money[0];
        atm(GameStrings.atmOptionNames[0]);
        FormScreen form = FormScreen.getInstance();
        assertSame(form, Display3.currentScreen);
        // Each empty field is reported in turn: first the card number, then the second field.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(GameStrings.cardNumberMessages[0], Phone.dialog());
        Phone.press(Phone.FIRE);
        field("1234");
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(GameStrings.cardNumberMessages[1], Phone.dialog());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        field("5678");
        Phone.press(Phone.SOFT_LEFT);
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().startsWith(GameStrings.atmOptionNames[0] + ": kartu 1234 / 5678 belum dibayar"));
        // After a refusal, the form is emptied for a new entry.
        assertEquals("", ((DialogContent) Table.field(FormScreen.class, form, "content")).fields[0].text);
        assertEquals(money, me.money[0]);
        // The first soft right closes the refusal, and the second closes the form.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(WorldMap.getInstance(), Display3.currentScreen);
    }

    /** Yes to the refused card's question gives the host the support address to open. */
    @Test
    public void theSupportLinkOpens() {
        atm(GameStrings.atmOptionNames[0]);
        field("11");
        Phone.press(Phone.DOWN);
        field("22");
        Phone.press(Phone.SOFT_LEFT);
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().indexOf("ditolak") > 0);
        String asked = Phone.dialog();
        // Cleared first, so that a value left by an earlier test cannot satisfy the wait.
        Phone.opened = null;
        Phone.press(Phone.SOFT_LEFT);
        Phone.until(() -> Phone.opened != null);
        // The question must end with the address handed to the host.
        assertTrue(asked.endsWith(Phone.opened));
    }
}
