/*
 * Builds a two-entry menu, the upgrade-crate label with code 14 and the set prefix with code 15,
 * and hands it to MenuManager with 0.
 */
package unnamed;

import java.util.Vector;

final class MainMenuAction implements Screen {
  public final void execute() {
    Vector items = new Vector();
    items.addElement(new ActionItem(GameStrings.upgradeCrateLabel, 14));
    items.addElement(new ActionItem(GameStrings.setPrefix, 15));
    MenuManager.getInstance().showMenu(items, 0);
  }
}
