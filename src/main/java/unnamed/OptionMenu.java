/*
 * Shows a popup menu for one option of a FriendListScreen. Each name becomes an entry whose
 * OptionAction reports the option id, the kind and the value at that name's index. The friend-list
 * title can add two fixed entries first.
 */
package unnamed;

import java.util.Vector;

final class OptionMenu implements Screen
{
    private final int id;
    private final String title;
    private final String[] names;
    private final byte kind;
    private final byte[] values;
    final FriendListScreen owner;

    OptionMenu(FriendListScreen owner, String title, String[] names, int id, byte kind, byte[] values)
    {
        this.owner = owner;
        this.title = title;
        this.names = names;
        this.id = id;
        this.kind = kind;
        this.values = values;
    }

    public final void execute()
    {
        Vector items = new Vector();

        // The entries with action ids 50 and 51 appear only for the friend-list title and only
        // when the owner has no reload pending.
        if (!FriendListScreen.isReloadPending(owner) && title.equals(FriendListScreen.friendListKey))
        {
            items.addElement(new ActionItem(GameStrings.updatesLabel, 50));
            items.addElement(new ActionItem(GameStrings.removeLabel, 51));
        }

        for (int index = 0; index < names.length; ++index)
        {
            // Name i pairs with values[i] when the action runs, so values needs at least as many
            // entries as names.
            items.addElement(new ActionItem(names[index], new OptionAction(this, id, kind, values, index)));
        }

        MenuManager.getInstance().showMenu(items, 0);
    }
}
