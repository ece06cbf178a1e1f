/*
 * Shows a scrollable list screen over the background of the screen it opened from, filled from
 * binary list payloads stored by key in the static cache. parseFriendData decodes a payload into
 * simple ListEntry rows (mode 5) or Character rows (mode 6, or mode 0 for the friend list key). It
 * hands them to applyItems, which stores them in the shared static items vector and, for the
 * friend list, in cachedItems, then builds soft keys from the option table. paint draws only the
 * rows visible at the current ScrollState position and scrolls the selected row's overlong text
 * sideways. Commands come back through handleAction and handleMenu, which act on the selected row.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Most list state is static, so it is shared by every caller of getInstance.
 */
public final class FriendListScreen extends BaseScreen {

   public static FriendListScreen instance;
   public BaseScreen previousScreen;
   /**
    * Picks the row layout: 5 draws ListEntry rows, while 0 and 6 draw Character rows; 0 also marks
    * the friend list, which applyItems caches.
    */
   private int mode;
   /**
    * Rows currently shown; the close action sets it to null until the next applyItems, which is
    * why updateLayout checks it.
    */
   public static Vector items = new Vector();
   private ActionItem closeKey;
   /**
    * Rows from the last friend list parse; findItemById and action 4 read it, and reload closes
    * the screen when it is null.
    */
   public static Vector cachedItems;
   private int rowHeight;
   /**
    * Step taken by applyItems when the friend list arrives: 1 shows the main screen, 2 closes this
    * screen and issues request 1, and anything else shows this screen; it is reset to 0 after that
    * arrival.
    */
   public static byte pendingAction = 0;
   /**
    * Set true when a friend list is applied, and back to false when pendingAction is 2.
    */
   public static boolean loading = false;
   public int selectedIndex;
   public static String friendListKey = "friendlist";
   /**
    * Raw list payloads keyed by list key, decoded on demand by loadFromCache.
    */
   public static Hashtable cache = new Hashtable();
   /**
    * When true, the next parseFriendData keeps the existing command widget instead of building
    * one, then clears the flag.
    */
   private boolean suppressLoad = false;
   private String title;
   private boolean hideSelection = false;
   /**
    * Sideways scroll position of the selected row's text. Starting at -20 holds the text still for
    * ten paint passes, because it grows by 2 per pass and negative values draw as 0.
    */
   private int scrollOffset = -20;
   /**
    * Command behind the right soft key, also run when the already selected row is picked again.
    */
   private ActionItem commandWidget;


   public static FriendListScreen getInstance() {
      if(instance == null) {
         instance = new FriendListScreen();
      }

      return instance;
   }

   /**
    * Records the screen it opened over as previousScreen, whose background paint draws behind the
    * list. The main menu, Messages and this screen are not recorded, so paint falls back to the
    * main screen background.
    */
   public final void onShow() {
      this.selectedIndex = 0;
      this.closeKey = new ActionItem(GameStrings.closeLabel, 1);
      this.centerKey = this.closeKey;
      this.previousScreen = null;
      if(Display3.currentScreen != MainMenuScreen.getInstance() && Display3.currentScreen != Messages.getInstance() && Display3.currentScreen != getInstance()) {
         this.previousScreen = Display3.currentScreen;
      }

      this.updateLayout();
      super.onShow();
      // Layouts other than 0 draw no highlight; only setHideSelection turns it back on.
      if(Display3.layoutMode > 0) {
         this.hideSelection = true;
      }

   }

   /**
    * Feeds the scroll state the list geometry. Content height is row count times rowHeight, so 10
    * rows at rowHeight 40 give 400 pixels. The viewport is the panel height less 5, the header and
    * two gaps, the same height paint clips to.
    */
   public final void layoutItems() {
      Display3.scrollState.setMetrics(20, Display2.getInstance().contentTop + Display2.headerHeight + Dimens.smallGap, Display3.screenWidth - 40, this.rowHeight, Display3.screenWidth - 40, items.size() * this.rowHeight, Display3.screenWidth - 40, Display2.getInstance().panelHeight - 5 - (Display2.headerHeight + 2 * Dimens.smallGap), items.size());
      // The scroll bar gets a content size only when there are rows.
      if(items.size() > 0) {
         ScrollBar.getInstance().setContent(items.size() * this.rowHeight, Display2.getInstance().panelHeight - 5 - (Display2.headerHeight + 2 * Dimens.smallGap));
      }

   }

