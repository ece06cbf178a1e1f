package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog that asks for a line of text over the current screen (Display3.inputDialog): a title
 * and a field. OK closes it and runs its action, which reads the text from input; Cancel closes it.
 */
public final class InputDialog extends Dimens {
    public InputField input = new InputField();
    private String title;
    private Screen action;

    public final void open(String title, Screen action, int mode) {
        this.title = title;
        this.action = action;
        input.setText("");
        leftKey = new ActionItem(GameStrings.okLabel, 1);
        rightKey = new ActionItem(GameStrings.cancelLabel, 0);
        // The field is the screen width less 20 scaled pixels on each side, centred. At scale 1 on
        // a 240-wide screen it is 200 wide at x 20.
        input.width = Display3.screenWidth - 40 * Dimens.scale;
        input.height = Dimens.rowHeight;
        input.x = (Display3.screenWidth - input.width) / 2;
        input.y = Display3.centerY;
        Display3.overlay = this;
    }

    public final void update() {
        input.update();
    }

    public final void handleAction(int id, int param) {
        // stop() comes before execute(), so the action runs with the dialog already closed.
        stop();
        if (id == 1) {
            action.execute();
        }
    }

    public final void paint(Graphics g) {
        // The panel runs from a header and a row above the field to 10 pixels under it, and
        // reaches 10 pixels past the field on each side.
        int top = input.y - Display2.headerHeight - Dimens.rowHeight;
        Display3.screen.drawPanel(g, input.x - 10, top, input.width + 20, input.y + input.height + 10 - top, 0);
        Display3.titleFont.drawText(g, title, Display3.centerX, top + 3, 2);
        input.draw(g);
        super.paint(g);
    }
}
