/*
 * Travels to a destination chosen from the map's selected index: 0 goes to 11, 1 through 6 go to
 * 9, and 7 goes to 10. It then shows a loading text made of the enter prefix and that district's
 * name.
 */
package unnamed;

final class ShowStatusAction implements Screen {

    public final void execute() {
        String prefix = GameStrings.enterPrefix;
        switch (MapScreen.getInstance().selectedIndex) {
            case 0:
                Navigator.getInstance().travel(11);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Navigator.getInstance().travel(9);
                break;
            case 7:
                Navigator.getInstance().travel(10);
                break;
        }
        // An index outside 0 to 7 skips travel but still builds the loading text from
        // districtNames.
        Display3.showLoading(prefix + GameStrings.districtNames[MapScreen.getInstance().selectedIndex] + "...");
    }
}
