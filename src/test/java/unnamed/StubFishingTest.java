package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.BeforeClass;
import org.junit.Test;

/** Fishing at the stand-in: a new player, given a rod, starts in the fishing district. */
public class StubFishingTest extends StandIn {
    @BeforeClass
    public static void arrive() throws Exception {
        Phone.until(() -> WorldMap.isFishing() && IconLoader.findSprite(GameMidlet.player.effects, 70) != null);
    }

    /**
     * The direction an arrow of the bite points to. The arrow is symmetric across its own axis, and
     * its shaft weighs more than the tip end of its head: up weighs down, left weighs right.
     */
    private static int direction(Image arrow) {
        int w = arrow.getWidth(), h = arrow.getHeight();
        int[] rgb = new int[w * h];
        arrow.getRGB(rgb, 0, w, 0, 0, w, h);
        int down = 0, right = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] >> 16 & 0xff) < 128) {
                down += i / w < h / 2 ? -1 : 1;
                right += i % w < w / 2 ? -1 : 1;
            }
        }
        if (Math.abs(down) > Math.abs(right)) {
            return down > 0 ? 2 : 4;
        }
        return right > 0 ? 1 : 3;
    }

    /**
     * A tap on a seat by the water (the stand-in's are at column 9, rows 2, 4 and 6) casts; the
     * fish that bites is answered by its arrows and caught.
     */
    @Test
    public void aFishIsCaughtAtTheStandIn() throws Exception {
        int tile = 24 * Dimens.scale;
        GameScene scene = GameScene.getInstance();
        for (int i = 0; i < 3 && Display3.currentScreen != scene; i++) {
            Phone.frames(5);
            Phone.tap(9 * tile + tile / 2 - Tracker.getInstance().cameraX, 2 * tile + tile / 2 - Tracker.getInstance().cameraY);
        }
        Phone.until(() -> Display3.currentScreen == scene && GameScene.findState(GameMidlet.player.ticks) != null);
        int[] keys = {0, Phone.LEFT, Phone.UP, Phone.RIGHT, Phone.DOWN};
        long end = System.currentTimeMillis() + 60000;
        Image[] answered = null;
        while (GameScene.fishCaught == 0 && System.currentTimeMillis() < end) {
            Phone.frames(1);
            Image[] arrows = (Image[]) Table.field(GameScene.class, scene, "frames");
            if (scene.trackState.hooked && !scene.trackState.released && arrows != answered && arrows[arrows.length - 1] != null) {
                answered = arrows;
                for (int i = 0; i < arrows.length; i++) {
                    Phone.press(keys[direction(arrows[i])]);
                }
            }
        }
        assertEquals("the catch shown over the player is counted", 1, GameScene.fishCaught);
    }
}