   /**
    * Sizes the panel for the current layout, then sets contentTop, which layoutItems and paint use
    * as the list's top edge, so that assignment must come before layoutItems.
    */
   public final void updateLayout() {
      if(Display3.layoutMode == 0) {
         Display2.getInstance().show(this.title, Display3.screenWidth - 20, Display3.viewHeight - Display3.bottomBarHeight - 20, 1);
      } else {
         // The non-zero layout scales the side margin and grows the panel by 7 scaled pixels while
         // the popup overlay is visible.
         Display2.getInstance().show(this.title, Display3.screenWidth - 20 * Dimens.scale, Display3.screenHeight - Display3.topBarHeight - Display3.bottomBarHeight - 10 + (PopupOverlay.visible?7 * Dimens.scale:0), 1);
      }

      Display2.getInstance().contentTop = 10 + Display3.topBarHeight;
      if(items != null) {
         this.layoutItems();
      }

   }

   /**
    * rowHeight scales with Dimens.scale, and paint divides by it to find which rows are visible.
    */
   public FriendListScreen() {
      this.mode = 0;
      this.rowHeight = 40 * Dimens.scale;
   }

   /**
    * An out-of-range index leaves the selection unchanged, but the sideways scroll resets either
    * way, so the row's text starts again from its left edge.
    */
   public final void selectIndex(int index, boolean activate) {
      // selecting the already selected row triggers its command
      if(activate && index == this.selectedIndex) {
         this.activateWidget(this.commandWidget);
      }

      this.scrollOffset = -20;
      if(index >= 0 && index < items.size()) {
         this.selectedIndex = index;
      }

   }

   public final void setHideSelection(boolean hideSelection) {
      this.hideSelection = hideSelection;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, Display3.screenWidth, Display3.screenHeight);
      if(this.previousScreen != null) {
         this.previousScreen.drawBackground(g);
      } else {
         Network.getMainScreen().drawBackground(g);
      }

      Display2.getInstance().paint(g);
      g.translate(0, Display2.getInstance().contentTop + Display2.headerHeight + Dimens.smallGap);
      g.setClip(0, 0, Display3.screenWidth, Display3.screenHeight);
      // Only rows on screen are drawn: first is the row at the scroll position, and last is one
      // screen of rows later, capped at the row count. With rowHeight 40, scrollPos 100 and
      // screenHeight 320, first is 2 and last is 2 + 280/40 + 1 = 10.
      int first;
      if((first = ScrollState.scrollPos / this.rowHeight) < 0) {
         first = 0;
      }

      int last;
      if((last = first + (Display3.screenHeight - 40) / this.rowHeight + 1) > items.size()) {
         last = items.size();
      }

