package unnamed;

import java.util.Vector;

/**
 * A transfer with a password in the making: the form it goes to (the ATM's entry), the amount
 * typed, or the row chosen of its entries.
 */
final class TradeForm {
    byte formId;
    int amount;
    int selectedIndex;
    Vector entries = new Vector();

    TradeForm(byte formId) {
        this.formId = formId;
    }
}
