/*
 * Shows a room's list of selectable entries grouped under header rows: one column on tier 0
 * screens and a grid on larger tiers. setItems sorts the received entries by group and inserts
 * headers (kind -1). On grid tiers it also inserts filler cells (kind -2). layout sizes the cells
 * and feeds ScrollState, and drawList passes items, cell size and cursor to Display3.screen. Key
 * and touch moves go through selectIndex, and choosing an entry sends its kind through NetRequests
 * and closes the screen. applyRoom sets the static room name and room screen that drawList and the
 * title rely on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class BrowserScreen extends BaseScreen {
   /**
    * Shared screen created on first use by getInstance; its constructor runs layout, which reads
    * Display3's screen tier and width.
    */
   public static BrowserScreen instance;
   public static SpriteLoader tileSheet;
   public static String roomName;
   /**
    * Display list built by setItems, holding headers (kind -1), fillers (kind -2) and the received
    * entries; it is null until setItems runs, and layout skips the scroll metrics while it is.
    */
   private Vector items;
   /**
    * Index into items of the highlighted cell.
    */
   private int cursor;
   /**
    * Cells per row: 1 on tier 0, otherwise the screen width divided by cellSize.
    */
   private int columns = 0;
   private ActionItem leftButton;
   private int cellSize;
   private ActionItem rightButton;

   public BrowserScreen() {
      this.layout();
      this.createButtons();
   }

   public static BrowserScreen getInstance() {
      if (instance == null) {
         instance = new BrowserScreen();
      }

      return instance;
   }

   /**
    * roomIndex selects the name from gameMenuNames or gameNames, whichever
    * PopupOverlay.useMenuNames picks.
    */
   public static void applyRoom(int roomIndex, GameScene2 scene) {
      if (!PopupOverlay.useMenuNames) {
         roomName = GameStrings.gameNames[roomIndex];
      } else {
         roomName = GameStrings.gameMenuNames[roomIndex];
      }
      GameMessageHandler.roomScreen = scene;
   }

   /**
    * The background is always drawn, but the shadow box and centred title only on screens wider
    * than 200 pixels. The title's y places half of the font's getCount() above the middle of the
    * 44-unit box, and both the box and the title move up with ScrollState.scrollPos.
    */
   public static void drawTitle(Graphics graphics, String title) {
      Display3.screen.drawBackground(graphics);
      if (Display3.screenWidth > 200) {
         Display3.screen.drawShadow(graphics, Display3.centerX - 100 * Dimens.scale, 5 * Dimens.scale - ScrollState.scrollPos, 200 * Dimens.scale, 44 * Dimens.scale);
         Screen font = Display3.largeFont;
         if (Display3.screenTier == 0) {
            font = Display3.smallFont;
         }

         font.drawText(graphics, title, Display3.centerX, 5 * Dimens.scale - ScrollState.scrollPos + 22 * Dimens.scale - font.getCount() / 2, 2);
      }

   }

   /**
    * Headers (kind -1) cannot be chosen; any other kind is sent through NetRequests and the screen
    * closes.
    */
   private void selectCurrent() {
      byte kind = ((ListEntry)this.items.elementAt(this.cursor)).kind;
      if (kind != -1) {
         NetRequests.getInstance().sendSelection(kind);
         Display3.closeScreen();
      }

   }

   // Pads the list so that each group header starts a new row and fills that row alone.
   private boolean insertPadding() {
      for(int index = 0; index < this.items.size(); ++index) {
         ListEntry entry;
         if ((entry = (ListEntry)this.items.elementAt(index)).kind == -1) {
            int padding;
            // padding equals columns exactly when the header already starts a row, so nothing is
            // inserted then. Example with 3 columns: a header at index 4 gets 2 fillers before it
            // and moves to 6, then gets 2 fillers at 7 and 8, and index becomes 9.
            if ((padding = this.columns - index % this.columns) != this.columns) {
               for(int pad = 0; pad < padding; ++pad) {
                  this.items.insertElementAt(new ListEntry((byte)-2, entry.group), index);
               }

               index += padding;
            }

            for(int pad = 0; pad < this.columns - 1; ++pad) {
               this.items.insertElementAt(new ListEntry((byte)-2, entry.group), index + 1);
            }

            // Skips the header's row; the loop increment then passes one more cell, which is an
            // entry, since setItems places an entry after every header.
            index += this.columns;
         }
      }

      return false;
   }

   @Override
   public final void show() {
      Display3.screen.clearSelection();
      super.show();
      rightKey = rightButton;
      if (Display3.screenTier == 0) {
         centerKey = new ActionItem(GameStrings.selectLabel, 3);
      } else {
         centerKey = new ActionItem(GameStrings.findTableHint, 1);
      }

      scrolling = true;
      // layout runs again on each show so cell size and columns follow the current screen tier
      // before the cursor is reset to the first entry.
      this.layout();
      PopupOverlay.reset();
      this.cursor = this.columns;
      Display3.scrollState.scrollToIndex(this.cursor);
   }

   /**
    * Action 0 opens a menu whose action codes 1 to 3 are the cases of handleMenu, and the profile
    * item is added only on tier 0. Action 2 travels to destination 9 before closing.
    */
   @Override
   public final void handleAction(int action, int param) {
      Vector menu;
      switch(action) {
      case 0:
         (menu = new Vector()).addElement(new ActionItem(GameStrings.findTableHint, 1));
         menu.addElement(new ActionItem(GameStrings.updatesLabel, 2));
         if (Display3.screenTier == 0) {
            menu.addElement(Network.getInstance().profileItem);
         }

         menu.addElement(new ActionItem(GameStrings.viewAchievementsLabel, 3));
         MenuManager.getInstance().showMenu(menu, 0);
         break;
      case 1:
         this.selectCurrent();
         break;
      case 2:
         Navigator.getInstance().travel(9);
         Display3.closeScreen();
         break;
      case 3:
         this.selectCurrent();
      }

   }

   /**
    * On tier 0, indexes outside the list are ignored, and landing on a header jumps one cell past
    * it in the direction of travel, since columns is 1 there. A cursor at 0 or below wraps to the
    * last item: from cursor 1, moving up onto header 0 gives -1, which becomes size - 1. Other
    * tiers take the index as given.
    */
   @Override
   public final void selectIndex(int index, boolean confirm) {
      // A confirming tap on the cell that is already highlighted chooses it.
      if (confirm && this.cursor == index) {
         this.selectCurrent();
      }

      if (Display3.screenTier == 0) {
         if (index < 0) {
            return;
         }

         if (index >= this.items.size()) {
            return;
         }

         ListEntry target = (ListEntry)this.items.elementAt(index);
         if (target.kind == (byte)-1 || target.kind == -1) {
            // Skip over group headers
            if (index > this.cursor) {
               this.cursor = this.columns + index;
            } else {
               this.cursor = index - this.columns;
            }
         } else if (index >= 0 && index < this.items.size()) {
            this.cursor = index;
         }

         Display3.scrollState.scrollToIndex(this.cursor);
         if (this.cursor <= 0) {
            this.cursor = this.items.size() - 1;
            Display3.scrollState.scrollToIndex(this.cursor);
         }
      } else {
         this.cursor = index;
      }

   }

   /**
    * entries is reordered in place by a selection sort on group that swaps in a smaller group as
    * soon as it is seen. Entries of one group end up together, but not always in their received
    * order: groups 1a, 1b, 0 become 0, 1b, 1a.
    */
   public final void setItems(Vector entries) {
      // Sort entries by group
      for(int outer = 0; outer < entries.size(); ++outer) {
         ListEntry smallest = (ListEntry)entries.elementAt(outer);

         for(int inner = outer; inner < entries.size(); ++inner) {
            ListEntry candidate;
            if ((candidate = (ListEntry)entries.elementAt(inner)).group < smallest.group) {
               entries.setElementAt(smallest, inner);
               entries.setElementAt(candidate, outer);
               smallest = candidate;
            }
         }
      }

      this.items = new Vector();
      byte lastGroup = -1;

      // Insert a header entry before each group
      for(int index = 0; index < entries.size(); ++index) {
         ListEntry entry = (ListEntry)entries.elementAt(index);
         // A header goes before the first entry and wherever the group differs from the previous
         // entry's.
         if (lastGroup == -1 || entry.group != lastGroup) {
            this.items.addElement(new ListEntry((byte)-1, entry.group));
         }

         this.items.addElement(entry);
         lastGroup = entry.group;
      }

      // Fillers are needed only on grid tiers; in a single column each header already fills its
      // own row.
      if (Display3.screenTier != 0) {
         this.insertPadding();
      }

      // Index 0 is always the first header, and its row's fillers follow it, so the cursor starts on
      // the first entry.
      this.cursor = this.columns;
      this.layout();
   }

   @Override
   public final void drawScene(Graphics graphics) {
      this.drawList(graphics);
      PopupOverlay.drawSoftKeys(graphics, leftKey, centerKey, rightKey);
      Display3.drawHud(graphics);
   }

   @Override
   public final void drawList(Graphics graphics) {
      Display3.screen.drawBackground(graphics);
      drawTitle(graphics, "Ruangan " + roomName);
      Display3.screen.drawEntries(graphics, this.items, this.cellSize, this.cursor);
   }

   @Override
   public final void createButtons() {
      this.leftButton = new ActionItem(GameStrings.menuLabel, 0);
      new ActionItem(GameStrings.selectLabel, 1);
      this.rightButton = new ActionItem(GameStrings.closeLabel, 2);
      leftKey = this.leftButton;
      rightKey = this.rightButton;
   }

   /**
    * Tier 0 uses 50-pixel rows in one column, and tiers 1 and 2 use 80- and 150-pixel cells. The
    * grid is centred by the leftover width: a 300-pixel screen on tier 1 gives 3 columns and a
    * 30-pixel left margin.
    */
   public final void layout() {
      if (Display3.screenTier == 0) {
         this.cellSize = 50;
         this.columns = 1;
      } else {
         if (Display3.screenTier == 1) {
            this.cellSize = 80;
         } else if (Display3.screenTier == 2) {
            this.cellSize = 150;
         }

         this.columns = Display3.screenWidth / this.cellSize;
      }

      // The grid height counts items / columns rows plus 2 more. On tier 0 the list starts below a
      // top band of half a cell on screens narrower than 200 pixels, else 50 pixels.
      if (this.items != null && this.cellSize != 0) {
         if (Display3.screenTier == 0) {
            Display3.scrollState.setMetrics(0, Display3.screenWidth < 200 ? this.cellSize / 2 : 50, Display3.screenWidth, this.cellSize, Display3.screenWidth, this.items.size() * this.cellSize, Display3.screenWidth, Display3.screenHeight - (Display3.screenWidth < 200 ? this.cellSize / 2 : 50) - 4, this.items.size());
         } else {
            Display3.scrollState.setMetrics((Display3.screenWidth - this.cellSize * this.columns) / 2, 50 * Dimens.scale, this.cellSize, this.cellSize, Display3.screenWidth, (this.items.size() / this.columns + 2) * this.cellSize, Display3.screenWidth, Display3.screenHeight - 50 * Dimens.scale - 4, this.items.size());
         }

         Display3.scrollState.scrollToIndex(this.cursor);
      }

   }

   /**
    * Each menu choice closes this screen before sending its request or navigation.
    */
   @Override
   public final void handleMenu(int action, int param) {
      switch(action) {
      case 1:
         Display3.closeScreen();
         NetRequests.getInstance().sendRequestList();
         break;
      case 2:
         Display3.closeScreen();
         NetRequests.getInstance().sendRefresh();
         break;
      case 3:
         Display3.closeScreen();
         Navigator.getInstance().requestAchievements(GameMidlet.player.ticks);
      }

   }

   @Override
   public final void update() {
   }

   /**
    * On tier 0 the inherited frame handles the soft keys; other tiers pass them to Display3.screen
    * slots.
    */
   @Override
   public final void drawFrame() {
      if (Display3.screenTier != 0) {
         Display3.screen.setSlots(leftKey, centerKey, rightKey);
      } else {
         super.drawFrame();
      }

   }
}
