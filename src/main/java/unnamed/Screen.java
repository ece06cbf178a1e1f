package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shared callback interface. The action classes in this package implement it and are run through
 * execute(). The remaining members are drawing, layout, list and lifecycle hooks used by screens.
 */
public interface Screen {
	void handleMessage(Packet message);

	void reset();

	void refresh();

	void drawText(Graphics g, String text, int x, int y, int align);

	int findIndex(String key);

	String[] splitText(String text, int width);

	Vector filterList(String text, int max);

	String joinFields(String first, String second, String third);

	String[] splitPair(String first, String second);

	int getCount();

	/**
	 * The selected flag tells the slot to draw in its highlighted form.
	 */
	void drawSlot(Graphics g, int x, int y, int w, int h, InputField field,
			boolean selected);

	void drawFrame(Graphics g, int x, int y, int w, int h, int a, int b, int c);

	void drawCaption(Graphics g, int x, int y, int w, int h, int a, int b, int c,
			String caption, int d, int e);

	void drawSprite(Graphics g, int x, int y, int w, int h, int srcX, int srcY,
			int srcW, int srcH, int dstX, int dstY, int frame, int[] xs,
			int[] ys, String name);

	void drawTriple(Graphics g, MenuItem a, MenuItem b, MenuItem c);

	void drawBox(Graphics g, int x, int y, int w, int h);

	/**
	 * Runs the bound action. Implementations here read dialog input at the moment they run, not
	 * when they are built.
	 */
	void execute();

	void drawItem(Graphics g, Slot slot);

	void drawItemBack(Graphics g, Slot slot);

	void drawItemFront(Graphics g, Slot slot);

	void drawItemSelected(Graphics g, Slot slot, boolean selected);

	void paintAll(Graphics g);

	int getHeight();

	void setListener(ScreenListener listener);

	void drawCheck(Graphics g, int x, int y, int size, boolean checked);

	void drawPanel(Graphics g, int x, int y, int w, int h, int color);

	void drawGrid(Graphics g, int x, int y, int cols, boolean flag, int count,
			int[] cells);

	void drawPoint(Graphics g, int x, int y);

	void drawLines(Graphics g, String a, String b, String c);

	void setPage(int page);

	void layout();

	void drawSlots(Graphics g, MenuItem a, MenuItem b, MenuItem c);

	void setSlots(MenuItem a, MenuItem b, MenuItem c);

	void drawBackground(Graphics g);

	void drawBar(Graphics g, int x, int y, int w, int h);

	void drawLabel(Graphics g, int x, int y, int w);

	void drawIcon(Graphics g, int x, int y, int w, int h, int i);

	void setTab(int tab);

	void drawOutline(Graphics g, int x, int y, int w, int h);

	void drawCursor(Graphics g, int x, int y, int w);

	void drawHighlight(Graphics g, int x, int y, int w);

	void drawShadow(Graphics g, int x, int y, int w, int h);

	void drawHint(Graphics g, int x, int y, int w, int h);

	void show();

	void hide();

	void clearSelection();

	void update();

	void dispose();

	void drawOverlay(Graphics g);

	void drawEntries(Graphics g, Vector entries, int x, int y);
}
