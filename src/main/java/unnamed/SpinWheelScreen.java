/*
 * Runs a lucky-wheel screen drawn over its parent. Holding key 5 after action 0 raises a needle
 * from 90 toward 270 degrees, and a tap submits the bet with the needle angle minus 90 as
 * strength. The reply reaches startSpin, which stores the rewards and sets a spin speed. update
 * turns and slows the wheel, then places the rewards on three rim slots revealed half a second
 * apart, each with a coin burst. Action 2 resets the screen and credits the rewards to the player,
 * while other players' spins credit their character at once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class SpinWheelScreen extends BaseScreen
{
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static SpinWheelScreen instance;
    private BaseScreen parentScreen;
    /**
     * Set by action 0 and needed both to charge the needle and to submit; cleared when the reveal
     * begins.
     */
    private boolean spinHeld = false;
    private short bet;
    /**
     * RewardEntry objects of the current spin; paint and update read them to place and reveal the
     * slots.
     */
    private Vector results = new Vector();
    /**
     * Wheel angle in twentieths of a degree, wrapped into 0..7199, so rotation / 20 gives whole
     * degrees 0..359.
     */
    private int rotation;
    /**
     * Needle angle when the last spin was submitted; only values above 90 are ever sent.
     */
    private int lastAngle;
    /**
     * Per-frame rotation step in twentieths of a degree; positive while the wheel turns, zero when
     * it rests.
     */
    private int spinTimer;
    /**
     * Needle angle in degrees, moved in steps of 3 within 90..270.
     */
    private int pointerAngle;
    private Image markerImage;
    private Image pointerImage;
    private Image wheelSprite;
    private Image slotImage;
    /**
     * Degrees per sector; 30 gives 12 sectors around the rim.
     */
    private int sectorAngle;
    private int sectorCount;
    private SpriteLoader coinSprite;
    private ActionItem idleItem;
    private ActionItem spinItem;
    private ActionItem resultItem;
    private Vector particles;
    /**
     * Reveal start time in tenths of a second (milliseconds / 100).
     */
    private long startTime;
    private int radius;
    private HudButton center;
    /**
     * One flag per reward slot, set when that slot is revealed; all three set swaps the center key
     * to the close item.
     */
    private boolean[] reelStopped;
    /**
     * True during the reveal, after the wheel has stopped; input is ignored then.
     */
    private boolean spinning;
    /**
     * True from the arrival of a result until the wheel stops and the reveal starts.
     */
    private boolean resultPending;

    public SpinWheelScreen()
    {
        startTime = 0L;
        // The image loads sit between Audio.load of the wheel resource and Audio.release.
        Audio.load(GameStrings.dialLuckyResource);
        pointerImage = Audio.loadImage("c");
        wheelSprite = Audio.loadImage("sq");
        markerImage = Audio.loadImage("q");
        coinSprite = SpriteLoader.loadSprite("st", Dimens.scale * 11, Dimens.scale * 11);
        slotImage = Audio.loadImage("cb");
        Audio.release();

        if (Display3.screenWidth < 200)
        {
            radius = 80;
        }
        else
        {
            radius = 90;
        }

        center = new HudButton(Display3.screenWidth, Display3.centerY);
        sectorAngle = 30;
        sectorCount = 360 / sectorAngle;
        idleItem = new ActionItem(GameStrings.spinWheelLabel, 0);
        spinItem = new ActionItem(GameStrings.waitingMessage, 1);
        resultItem = new ActionItem(GameStrings.closeLabel, 2);
        // centerKey is inherited; the three items take turns in it as the screen goes from idle to
        // waiting to close, and their ids 0 and 2 are what handleAction acts on.
        centerKey = idleItem;
        pointerAngle = 90;
        reelStopped = new boolean[3];
        particles = new Vector();
    }

    public static SpinWheelScreen getInstance()
    {
        if (instance == null)
        {
            instance = new SpinWheelScreen();
        }

        return instance;
    }

    /**
     * Credits each reward to the character with floating feedback. Kind 1 shows the item's icon
     * cut from its tile sheet. Kinds 2, 3 and 4 add coins to money[0] through setMoneyDisplay, xp
     * through setTotalValue, and gems straight into money[2], each with a "+" text. Only kinds 2
     * to 4 push xOffset by 20, so their texts are staggered.
     */
    private static void applyRewards(Vector results, Character character, int xOffset)
    {
        for (int index = 0; index < results.size(); ++index)
        {
            RewardEntry reward = (RewardEntry)results.elementAt(index);
            String message;

            switch (reward.kind)
            {
                case 1:
                    message = "";
                    Sprite itemData = IconLoader.getSprite(reward.itemId);
                    TileDef tile = IconLoader.tiles[itemData.tileId];
                    Image slice;
                    // Tile rectangles are stored unscaled, so each coordinate is multiplied by
                    // Dimens.scale before cutting the sheet image.
                    slice = MathUtil.sliceImage(
                                tile.srcX * Dimens.scale, tile.srcY * Dimens.scale,
                                tile.width * Dimens.scale, tile.height * Dimens.scale,
                                IconLoader.getSheet(tile.sheet).image);

                    Display3.showFloatingImage(0, character.posX, character.posY - 50, slice, xOffset);
                    break;

                case 2:
                    message = (new StringBuffer("+")).append(reward.amount).append(GameStrings.coinsLabel).toString();
                    int currentCoins = character.money[0];
                    character.setMoneyDisplay(reward.amount + currentCoins);
                    xOffset += 20;
                    break;

                case 3:
                    message = (new StringBuffer("+")).append(reward.xp).append(" xp").toString();
                    int currentXp = character.totalValue;
                    character.setTotalValue(reward.xp + currentXp);
                    xOffset += 20;
                    break;

                case 4:
                    message = (new StringBuffer("+")).append(reward.gems).append(GameStrings.goldLabel).toString();
                    int[] moneyStore = character.money;
                    int currentGems = moneyStore[2];
                    moneyStore[2] = reward.gems + currentGems;
                    xOffset += 20;
                    break;

                default:
                    message = "";
            }

            // Kind 1 and unknown kinds leave the message empty, so no text is shown for them.
            if (!message.equals(""))
            {
                Display3.showFloatingText(message, character.posX, character.posY - 50, 1, xOffset);
            }
        }
    }

    /**
     * Adds ten coin particles at one point, alternating sides: even indexes get a negative
     * horizontal speed. Speeds use integer division, so random values 45 and 33 give velX 4 or -4
     * and velY -3, and every particle starts upward or level.
     */
    private void spawnParticles(int x, int y)
    {
        for (int index = 0; index < 10; ++index)
        {
            int flipX = 1;

            if (index % 2 == 0)
            {
                flipX = -1;
            }

            Cell particle = new Cell(x, y);
            particle.frame = 0;
            particle.velX = flipX * (MathUtil.random(80) / 10);
            particle.velY = -MathUtil.random(70) / 10;
            particles.addElement(particle);
        }
    }

    private void drawParticles(Graphics g)
    {
        for (int index = 0; index < particles.size(); ++index)
        {
            Cell particle = (Cell)particles.elementAt(index);
            // frame / 5 steps the coin animation; update drops a particle once frame passes 20, so
            // the index runs 0 to 4.
            coinSprite.draw(particle.frame / 5, particle.posX, particle.posY, 0, 3, g);
        }
    }

    @Override
    public final void handleAction(int actionId, int value)
    {
        switch (actionId)
        {
            case 0:
                spinHeld = true;
                break;

            // Close: restores the parent and resets the reels, particles and center key. It then
            // credits the local player's rewards, which startSpin only stored.
            case 2:
                parentScreen.onShow();
                spinning = false;
                centerKey = idleItem;

                for (int index = 0; index < 3; ++index)
                {
                    reelStopped[index] = false;
                }

                particles.removeAllElements();
                applyRewards(results, GameMidlet.player, 0);
                break;
        }
    }

    /**
     * Handles a spin result. When actorId equals GameMidlet.player.ticks, the result drives this
     * screen: rewards are stored and the wheel gets its starting speed. For any other id the
     * rewards go straight to that character, if the map has it, with no wheel animation.
     */
    public final void startSpin(int actorId, int value, Vector results)
    {
        int xOffset;

        if (actorId == GameMidlet.player.ticks)
        {
            centerKey = spinItem;
            this.results = results;
            // Speed grows with the needle charge: lastAngle 180 gives spinTimer 190, and the top
            // angle 270 gives 280.
            spinTimer = lastAngle - 90 + 100;
            resultPending = true;
            xOffset = 0;

            // Scans for a kind-1 entry labelled "(" + foreverLabel + ")"; such an entry stops auto
            // dialing, reports the key count and resets it. Case 1 falls through into default, so
            // every entry advances the index.
            while (true)
            {
                if (xOffset >= this.results.size())
                {
                    Display3.resetInput();
                    break;
                }

                RewardEntry reward = (RewardEntry)this.results.elementAt(xOffset);

                switch (reward.kind)
                {
                    case 1:
                        if (reward.label.equals((new StringBuffer("(")).append(GameStrings.foreverLabel).append(")").toString()))
                        {
                            AutoActionMenu.autoDialing = false;
                            Display3.showAlert((new StringBuffer("Selamat atas keberhasilan Anda mendapatkan item permanen. Jumlah putaran: ")).append(String.valueOf(AutoActionMenu.keyCount)).toString());
                            AutoActionMenu.showMessage((new StringBuffer("Selamat atas keberhasilan Anda mendapatkan item permanen. Jumlah putaran: ")).append(String.valueOf(AutoActionMenu.keyCount)).toString());
                            AutoActionMenu.keyCount = 0;
                        }

                    default:
                        ++xOffset;
                }
            }
        }
        else
        {
            Character character = WorldMap.findCharacter(actorId);

            if (character != null)
            {
                // Offset for other players' floating feedback is value + 120; value 30 gives 150.
                xOffset = value + 100;
                xOffset += 20;
                applyRewards(results, character, xOffset);
            }
        }
    }

    /**
     * Must run before the screen is shown, since paint and update call parentScreen.
     */
    public final void open(BaseScreen parent, short bet)
    {
        parentScreen = parent;
        this.bet = bet;
        // Clearing the held flag keeps a key still down from the previous screen from counting as
        // held here.
        Display3.keyHeld[5] = false;
        super.onShow();
    }

    @Override
    public final void paint(Graphics g)
    {
        parentScreen.drawBackground(g);
        Display3.drawOverlay(g);
        // Rotation in whole degrees, 0..359, added to every sector angle.
        int spinOffset = rotation / 20;
        int index = 0;
        int count;
        int angle;
        int normalized;

        int startOffset;
        int endOffset;
        int yDelayedValue;

        for (count = 0; index < sectorCount; ++index)
        {
            // Sector angles reach at most 330 + 359 = 689, so one subtraction of 360 brings any
            // value above 360 below 330.
            angle = sectorAngle * index + spinOffset;
            normalized = angle;

            if (angle > 360)
            {
                normalized = angle - 360;
            }

            // Only sectors between 82 and 278 degrees are drawn; their cosine is mostly negative,
            // so the rim shows as the left half of a circle around center.
            if (normalized >= 82 && normalized <= 278)
            {
                // trig values are fixed point, >> 10 scales them back
                angle = MathUtil.normalize(normalized);
                int sectorRadius = radius;
                int startX = MathUtil.cos(angle) * sectorRadius;
                int startY = -(MathUtil.sin(angle) * sectorRadius);
                endOffset = center.x + (startX >> 10);
                startOffset = center.y + (startY >> 10);
                g.drawImage(slotImage, endOffset, startOffset, 3);
            }
        }

        int i;
        RewardEntry rewardEntry;

        if (spinning == true)
        {
            // Reward i appears once (i + 1) * 5 tenths have passed since startTime, that is at 0.5
            // s, 1 s and 1.5 s, the same moments update sets its reelStopped flag.
            for (int index2 = 0; index2 < results.size(); ++index2)
            {
                if (System.currentTimeMillis() / 100L - startTime > (index2 + 1) * 5)
                {
                    rewardEntry = (RewardEntry)results.elementAt(index2);

                    switch (rewardEntry.kind)
                    {
                        case 1:
                            // Kind 1 draws the item sprite with its label; kinds 2 to 4 draw a
                            // currency name centred on the slot and the amount offset up and left.
                            Sprite itemSprite = IconLoader.getSprite(rewardEntry.itemId);
                            itemSprite.draw(g, rewardEntry.posX, rewardEntry.posY, 3);
                            Display3.numberFont.drawText(g, rewardEntry.label, rewardEntry.posX - 17, rewardEntry.posY - 7, 1);
                            break;

                        case 2:
                            Display3.numberFont.drawText(g, GameStrings.coinsLabel, rewardEntry.posX, rewardEntry.posY - Dimens.lineHeight / 2, 2);
                            Display3.numberFont.drawText(g, (new StringBuffer(String.valueOf(rewardEntry.amount))).toString(), rewardEntry.posX - 17, rewardEntry.posY - 8, 1);
                            break;

                        case 3:
                            Display3.numberFont.drawText(g, "xp", rewardEntry.posX, rewardEntry.posY - Dimens.lineHeight / 2, 2);
                            Display3.numberFont.drawText(g, (new StringBuffer(String.valueOf(rewardEntry.xp))).toString(), rewardEntry.posX - 17, rewardEntry.posY - 8, 1);
                            break;

                        case 4:
                            Display3.numberFont.drawText(g, GameStrings.goldLabel, rewardEntry.posX, rewardEntry.posY - Dimens.lineHeight / 2, 2);
                            Display3.numberFont.drawText(g, (new StringBuffer(String.valueOf(rewardEntry.gems))).toString(), rewardEntry.posX - 17, rewardEntry.posY - 8, 1);
                    }
                }
            }
        }

        index = 0;

        while (index < sectorCount)
        {
            angle = sectorAngle * index + spinOffset;
            normalized = angle;

            if (angle > 360)
            {
                normalized = angle - 360;
            }

            if (normalized >= 82 && normalized <= 278)
            {
                angle = MathUtil.normalize(normalized);
                endOffset = radius * MathUtil.cos(angle) >> 10;
                startOffset = -(MathUtil.sin(angle) * radius) >> 10;
                long elapsed = System.currentTimeMillis() / 100L - startTime;

                // while spinning, the reward slots show their marker only during their own reveal interval
                if (spinning == true && normalized >= 150 && normalized <= 210 && (elapsed > (count + 1) * 5 || elapsed <= (count + 1) * 5 - 5))
                {
                    ++count;
                }
                else
                {
                    g.drawImage(markerImage, center.x + endOffset, center.y + startOffset, 3);
                }

                // The pointer image goes on every visible sector after the marker, so it stays on
                // top.
                g.drawImage(pointerImage, center.x + endOffset, center.y + startOffset, 3);
            }

            ++index;
        }

        // Anchors 40 (BOTTOM|RIGHT) and 24 (TOP|RIGHT) place the region above and its vertically
        // flipped copy (transform 1, TRANS_MIRROR_ROT180) below the center, both ending at
        // center.x.
        g.drawRegion(wheelSprite, 0, 0, 64, 62, 0, center.x, center.y, 40);
        g.drawRegion(wheelSprite, 0, 0, 64, 62, 1, center.x, center.y, 24);
        angle = MathUtil.normalize(pointerAngle);
        // Needle tip lies radius / 3 + 2 from the center along pointerAngle, so radius 90 gives
        // 32. The two base corners lie 6 out at pointerAngle + 90 and pointerAngle - 90, each
        // wrapped into 0..360.
        normalized = radius / 3;
        endOffset = (normalized + 2) * MathUtil.cos(angle) >> 10;
        // This y offset stays in fixed point here and is shifted by 10 inside the fillTriangle
        // call.
        startOffset = -(MathUtil.sin(angle) * (radius / 3 + 2));
        normalized = pointerAngle + 90;
        yDelayedValue = normalized > 360 ? normalized - 360 : normalized;
        angle = MathUtil.normalize(yDelayedValue);
        i = MathUtil.cos(angle) * 6 >> 10;
        normalized = -(MathUtil.sin(angle) * 6) >> 10;
        yDelayedValue = pointerAngle - 90;
        yDelayedValue = yDelayedValue < 0 ? yDelayedValue + 360 : yDelayedValue;
        angle = MathUtil.normalize(yDelayedValue);
        int zeroY = MathUtil.cos(angle) * 6 >> 10;
        yDelayedValue = -(MathUtil.sin(angle) * 6) >> 10;
        g.setColor(14483456);
        g.fillTriangle(
            center.x + endOffset, center.y + (startOffset >> 10),
            center.x + i, center.y + normalized,
            center.x + zeroY, center.y + yDelayedValue);
        // 12-pixel round hub drawn over the needle's base.
        g.fillRoundRect(center.x - 6, center.y - 6, 12, 12, 12, 12);

        // Particles show while the wheel turns and during the reveal.
        if (spinning == true || spinTimer > 0)
        {
            drawParticles(g);
        }

        super.paint(g);
    }

    @Override
    public final void update()
    {
        int index;
        int angle;

        // The parent keeps updating underneath the wheel.
        parentScreen.update();
        int startAngle;
        int endAngle;
        int startY;

        // Turning phase: each frame turns the wheel back by spinTimer and slows it by 1 until the
        // step is below 10. From then on it turns at that step until rotation / 20 is a multiple
        // of 30, so it stops on a sector boundary. A step below 10 moves under half a degree, so
        // no whole degree is skipped and a boundary is reached within one turn. Starting at 190,
        // the wheel covers 190 + 189 + ... + 10 twentieths before this slow phase.
        if (spinTimer > 0)
        {
            rotation -= spinTimer;

            if (rotation < 0)
            {
                // Adding 7200, a full turn, keeps rotation in 0..7199 while a step stays under
                // 7200.
                rotation += 7200;
            }

            if (spinTimer < 10)
            {
                if (rotation / 20 % 30 == 0)
                {
                    spinTimer = 0;
                }
            }
            else
            {
                --spinTimer;
            }

            // On one frame in eight, a coin burst pops from a random sector on the rim.
            if (Display3.frameCounter % 8 == 4)
            {
                index = MathUtil.random(sectorCount);
                startAngle = rotation / 20;
                endAngle = startAngle + index * sectorAngle;
                angle = endAngle;

                if (endAngle > 360)
                {
                    angle = endAngle - 360;
                }

                startY = MathUtil.normalize(angle);
                endAngle = radius * MathUtil.cos(startY);
                startAngle = -(radius * MathUtil.sin(startY));
                spawnParticles(center.x + (endAngle >> 10), center.y + (startAngle >> 10));
            }
        }
        else if (resultPending)
        {
            // Runs once after the wheel stops: it starts the reveal clock and places rewards at
            // 150, 180 and 210 degrees on the rim. Entries past the second all share the 210 slot.
            resultPending = false;
            spinning = true;
            spinHeld = false;
            startTime = System.currentTimeMillis() / 100L;
            index = 0;

            while (true)
            {
                if (index >= results.size())
                {
                    break;
                }

                RewardEntry reward = (RewardEntry)results.elementAt(index);

                if (index == 0)
                {
                    angle = 150;
                }
                else if (index == 1)
                {
                    angle = 180;
                }
                else
                {
                    angle = 210;
                }

                endAngle = MathUtil.normalize(angle);
                startAngle = MathUtil.cos(endAngle) * radius;
                startY = -(MathUtil.sin(endAngle) * radius);
                reward.posX = center.x + (startAngle >> 10);
                reward.posY = center.y + (startY >> 10);
                ++index;
            }
        }

        // While waiting, the close item replaces the spin item only once all three slots have been
        // revealed.
        if (centerKey == spinItem)
        {
            index = 0;

            for (angle = 0; angle < reelStopped.length; ++angle)
            {
                if (reelStopped[angle])
                {
                    ++index;
                }
            }

            if (index == 3)
            {
                centerKey = resultItem;
            }
        }

        for (int i = 0; i < particles.size(); ++i)
        {
            Cell p = (Cell)particles.elementAt(i);
            p.posX += p.velX;

            // Horizontal speed decays toward plus or minus 1, while vertical speed gains 1 each
            // frame as gravity.
            if (p.velX > 1 || p.velX < -1)
            {
                p.velX -= p.velX / MathUtil.divisorFor(p.velX);
            }

            p.posY += p.velY;
            ++p.velY;
            ++p.frame;

            if (p.frame > 20)
            {
                // i-- keeps the loop from skipping the element that moves into the removed
                // position.
                particles.removeElementAt(i--);
            }
        }

        if (spinning == true)
        {
            for (int index2 = 0; index2 < results.size(); ++index2)
            {
                // Each slot's flag and coin burst fire at the same (i + 1) * 5 tenths threshold at
                // which paint first shows that reward.
                if (reelStopped[index2] == false && System.currentTimeMillis() / 100L - startTime > (index2 + 1) * 5)
                {
                    reelStopped[index2] = true;
                    RewardEntry rewardEntry = (RewardEntry)results.elementAt(index2);
                    spawnParticles(rewardEntry.posX, rewardEntry.posY);
                }
            }
        }
    }

    @Override
    public final void handleInput()
    {
        // Input is ignored during the reveal, though super.handleInput still runs.
        if (!spinning)
        {
            // In touch mode 1, holding the pointer counts as holding key 5 and releasing it as
            // tapping key 5.
            if (Display3.touchMode == 1)
            {
                if (Display3.pointerHeld)
                {
                    Display3.keyHeld[5] = true;
                }

                if (Display3.pointerReleased)
                {
                    Display3.keyTapped[5] = true;
                }
            }

            // Charging: with action 0 armed and no result pending, holding key 5 raises the needle
            // by 3 per frame up to 270, 60 frames from 90. Otherwise the needle sinks back to 90.
            if (Display3.keyHeld[5] && !resultPending && spinHeld)
            {
                if (pointerAngle < 270)
                {
                    pointerAngle += 3;
                }
            }
            else if (pointerAngle > 90)
            {
                pointerAngle -= 3;
            }

            if (Display3.keyTapped[5])
            {
                // A tap with a raised needle submits the bet and strength pointerAngle - 90, from
                // 3 to 180, so a needle at 180 sends 90.
                if (pointerAngle > 90 && !resultPending && spinHeld)
                {
                    lastAngle = pointerAngle;
                    Navigator.getInstance().submitSpin(bet, lastAngle - 90);
                    Display3.closeAllDialogs();
                }

                // The tap is consumed whether or not a spin was sent.
                Display3.keyTapped[5] = false;
            }
        }

        super.handleInput();
    }
}
