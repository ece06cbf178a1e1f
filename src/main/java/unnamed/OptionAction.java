/*
 * Menu action bound to one choice of an option list: when run, it passes the option id, the kind,
 * the owner list's current selected index and values[index] to Navigator.setOption.
 */
package unnamed;

final class OptionAction implements Screen
{
    private OptionMenu parent;
    private final int id;
    private final byte kind;
    private final byte[] values;
    private final int index;

    OptionAction(OptionMenu parent, int id, byte kind, byte[] values, int index)
    {
        this.parent = parent;
        this.id = id;
        this.kind = kind;
        this.values = values;
        this.index = index;
    }

    public final void execute()
    {
        // The selected index is read when the action runs, not when the menu was built.
        Navigator.getInstance().setOption(id, kind, parent.owner.selectedIndex, values[index]);
    }
}
