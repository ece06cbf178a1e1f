/*
 * Runs a timed direction-entry round on top of the current GameState. onPlayStart starts a round
 * for one player's Rope found in Network.effects. For the local player it also decodes the prompt
 * frames and sizes inputBuffer to match. Key presses, taps and timeouts from onKeyPressed,
 * handleInput and update all go through addInput, which sends the buffer through Controller once
 * it is full. handleAction and onCommand end the round through finishMove, which moves the player
 * back and removes trackState from Network.effects.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Scene where the local player enters a timed sequence of directions. Per-player state is kept as
 * Rope entries in Network.effects.
 */
public final class GameScene extends BaseScreen {
    private static GameScene instance;
    /**
     * The three keys carry the numbers 0, 1 and 2, which match the cases of handleAction.
     */
    ActionItem castKey;
    ActionItem closeKey;
    ActionItem completeKey;
    public Image bannerImage;
    public SpriteLoader sprite;
    Rope trackState = new Rope();
    private Image[] frames;
    private int frameIndex = 0;
    private byte[] inputBuffer;
    private long startTime;
    public short timeout;
    private int waitCounter;
    private int panelY;
    private int panelX;

    public static GameScene getInstance() {
        if (instance == null) instance = new GameScene();
        return instance;
    }

    public final void handleAction(int index, int detail) {
        // Case 0 leaves the current state unless the player is in state 2 or 13, then sends an
        // empty packet with opcode 82 and removes the left key.
        switch (index) {
            case 0: {
                if (GameMidlet.player.state != 2 && GameMidlet.player.state != 13) {
                    GameState.getCurrentState().exit();
                }
                PacketWriter writer;
                (writer = Controller.getInstance()).open((byte) 82);
                writer.close();
                Display3.refresh();
                leftKey = null;
                break;
            }
            case 1:
                Controller.getInstance().endFishing();
                Display3.refresh();
                break;
            case 2:
                finishMove();
                Controller.getInstance().endFishing();
                break;
        }
    }

    public GameScene() {
        castKey = new ActionItem(GameStrings.castLineLabel, 0);
        completeKey = new ActionItem(GameStrings.completeLabel, 1);
        closeKey = new ActionItem(GameStrings.closeLabel, 2);

        leftKey = castKey;

        Audio.load(GameStrings.effectResource);
        bannerImage = Audio.loadImage("cucphao");
        sprite = SpriteLoader.loadSprite("ca", 14 * Dimens.scale, 14 * Dimens.scale);
        Audio.release();
    }

    private void finishMove() {
        GameMidlet.player.interactTile();
        // The player steps 18 units away from the side it faces and 10 units up before the state
        // exits.
        if (GameMidlet.player.facing == 0) GameMidlet.player.posX -= 18;
        else GameMidlet.player.posX += 18;
        GameMidlet.player.posY -= 10;

        Tracker.setOffset(Display3.screenWidth / 10);

        Network.effects.removeElement(trackState);
        GameState.getCurrentState().exit();
    }

    public final boolean onTouch(int tx, int ty) {
        int ph = Display3.screenHeight;
        // panelX is three quarters of the screen height, capped at 70 scaled units above the
        // bottom; for a height of 320 at scale 1 that gives 240, under the cap of 250.
        panelX = ph - ph / 4;
        if (panelX > Display3.screenHeight - 70 * Dimens.scale) panelX = Display3.screenHeight - 70 * Dimens.scale;
        panelY = 60;
        if (panelY < (Display3.screenWidth - WorldMap.columns * 24) / 2 + 50 * Dimens.scale) panelY = (Display3.screenWidth - WorldMap.columns * 24) / 2 + 50 * Dimens.scale;
        frameIndex = 0;
        int cell = WorldMap.tileIndexAt(tx, ty);
        // If the tile after the touched cell is 100, 16 or 13, the player faces 0 and panelY is
        // mirrored across the screen width.
        if (WorldMap.tiles[cell + 1] == 100 || WorldMap.tiles[cell + 1] == 16 || WorldMap.tiles[cell + 1] == 13) {
            GameMidlet.player.facing = 0;
            panelY = Display3.screenWidth - panelY;
        } else {
            GameMidlet.player.facing = Actor.defaultFacing;
        }
        GameMidlet.player.tryEnterTile(tx, ty);
        PacketWriter writer;
        (writer = Controller.getInstance()).open((byte) 86);
        writer.close();
        Display3.refresh();
        rightKey = closeKey;
        Display3.layoutAll();
        return true;
    }

