/*
 * A character-creation screen. start gives the player one random item from each of three rarity
 * lists for the current mode, plus item id 4 and a zero item, then shows a framed panel.
 * refreshItems sorts IconLoader.sprites into lists by rarity 50, 20 and 10. Moving the cursor on
 * tab 0 flips the mode between 1 and 2 and rebuilds those lists; on other tabs it reapplies the
 * cursor index to each player item by rarity. Command 0 asks a yes/no question, and either answer
 * shows a busy message and sends the character through Navigator; showResult handles the outcome.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class LevelSelectScreen extends BaseScreen {
	private static LevelSelectScreen instance;
	private byte mode = 1;
	private int cursor;
	public int hintTimer;
	public int flashTimer;
	private Vector rareItems;
	private Vector commonItems;
	private Vector uncommonItems;
	private int tickCount = 0;

	public static LevelSelectScreen getInstance() {
		if (instance == null) {
			instance = new LevelSelectScreen();
		}
		return instance;
	}

	public final void handleAction(int promptKey, int arg) {
		switch (promptKey) {
			case 0: {
				Vector options = new Vector();
				options.addElement(new ActionItem(GameStrings.yesLabel, 0, this));
				options.addElement(new ActionItem(GameStrings.noLabel, 1, this));
				Display3.showMenu(GameStrings.askTutorialHintPrompt, options);
				break;
			}
		}
	}

	public final void handleMenu(int action, int param) {
		switch (action) {
			case 0:
				showNotice();
				break;
			case 1:
				showNotice();
				break;
		}
	}

	public final void start() {
		GameMidlet.player.facing = 0;
		// effects is replaced with an empty Vector before refreshItems, so refreshSelection finds
		// nothing to remap and the five items are added afterwards.
		GameMidlet.player.effects = new Vector();
		this.refreshItems();
		this.rightKey = new ActionItem(GameStrings.finishLabel, 0);
		ItemEntry topChoice = new ItemEntry();
		// Each pick takes a random index into the list that refreshItems built for the current
		// mode.
		int idx = MathUtil.random.nextInt(this.uncommonItems.size());
		topChoice.itemId = ((SpriteFrames) this.uncommonItems.elementAt(idx)).id;
		GameMidlet.player.addItem(topChoice);
		ItemEntry secondChoice = new ItemEntry();
		idx = MathUtil.random.nextInt(this.commonItems.size());
		secondChoice.itemId = ((SpriteFrames) this.commonItems.elementAt(idx)).id;
		GameMidlet.player.addItem(secondChoice);
		ItemEntry lineChoice = new ItemEntry();
		lineChoice.itemId = 4;
		GameMidlet.player.addItem(lineChoice);
		ItemEntry bottomChoice = new ItemEntry();
		idx = MathUtil.random.nextInt(this.rareItems.size());
		bottomChoice.itemId = ((SpriteFrames) this.rareItems.elementAt(idx)).id;
		GameMidlet.player.addItem(bottomChoice);
		ItemEntry cueItem = new ItemEntry((short) 0);
		GameMidlet.player.addItem(cueItem);
		GameMidlet.player.refresh();
		// The panel is 150*scale wide, and 290 tall at scale 2 or 170 otherwise.
		Display2.getInstance().show(GameStrings.createCharacterLabel, (Dimens.scale * 150), (Dimens.scale == 2 ? 290 : 170), 1);
		super.start();
	}

	private void refreshItems() {
		GameMidlet.player.mode = this.mode;
		if (this.rareItems != null) {
			this.rareItems.removeAllElements();
			this.commonItems.removeAllElements();
			this.uncommonItems.removeAllElements();
		}
		this.rareItems = new Vector();
		this.commonItems = new Vector();
		this.uncommonItems = new Vector();
		for (int index = 0; index < IconLoader.sprites.length; ++index) {
			SpriteFrames cue;
			if (!(IconLoader.sprites[index] instanceof SpriteFrames) || (cue = IconLoader.sprites[index]) == null) continue;
			// Only sprites of the current mode or of type 0, on layer 0, are kept; rarity 50, 20
			// or 10 picks the list, and any other rarity is dropped.
			if (cue.typeId != this.mode && cue.typeId != 0 || cue.layer != 0) continue;
			if (cue.rarity == 50) {
				this.rareItems.addElement(cue);
				continue;
			}
			if (cue.rarity == 20) {
				this.commonItems.addElement(cue);
				continue;
			}
			if (cue.rarity != 10) continue;
			this.uncommonItems.addElement(cue);
		}
		// Resetting the cursor before refreshSelection moves each player item to the first entry
		// of its rarity list in the new mode.
		this.cursor = 0;
		this.refreshSelection();
		// State 10 is left as it is; any other state is reset to 1.
		if (GameMidlet.player.state != 10) {
			GameMidlet.player.state = 1;
		}
		GameMidlet.player.refresh();
	}

	private static void showNotice() {
		Display3.busy = true;
		Display3.showMessage(new StringBuffer(String.valueOf(GameStrings.createCharacterLabel)).append("...").toString());
		Navigator.getInstance().sendCharacter();
	}

	public final void update() {
		if (this.hintTimer > 0) {
			--this.hintTimer;
		}
		if (this.flashTimer > 0) {
			--this.flashTimer;
		}
		++this.tickCount;
		// Every 51 updates the state is re-rolled, unless it is 10: it becomes 1 when nextInt(3)
		// returns 0, otherwise 0.
		if (this.tickCount > 50) {
			this.tickCount = 0;
			int variant = MathUtil.random.nextInt(3);
			if (GameMidlet.player.state != 10) {
				if (variant == 0) {
					GameMidlet.player.state = 1;
				} else {
					GameMidlet.player.state = 0;
				}
			}
		}
		GameMidlet.player.updateBubble();
	}

	/**
	 * Tabs wrap within 0 and 1: a value below 0 becomes 1, and one above 1 becomes 0.
	 */
	public final void setTab(int newTab) {
		this.tab = newTab;
		if (this.tab < 0) {
			this.tab = 1;
		}
		if (this.tab > 1) {
			this.tab = 0;
		}
	}

	/**
	 * The cursor wraps between 0 and 1. On tab 0 every call flips the mode between 1 and 2 and
	 * rebuilds the lists, which resets the cursor to 0; on other tabs the cursor is applied to the
	 * current items.
	 */
	public final void shiftCursor(int delta) {
		this.cursor += delta;
		if (this.cursor < 0) {
			this.cursor = 1;
		}
		if (this.cursor > 1) {
			this.cursor = 0;
		}
		if (this.tab == 0) {
			if (this.mode == 1) {
				this.mode = 2;
			} else {
				this.mode = 1;
			}
			this.refreshItems();
		} else {
			this.refreshSelection();
		}
	}

	public final void release() {
		Display3.renderer.dispose();
		super.release();
	}

	/**
	 * Each item's current sprite rarity decides which list the cursor indexes; an item whose list
	 * is empty or too short for the cursor keeps its id.
	 */
	private void refreshSelection() {
		for (int i = 0; i < GameMidlet.player.effects.size(); ++i) {
			ItemEntry choice = (ItemEntry) GameMidlet.player.effects.elementAt(i);
			SpriteFrames cue = (SpriteFrames) IconLoader.getSprite(choice.itemId);
			if (cue.rarity == 50 && this.rareItems.size() != 0 && this.cursor < this.rareItems.size()) {
				choice.itemId = ((SpriteFrames) this.rareItems.elementAt(this.cursor)).id;
			}
			if (cue.rarity == 20 && this.commonItems.size() != 0 && this.cursor < this.commonItems.size()) {
				choice.itemId = ((SpriteFrames) this.commonItems.elementAt(this.cursor)).id;
			}
			if (cue.rarity != 10 || this.uncommonItems.size() == 0 || this.cursor >= this.uncommonItems.size()) continue;
			choice.itemId = ((SpriteFrames) this.uncommonItems.elementAt(this.cursor)).id;
		}
		GameMidlet.player.refresh();
	}

	public final void paint(Graphics g) {
		Display3.backdrop.drawBackground(g);
		Display3.backdrop.drawOverlay(g);
		Display3.drawHud(g);
		Display2.getInstance().paint(g);
		g.translate(Display2.getInstance().originX, Display2.getInstance().originY);
		Display3.renderer.drawSelect(g, this.tab, this.mode, this.hintTimer, this.flashTimer);
		super.paint(g);
	}

	/**
	 * Closes the current dialog first, then success triggers a Network sync and failure shows the
	 * creation-failed message.
	 */
	public static void showResult(boolean success) {
		Display3.closeDialog();
		if (success) {
			Network.getInstance().sync();
		} else {
			Display3.showError(GameStrings.createCharacterFailedMessage);
		}
	}
}