      if(this.mode == 5) {
         int rowY = 0 + this.rowHeight * first;

         for(int index = first; index < last; ++index) {
            // The clip is set again on every pass because each pass changes and restores the
            // translation; it keeps drawing inside the panel below the header.
            g.setClip(10 * Dimens.scale + 4 + Dimens.scale, 0, Display2.getInstance().panelWidth - 8 - (Dimens.scale << 1), Display2.getInstance().panelHeight - 5 - (Display2.headerHeight + 2 * Dimens.smallGap));
            g.translate(0, -ScrollState.scrollPos);
            ListEntry entry = (ListEntry)items.elementAt(index);
            int textOffset = 0;
            if(!this.hideSelection && index == this.selectedIndex) {
               Display3.selectionBox.drawBar(g, 10 * Dimens.scale + 3 + 2 * Dimens.scale, rowY + 2, Display3.screenWidth - 20 * Dimens.scale - 6 - 4 * Dimens.scale, this.rowHeight - 4);
               // scroll a subtitle that is wider than the panel
               if(entry.subtitleWidth > Display2.getInstance().panelWidth - 40) {
                  this.scrollOffset += 2;
                  // Once the offset passes the overflow it restarts at -20. With subtitleWidth 200
                  // and panelWidth 200 the overflow is 40, so offsets run from -20 to 40 in steps
                  // of 2 before wrapping.
                  if(this.scrollOffset > entry.subtitleWidth - (Display2.getInstance().panelWidth - 40)) {
                     this.scrollOffset = -20;
                  }
               }

               // Negative offsets are clamped to 0, which gives the pause before the text starts
               // moving.
               textOffset = this.scrollOffset;
               if(this.scrollOffset < 0) {
                  textOffset = 0;
               }
            }

            // The title sits after the icon plus a 4-pixel gap; the subtitle starts at the left
            // margin and shifts left by the scroll offset.
            int iconWidth = IconLoader.loadTile(entry.iconId).width + 4;
            IconLoader.drawIcon(g, entry.iconId, 10 * Dimens.scale + 10 + iconWidth / 2, rowY + this.rowHeight / 2 - 12 * Dimens.scale + Dimens.lineHeight / 2, 3);
            Display3.nameText.drawText(g, entry.title, 10 * Dimens.scale + 10 + iconWidth, rowY + this.rowHeight / 2 - 12 * Dimens.scale, 0);
            Display3.labelText.drawText(g, entry.subtitle, 10 * Dimens.scale + 10 - textOffset, rowY + this.rowHeight / 2 + 3 * Dimens.scale, 0);
            rowY += this.rowHeight;
            g.translate(0, ScrollState.scrollPos);
         }
      } else if(this.mode == 6 || this.mode == 0) {
         int rowY = 0 + this.rowHeight * first;

         for(int index = first; index < last; ++index) {
            int subtitleShift = 0;
            g.setClip(10 * Dimens.scale + 4, 0, Display2.getInstance().panelWidth - 8, Display2.getInstance().panelHeight - 5 - (Display2.headerHeight + 2 * Dimens.smallGap));
            g.translate(0, -ScrollState.scrollPos);
            // Rows in these modes must be Character objects; parseFriendData builds them for any
            // list type other than 0.
            Character character = (Character)items.elementAt(index);
            int textOffset = 0;
            if(!this.hideSelection && index == this.selectedIndex) {
               Display3.selectionBox.drawBar(g, 10 * Dimens.scale + 3 + 2 * Dimens.scale, rowY + 2, Display3.screenWidth - 20 * Dimens.scale - 6 - 4 * Dimens.scale, this.rowHeight - 4);
               int textWidth;
               // Same sideways scroll as mode 5, but measured on the title against the panel width
               // less the avatar column: 57 pixels at scale 1, plus 30 for each further scale
               // step.
               if((textWidth = Display3.labelText.textWidth(character.title)) > Display2.getInstance().panelWidth - (57 + (Dimens.scale - 1) * 30)) {
                  this.scrollOffset += 2;
                  if(this.scrollOffset > textWidth - (Display2.getInstance().panelWidth - (57 + (Dimens.scale - 1) * 30))) {
                     this.scrollOffset = -20;
                  }
               }

               textOffset = this.scrollOffset;
               if(this.scrollOffset < 0) {
                  textOffset = 0;
               }
            }

            // Draws the character in the left column, anchored near the bottom of the row.
            character.paintAt(g, 10 * Dimens.scale + 25 + (Dimens.scale - 1) * 20, rowY + this.rowHeight - 5 * Dimens.scale, false);
            int iconShift = 0;
            // -1 means no icon; a head icon also moves the name right by twice iconShift.
            if(character.headIcon != -1) {
               iconShift = 6 * Dimens.scale;
               IconLoader.drawIcon(g, character.headIcon, 60 + (Dimens.scale - 1) * 30 + iconShift, rowY + this.rowHeight / 2 - 12 * Dimens.scale + Dimens.lineHeight / 2, 3);
            }

            // Narrows the clip to the text column so scrolling text cannot draw over the avatar;
            // the top is scrollPos because the graphics are translated by minus scrollPos here.
            g.setClip(60 + (Dimens.scale - 1) * 30, ScrollState.scrollPos, Display2.getInstance().panelWidth - (47 + (Dimens.scale - 1) * 30), Display2.getInstance().panelHeight - 5 - (Display2.headerHeight + 2 * Dimens.smallGap));
            Display3.nameText.drawText(g, character.playerName, 60 + (iconShift << 1) + (Dimens.scale - 1) * 30, rowY + this.rowHeight / 2 - 12 * Dimens.scale, 0);
            if(character.rightIcon != -1) {
               IconLoader.drawIcon(g, character.rightIcon, 60 + 6 * Dimens.scale + (iconShift << 1) + (Dimens.scale - 1) * 30 + Display3.nameText.textWidth(character.playerName), rowY + this.rowHeight / 2 - 12 * Dimens.scale + Dimens.lineHeight / 2, 3);
            }

            // A badge pushes the title right by 12 scaled pixels and moves with the scroll offset.
            if(character.badgeIcon != -1) {
               subtitleShift = 12 * Dimens.scale;
               IconLoader.drawIcon(g, character.badgeIcon, 60 - textOffset + (Dimens.scale - 1) * 30 + 6 * Dimens.scale, rowY + this.rowHeight / 2 + 3 * Dimens.scale + Dimens.badgeHeight / 2, 3);
            }

            Display3.labelText.drawText(g, character.title, 60 - textOffset + (Dimens.scale - 1) * 30 + subtitleShift, rowY + this.rowHeight / 2 + 3 * Dimens.scale, 0);
            rowY += this.rowHeight;
            g.translate(0, ScrollState.scrollPos);
         }
      }

