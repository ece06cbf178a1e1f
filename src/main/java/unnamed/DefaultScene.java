/*
 * Scene whose update does nothing and whose input handling and painting defer to the Dimens base.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DefaultScene extends Dimens {
    public void update() {}

    public void updateInput() {
        super.handleInput();
    }

    public void paint(Graphics gfx) {
        super.paint(gfx);
    }
}
