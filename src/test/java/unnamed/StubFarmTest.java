package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The farm at the stand-in, where a crop of an hour ripens in fifteen seconds. */
public class StubFarmTest extends StandIn {
    private static void tool(int n) {
        Phone.tap(2 + n * 24 + 12, Display3.screenHeight - Display3.bottomBarHeight - 14);
    }

    private static void tapOn(GardenPlot plot) {
        Phone.tap(plot.tileX * 24 + 12 - Tracker.getInstance().cameraX, plot.tileY * 24 + 12 - Tracker.getInstance().cameraY);
    }

    /**
     * The plantation chosen on the city map shows the player's farm; the seed bank's corn is sown
     * on a tilled plot, watered, grows and is harvested into the warehouse.
     */
    @Test
    public void theCityMapLeadsToTheFarmWhereCornIsGrownAndHarvested() throws Exception {
        MapScreen.getInstance().onShow();
        while (MapScreen.getInstance().selectedIndex != 7) {
            Phone.press(Phone.LEFT);
        }
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == ChatManager.current && ChatManager.plots.size() == 6);
        for (int i = 0; i < ChatManager.units.size(); i++) {
            ((Enemy) ChatManager.units.elementAt(i)).stunned = true;   // the animals keep off the plots
            ((Enemy) ChatManager.units.elementAt(i)).stunStart = Integer.MAX_VALUE;
        }
        GardenPlot plot = (GardenPlot) ChatManager.plots.elementAt(0);
        tool(1);
        assertSame(Messages.getInstance(), Display3.currentScreen);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.SOFT_LEFT);
        tapOn(plot);
        Phone.until(() -> plot.cropId == 1);
        assertEquals(4, ItemDef.findById(ChatManager.seeds, 1).value);
        tool(3);
        tapOn(plot);
        Phone.until(() -> plot.hasWater);
        tool(4);
        Thread.sleep(8000);
        Phone.until(() -> plot.endTime >= 3600);
        tapOn(plot);
        Phone.until(() -> plot.cropId == -1 && ChatManager.findItem(1) != null);
        assertEquals("Jagung", ChatManager.findItem(1).label);
    }
}
