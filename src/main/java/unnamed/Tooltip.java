/*
 * Draws a rounded speech bubble with an arrow below an anchor point: setText wraps the text and
 * sizes the box, tick counts down its life and keeps it on screen in the default scene mode, and
 * paint draws bubble, arrow and centred lines. Corner sprites and arrow images load once for all
 * tooltips and are indexed by style, 0 or 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tooltip {
	private int remainingTicks;
	public int posX;
	public int posY;
	public int height;
	private int width;
	private static short cornerSize;
	public String lines[];
	private static SpriteLoader corners[] = new SpriteLoader[2];
	private static Image arrowImages[] = new Image[2];
	private byte style = 0;

	static {
		Audio.load(GameStrings.mainResource);
		cornerSize = 8;
		corners[0] = SpriteLoader.loadSprite("c", cornerSize, cornerSize);
		corners[1] = SpriteLoader.loadSprite("cB", cornerSize, cornerSize);
		arrowImages[0] = Audio.loadImage("ar");
		arrowImages[1] = Audio.loadImage("ara");
		Audio.release();
	}

	public Tooltip() {
	}

	public Tooltip(int ticks, String text, byte style) {
		this.style = style;
		setText(ticks, text);
	}

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Returns true once expired: set with 3 ticks it returns false twice and true on the third
	 * call; 0 expires at once and a negative count never does.
	 */
	public final boolean tick() {
		if (remainingTicks > 0) {
			remainingTicks--;
		}
		if (remainingTicks == 0) {
			return true;
		}

		Tooltip tooltip = this;
		if (Display3.sceneState == GameScene2.DEFAULT_MODE) {
			// Keeps the bubble's top on screen and posX at least 30 from each side, e.g. posX 20
			// becomes 32.
			if (tooltip.posY - tooltip.height < 0) {
				tooltip.posY = tooltip.height + 10;
			}

			if (tooltip.posX - 30 < 0) {
				tooltip.posX = 32;
			}

			if (tooltip.posX + 30 > Display3.screenWidth) {
				tooltip.posX = Display3.screenWidth - 40;
			}
		}

		return false;
	}

	public final void setText(int ticks, String text) {
		width = 80 * Dimens.scale;
		lines = Display3.messageFont.splitText(text, width - 25);
		// Lines times lineSpacing plus 4 pixels top and bottom, at least two corners tall: 2 lines
		// at spacing 12 give 32.
		height = Dimens.lineSpacing * lines.length + 4 + 4;
		if (height < cornerSize << 1) {
			height = cornerSize << 1;
		}

		if (lines.length == 1) {
			width = Display3.messageFont.textWidth(lines[0]) + 20;
		}

		if (width < 30 * Dimens.scale) {
			width = 30 * Dimens.scale;
		}
		remainingTicks = ticks;
	}

	public final void paint(Graphics g) {
		// Outside the default scene mode the stored position is multiplied by Dimens.scale before
		// drawing.
		int styleCode = Dimens.scale;
		if (Display3.sceneState == GameScene2.DEFAULT_MODE) {
			styleCode = 1;
		}

		drawBubble(g,
				posX
						* styleCode
						- (width / 2), posY * styleCode
						- height, width, height, style == 1 ? 0xfff1cc : 0xffffff, style == 1 ? 0xe43a00
						: 1, style);
		g.drawImage(arrowImages[style], posX * styleCode, posY * styleCode - 1, 17);
		byte gap = Dimens.lineSpacing;
		for (int i = 0; i < lines.length; i++) {
			Display3.messageFont.drawText(g, lines[i],
					posX * styleCode - width / 2
							+ width / 2, posY * styleCode
							- (height / 2) + i * gap
							- (lines.length * gap / 2), 2);
		}
	}

	/**
	 * Corner frames 0, 1, 3 and 2 go top-left, top-right, bottom-left and bottom-right; rectangles
	 * fill between them, then 1-pixel borderColor lines trace the straight edges.
	 */
	public static void drawBubble(Graphics g, int x, int y, int width, int height, int fillColor,
			int borderColor, byte dir) {
		corners[dir].draw(0, x, y, 0, g);
		corners[dir].draw(1, x + width
				- cornerSize, y, 0, g);
		corners[dir].draw(3, x, y + height
				- cornerSize, 0, g);
		corners[dir].draw(2, x + width
				- cornerSize, y + height
				- cornerSize, 0, g);
		g.setColor(fillColor);
		g.fillRect(x + cornerSize, y, width - (cornerSize << 1), cornerSize);
		g.fillRect(x + cornerSize, y + height
				- cornerSize, width
				- (cornerSize << 1), cornerSize - 1);
		g.fillRect(x, y + cornerSize, width, height
				- (cornerSize << 1));
		g.setColor(borderColor);
		g.fillRect(x + cornerSize, y, width - (cornerSize << 1), 1);
		g.fillRect(x + cornerSize, y + height
				- 1, width - (cornerSize << 1), 1);
		g.fillRect(x, y + cornerSize, 1, height
				- (cornerSize << 1));
		g.fillRect(x + width
				- 1, y + cornerSize, 1, height
				- (cornerSize << 1));
	}
}
