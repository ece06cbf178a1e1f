/*
 * Single modal text panel: callers fill lines, title and the bound fields, then open makes it
 * Display3.messagePanel. Its OK key (action 0) hides it and drops the shared instance, so the next
 * getInstance starts with a new empty panel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagePanel extends BaseSprite {
   public Vector lines;
   private static MessagePanel instance;
   public int top = 0;
   public int height;
   public int left;
   public int width;
   public int maxWidth;
   public String title = "";

   public static MessagePanel getInstance() {
      if (instance == null) {
         instance = new MessagePanel();
      }

      return instance;
   }

   public final void handleAction(int button, int param) {
      switch (button) {
         case 0:
            Display3.hidePanel();
            instance = null;
      }
   }

   public MessagePanel() {
      centerKey = new ActionItem(GameStrings.okLabel, 0);
   }

   public final void update() {
   }

   /**
    * A null or empty lines vector leaves the panel unshown.
    */
   public final void open() {
      if (this.lines != null && this.lines.size() > 0) {
         Display3.messagePanel = this;
      }

   }

   public final void paint(Graphics graphics) {
      Display3.screen.drawPanel(graphics, this.left, this.top, this.width, this.height, 0);
      // The first row starts below Display2's header height, shifted by the margin minus half a
      // row, and each line then advances one rowHeight.
      int lineY = this.top + Display2.headerHeight + (5 + Dimens.margin - Dimens.rowHeight / 2);

      for(int index = 0; index < this.lines.size(); ++index) {
         String line;
         // Lines starting with "0" are centred headings
         if ((line = (String)this.lines.elementAt(index)).substring(0, 1).equals("0")) {
            // The leading marker character is stripped and the rest centred on the panel; other
            // lines are drawn whole, left-aligned 15 units in.
            Display3.titleFont.drawText(graphics, line.substring(1), this.left + this.width / 2, lineY + 3 + Dimens.rowHeight / 2 - Dimens.lineHeight / 2, 2);
         } else {
            Display3.font.drawText(graphics, line, this.left + 15, lineY + 3, 0);
         }

         lineY += Dimens.rowHeight;
      }

      super.paint(graphics);
   }
}
