package unnamed;

/**
 * Select on a row of a server list: the row goes back to the server as the list's option 0.
 */
final class ListCallback implements Screen {
    private final FriendListScreen list;
    private final int listId;
    private final byte flag;

    ListCallback(FriendListScreen list, int listId, byte flag) {
        this.list = list;
        this.listId = listId;
        this.flag = flag;
    }

    public final void execute() {
        // The row index is read when Select runs, then sent as option 0 before the list closes.
        Navigator.getInstance().setOption(listId, flag, list.selectedIndex, (byte) 0);
        Display3.closeScreen();
    }
}