      ScrollBar.getInstance().paint(g, Display3.screenWidth - 10 * Dimens.scale - 9 - Dimens.scale);
      Display3.drawOverlay(g);
      // While the popup overlay is visible it draws the soft keys in place of the base screen
      // paint.
      if(PopupOverlay.visible) {
         PopupOverlay.drawSoftKeys(g, this.leftKey, this.centerKey, this.rightKey);
      } else {
         super.paint(g);
      }
   }

   public final void drawFrame() {
      // With the popup visible in a non-zero layout, the three keys go straight into the screen's
      // slots instead of through the base frame.
      if(PopupOverlay.visible && Display3.layoutMode != 0) {
         Display3.screen.setSlots(this.leftKey, this.centerKey, this.rightKey);
      } else {
         super.drawFrame();
      }

   }

   /**
    * Passes scrolling on to the screen behind, then updates the scroll bar with the current and
    * target scroll positions.
    */
   public final void onScroll() {
      if(this.previousScreen != null) {
         this.previousScreen.onScroll();
      }

      ScrollBar.getInstance().onDrag(ScrollState.scrollPos, ScrollState.scrollTarget);
   }

   /**
    * Installs a decoded list. For the friend list (mode 0) it also caches the rows and acts on
    * pendingAction; for Character lists it tidies each row's items. Selection and layout are reset
    * in every case.
    */
   private void applyItems(Vector list, BaseScreen previousScreen) {
      // previousScreen is replaced only when this screen is not already showing, so reopening over
      // itself keeps the original background.
      if(Display3.currentScreen != getInstance()) {
         this.previousScreen = previousScreen;
      }

      switch(this.mode) {
      case 0:
         loading = true;
         cachedItems = list;
         if(pendingAction == 1) {
            Network.getMainScreen();
            Network.showScreen(Network.mainScreen);
         } else if(pendingAction == 2) {
            loading = false;
            Display3.closeScreen();
            RequestManager.getInstance().request(1);
         } else if(Display3.currentScreen != this) {
            this.onShow();
         }

         pendingAction = 0;
         break;
      default:
         break;
      }

      items = null;
      items = list;
      // Mode 5 rows are ListEntry objects and have no items to tidy.
      if(this.mode != 5) {
         for(int i = 0; i < items.size(); ++i) {
            Character character;
            (character = (Character)items.elementAt(i)).removeEmptyItems();
            character.sortItems();
         }
      }

      this.selectedIndex = 0;
      this.centerKey = this.closeKey;
      this.layoutItems();
   }

   /**
    * Shows the friend list again from the cached payload; with no cached rows it closes the screen
    * and sends a cancel request instead. The selectMode setup runs after the parse, because
    * parseFriendData clears suppressLoad and installs its own command. Setting it afterwards swaps
    * that command for Select (action 4, open chat) and keeps it through the next parse.
    */
   public final void reload(boolean selectMode) {
      this.mode = 0;
      if(cachedItems == null) {
         Display3.closeScreen();
         NetRequests.getInstance().sendCancel();
      } else {
         this.previousScreen = Display3.currentScreen;
         this.loadFromCache(friendListKey);
         if(Display3.currentScreen != this) {
            this.onShow();
         }
      }

      if(selectMode) {
         this.suppressLoad = true;
         this.commandWidget = new ActionItem(GameStrings.selectLabel, 4);
         if(Display3.layoutMode == 0) {
            this.rightKey = this.commandWidget;
         }
      }

   }

   /**
    * Searches the friend list cache row by row for a matching ticks value and returns null when
    * none matches. cachedItems must be non-null, or size() throws NullPointerException.
    */
   public static Character findItemById(int id) {
      int count = cachedItems.size();

      for(int i = 0; i < count; ++i) {
         Character character;
         if((character = (Character)cachedItems.elementAt(i)).ticks == id) {
            return character;
         }
      }

      return null;
   }

   /**
    * The busy indicator is cleared whether or not the key is cached; with no stored payload it
    * returns false and leaves the list as it was.
    */
   public final boolean loadFromCache(String key) {
      byte[] data = (byte[])cache.get(key);
      Display3.clearBusy();
      if(data == null) {
         return false;
      } else {
         this.parseFriendData(data, key);
         return true;
      }
   }

   /**
    * Decodes one list payload: UTF title, int list id, byte type, byte flag, short row count, the
    * rows, then a byte option count with a byte id and a UTF label per option. Type 0 rows are
    * ListEntry (short icon, UTF title, UTF subtitle). Other types give Character rows: byte item
    * count, that many short items, int ticks, short head icon, two more shorts only for the friend
    * list key, UTF name, UTF title.
    */
   public final void parseFriendData(byte[] data, String key) {
      String[] optionLabels = null;
      byte[] optionIds = null;
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream in = new DataInputStream(byteStream);

      try {
         String listTitle = in.readUTF();
         int listId = in.readInt();
         byte listType = in.readByte();
         byte listFlag = in.readByte();
         short count = in.readShort();
         Vector list = new Vector();
         if(listType == 0) {
            this.mode = 5;

            for(int i = 0; i < count; ++i) {
               ListEntry entry;
               (entry = new ListEntry()).iconId = in.readShort();
               entry.title = in.readUTF();
               entry.subtitle = in.readUTF();
               // Subtitle width is measured once here, so paint can decide whether to scroll it
               // without measuring again.
               entry.subtitleWidth = Display3.labelText.textWidth(entry.subtitle);
               list.addElement(entry);
            }
         } else {
            this.mode = 6;

            for(int i = 0; i < count; ++i) {
               Character character;
               (character = new Character()).facing = 0;
               byte itemCount = in.readByte();
               character.effects = new Vector();

               for(int j = 0; j < itemCount; ++j) {
                  character.addItem(new ItemEntry(in.readShort()));
               }

               character.ticks = in.readInt();
               character.headIcon = in.readShort();
               // The row layout depends on the key, so the same bytes decode differently under
               // another key.
               if(key.equals(friendListKey)) {
                  character.rightIcon = in.readShort();
                  character.badgeIcon = in.readShort();
               }

               character.playerName = in.readUTF();
               character.title = in.readUTF();
               list.addElement(character);
            }
         }

         byte optionCount;
         if((optionCount = in.readByte()) > 0) {
            optionLabels = new String[optionCount];
            optionIds = new byte[optionCount];

            for(int i = 0; i < optionCount; ++i) {
               optionIds[i] = in.readByte();
               optionLabels[i] = in.readUTF();
            }
         }

         // The friend list switches to mode 0 before applyItems, so its rows are cached and
         // pendingAction is acted on.
         if(key.equals(friendListKey)) {
            this.mode = 0;
         }

         getInstance().applyItems(list, Display3.currentScreen);
         this.title = listTitle;
         this.updateLayout();
         // The friend list (mode 0) was shown, or left, by applyItems.
         if(this.mode != 0 && Display3.currentScreen != this) {
            this.onShow();
         }

         this.leftKey = null;
         // The menu key exists only when the payload lists options; OptionMenu gets the key, list
         // id and flag along with them.
         if(optionCount > 0) {
            this.leftKey = new ActionItem(GameStrings.menuLabel, new OptionMenu(this, key, optionLabels, listId, listFlag, optionIds));
         }

         // Friend list rows get a command mapped to action 0, which opens the selected player's
         // profile. Other lists get a Select command that passes the list id and flag to
         // ListCallback.
         if(!this.suppressLoad) {
            if(key.equals(friendListKey)) {
               this.commandWidget = new ActionItem(GameStrings.textMessageLabel, 0);
               if(Display3.layoutMode == 0) {
                  this.rightKey = this.commandWidget;
               }
            } else if(!this.suppressLoad) {
               this.commandWidget = new ActionItem(GameStrings.selectLabel, new ListCallback(this, listId, listFlag));
               if(Display3.layoutMode == 0) {
                  this.rightKey = this.commandWidget;
               }
            }
         }

         this.suppressLoad = false;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void handleAction(int action, int arg) {
      Actor actor;
      switch(action) {
      // Opens the selected player's profile, set to return to the screen this list opened over.
      case 0:
         if(this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
            actor = (Character)items.elementAt(this.selectedIndex);
            ProfileNavigator.getInstance().open(actor.ticks, actor.playerName);
            ProfileNavigator.getInstance().setReturn(this.previousScreen);
         }
         return;
      case 1:
         // Closing drops the keys and rows and turns off scrolling before the screen behind, or
         // the main screen, is shown again.
         this.rightKey = null;
         this.centerKey = null;
         this.leftKey = null;
         items = null;
         Display3.scrollState.scrollEnabled = false;
         if(this.previousScreen == null) {
            Network.getMainScreen().onShow();
         } else {
            this.previousScreen.onShow();
         }
         return;
      case 2:
         return;
      case 3:
         // Removes the selected friend by ticks value and closes; showOptions arms this action.
         actor = (Character)items.elementAt(getInstance().selectedIndex);
         RequestManager.getInstance().remove(actor.ticks);
         Display3.closeScreen();
         return;
      case 4:
         // Opens a chat with the selected friend, read from cachedItems, which holds the same rows
         // as items for the friend list.
         Display3.closeScreen();
         ChatManager.getInstance().openChat(((Character)cachedItems.elementAt(this.selectedIndex)).ticks, true);
         break;
      default:
         break;
      }

   }

   /**
    * In layout 0 the command also goes on the right soft key; otherwise it runs only when the
    * selected row is picked again.
    */
   public final void showOptions() {
      this.commandWidget = new ActionItem(GameStrings.selectLabel, 3);
      if(Display3.layoutMode == 0) {
         this.rightKey = this.commandWidget;
      }

   }

   public final void handleMenu(int code, int arg) {
      switch(code) {
      case 50:
         NetRequests.getInstance().sendCancel();
         break;
      case 51:
         // The remove entry: Select then removes the friend chosen.
         this.showOptions();
         break;
      default:
         break;
      }
   }

   /**
    * Drops the stored friend list, so the next reload closes the screen instead of showing it.
    */
   public static void clearCache() {
      cache.remove(friendListKey);
      cachedItems = null;
   }

   /**
    * Reports whether reload's select mode is still set for the next parse.
    */
   static boolean isReloadPending(FriendListScreen screen) {
      return screen.suppressLoad;
   }
}