    public final void update() {
        GameState.getCurrentState().update();
        if (trackState.hooked && !trackState.released) {
            // If no input comes within timeout milliseconds, a 0 is recorded in its place so the
            // round keeps moving.
            if (frameIndex < inputBuffer.length && System.currentTimeMillis() - startTime > timeout) addInput(0);
            if (GameMidlet.player.state == 2) {
                // While the player stays in state 2, the counter counts down once per update, and
                // the anchor moves to 1 when it runs out.
                --waitCounter;
                if (waitCounter < 0) {
                    waitCounter = 0;
                    trackState.setAnchor(1);
                }
            }
        }
    }

    public final void onKeyPressed(int key) {
        if (trackState.hooked && !trackState.released) {
            switch (key) {
                // The key codes are the characters '2', '4', '6' and '8'; subtracting 48 turns
                // them into keyPressed indices 2, 4, 6 and 8.
                case 50:
                case 52:
                case 54:
                case 56:
                    Display3.keyPressed[key - 48] = true;
                    break;
            }
        } else {
            GameState.getCurrentState().onKeyPressed(key);
        }
    }

    public final void handleInput() {
        if (trackState.hooked && !trackState.released) {
            // Directions are coded 1 for left, 2 for up, 3 for right and 4 for down, the same
            // codes the tap branch uses.
            if (Display3.isKeyPressed(2)) addInput(2);
            else if (Display3.isKeyPressed(4)) addInput(1);
            else if (Display3.isKeyPressed(6)) addInput(3);
            else if (Display3.isKeyPressed(8)) addInput(4);
            // A tap gives the direction it lies in from the middle of the screen.
            else if (Display3.pointerPressed) {
                int dx = Display3.pointerX - Display3.centerX, dy = Display3.pointerY - Display3.centerY;
                // For example, a tap 30 pixels right of and 10 below the centre has the larger
                // horizontal offset and a positive dx, so it records 3.
                addInput(Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 1 : 3) : (dy < 0 ? 2 : 4));
            }
        }
        super.handleInput();
    }

    /**
     * Records one step and restarts the timeout. When the buffer fills, the state is released, the
     * prompt goes and the whole buffer is sent once; later calls only advance frameIndex.
     */
    public final void addInput(int value) {
        startTime = System.currentTimeMillis();
        if (frameIndex < inputBuffer.length) inputBuffer[frameIndex] = (byte) value;
        ++frameIndex;
        // Outside state 2, each input resets the anchor and restarts the wait counter at 2.
        if (GameMidlet.player.state != 2) {
            trackState.setAnchor(0);
            waitCounter = 2;
        }
        if (frameIndex >= inputBuffer.length) {
            trackState.setAnchor(0);
            trackState.released = true;
            animator.setFrames(null);
            Controller.getInstance().sendDirections(inputBuffer);
            Display3.refresh();
        }
    }

    public final void paint(Graphics gfx) {
        GameState.getCurrentState().drawBackground(gfx);
        if (trackState.hooked && !trackState.released && timeout != -1) {
            GameScene scene = this;
            Display3.clearBackground(gfx);
            gfx.translate(-Tracker.getInstance().cameraX, -Tracker.getInstance().cameraY);
            gfx.setColor(8575990);
            // The prompt colour depends on whether more than 50 ms have passed since the last
            // input.
            if (scene.frames != null && scene.frameIndex < scene.frames.length) {
                if (System.currentTimeMillis() - scene.startTime > 50L) {
                    gfx.setColor(1423411);
                } else {
                    gfx.setColor(15612731);
                }
            }
        }
        super.paint(gfx);
    }

    public final void onPlayStart(int ticks, int targetId, short timeout, byte[][] frames) {
        Rope state;
        // Nothing starts for an unknown player, a Rope in state 0, an owner not in state 2 or 13,
        // or a Rope that is already hooked.
        if ((state = findState(ticks)) == null || state.state == 0) return;
        if (state.owner.state != 13 && state.owner.state != 2 || state.hooked) return;
        state.hooked = true;
        state.setAnchor(0);
        state.owner.state = 2;
        state.targetId = targetId;
        if (timeout != -1) {
            Display3.showFloatingText(GameStrings.fishOnHookLabel, state.owner.posX, state.owner.posY - 60, 1, -1);
        }
        // Only the local player's round gets frames, a buffer and a timer; other players' Ropes
        // are only marked as hooked.
        if (ticks == GameMidlet.player.ticks) {
            startTime = System.currentTimeMillis();
            frameIndex = 0;
            waitCounter = 2;
            this.frames = new Image[frames.length];
            inputBuffer = new byte[frames.length];
            for (int index = 0; index < this.frames.length; ++index) {
                this.frames[index] = MathUtil.toImage(frames[index]);
            }
            this.timeout = timeout;
            animator.setFrames(this.frames);
            // A timeout of -1 records a 0 at once; with one frame this fills the buffer and sends
            // it in the same call.
            if (timeout == -1) addInput(0);
        }
    }

    public static Rope findState(int ticks) {
        // Every element of Network.effects is cast to Rope, and the first one whose owner has
        // these ticks is returned.
        for (int index = 0; index < Network.effects.size(); ++index) {
            Rope state;
            if ((state = (Rope) Network.effects.elementAt(index)).owner.ticks == ticks)
                return state;
        }
        return null;
    }

    public final void onCommand(int command) {
        switch (command) {
            case 0:
                finishMove();
                break;
            default:
                break;
        }
    }

    public final void onNotify(int ticks, int playerId) {}

    public static void openPanel(int ticks, int mode) {
        Character player;
        // A Rope is created only for a player found on the map in state 2 or 13; other players get
        // nothing.
        if ((player = WorldMap.findCharacter(ticks)) != null && (player.state == 2 || player.state == 13)) {
            Rope state = new Rope();
            Network.effects.addElement(state);
            state.attach(player);
            state.release();
            // The end point lies 70 units plus 35 for each scale step above 1, plus a random
            // amount, to the right of the player; at scale 2 that is 105 plus the random part.
            state.points[state.segmentCount - 1].x = player.posX + 70 + (Dimens.scale - 1) * 35
                + MathUtil.randomRange(25);
            state.points[state.segmentCount - 1].y = player.posY;
            state.state = 1;
            state.throwTimer = -1;
            state.setAnchor(1);
            // Mode 2 leaves the Rope hooked, mode 3 also marks it released with a maxLength of 2,
            // and any other mode leaves it unhooked.
            if (mode == 2) {
                state.hooked = true;
                return;
            }
            if (mode == 3) {
                state.hooked = true;
                state.released = true;
                state.maxLength = 2;
                return;
            }
        }
    }

    public static void showTrade(int ticks, byte itemId, byte rarity,
                                 int amount, short timeout) {
        Character sender;
        Character actor = null;
        // The friend list is searched only when the map has no such character, and the last
        // matching friend wins.
        if ((actor = WorldMap.findCharacter(ticks)) == null && FriendListScreen.items != null) {
            for (int index = 0; index < FriendListScreen.items.size(); ++index) {
                if ((sender = (Character)
                        FriendListScreen.items.elementAt(index)).ticks == ticks) actor = sender;
            }
        }
        if (actor != null) {
            Vector offers;
            (offers = new Vector()).addElement(new TradeOffer(actor, itemId, rarity, amount, timeout));
            Messages.getInstance().showWithOptions(new String[] {GameStrings.infoLabel}, new Vector[1], offers);
            Messages.getInstance().open();
        }
        // A refresh is requested even when no actor was found and nothing was shown.
        Display3.refresh();
    }
}
