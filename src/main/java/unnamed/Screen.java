/*
 * Declares one broad callback type whose methods all have empty, zero or null defaults, so an
 * implementing class overrides only the hooks it uses; the action classes shown here override
 * execute alone. The drawing hooks take the target Graphics and coordinates, while the others
 * cover message handling, lifecycle steps and text helpers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public interface Screen {
	/**
	 * Packets reaching an implementation without an override are dropped silently.
	 */
	default void handleMessage(Packet message) {}

	default void reset() {}

	default void refresh() {}

	default void drawText(Graphics g, String text, int x, int y, int align) {}

	default int textWidth(String key) { return 0; }

	/**
	 * split and splitText default to null, not an empty array, so a caller must test for null
	 * before iterating an implementation that does not override them.
	 */
	default String[] splitText(String text, int width) { return null; }

	/**
	 * Default returns null instead of an empty Vector.
	 */
	default Vector filterList(String text, int max) { return null; }

	default String joinFields(String first, String second, String third) { return null; }

	default String[] split(String first, String second) { return null; }

	/**
	 * getCount and getHeight default to 0, which reads as empty or zero-height.
	 */
	default int getCount() { return 0; }

	default void drawSlot(Graphics g, int x, int y, int w, int h, InputField field,
			boolean selected) {}

	default void drawFrame(Graphics g, int x, int y, int w, int h, int a, int b, int c) {}

	default void drawCaption(Graphics g, int x, int y, int w, int h, int a, int b, int c,
			String caption, int d, int e) {}

	default void drawSprite(Graphics g, int x, int y, int w, int h, int srcX, int srcY,
			int srcW, int srcH, int dstX, int dstY, int frame, int[] xs,
			int[] ys, String name) {}

	default void drawTriple(Graphics g, ActionItem a, ActionItem b, ActionItem c) {}

	default void drawBox(Graphics g, int x, int y, int w, int h) {}

	/**
	 * Every action class shown here puts its whole behaviour in this method; the default does
	 * nothing, so an action that does not override it stays inert.
	 */
	default void execute() {}

	default void drawItem(Graphics g, Slot slot) {}

	default void drawItemBack(Graphics g, Slot slot) {}

	default void drawItemFront(Graphics g, Slot slot) {}

	default void drawItemSelected(Graphics g, Slot slot, boolean selected) {}

	default void paintAll(Graphics g) {}

	default int getHeight() { return 0; }

	/**
	 * Default discards the listener, so nothing is notified unless overridden.
	 */
	default void setListener(ScreenListener listener) {}

	default void drawCheck(Graphics g, int x, int y, int size, boolean checked) {}

	default void drawPanel(Graphics g, int x, int y, int w, int h, int color) {}

	default void drawGrid(Graphics g, int x, int y, int cols, boolean flag, int count,
			int[] cells) {}

	default void drawPoint(Graphics g, int x, int y) {}

	default void drawLines(Graphics g, String a, String b, String c) {}

	default void setPage(int page) {}

	default void layout() {}

	default void drawSlots(Graphics g, ActionItem a, ActionItem b, ActionItem c) {}

	default void setSlots(ActionItem a, ActionItem b, ActionItem c) {}

	default void drawBackground(Graphics g) {}

	default void drawBar(Graphics g, int x, int y, int w, int h) {}

	default void drawLabel(Graphics g, int x, int y, int w) {}

	default void drawIcon(Graphics g, int x, int y, int w, int h, int i) {}

	default void setTab(int tab) {}

	default void drawOutline(Graphics g, int x, int y, int w, int h) {}

	default void drawCursor(Graphics g, int x, int y, int w) {}

	default void drawHighlight(Graphics g, int x, int y, int w) {}

	default void drawShadow(Graphics g, int x, int y, int w, int h) {}

	default void drawHint(Graphics g, int x, int y, int w, int h) {}

	default void show() {}

	default void hide() {}

	default void clearSelection() {}

	default void update() {}

	default void dispose() {}

	default void drawOverlay(Graphics g) {}

	default void drawEntries(Graphics g, Vector entries, int x, int y) {}
}
