/*
 * Paints one plot: an optional badge, a level label when ChatManager.cursor is on its tile, the
 * crop sprite and, while the crop grows, water and fertilizer icons plus a panel of progress bar,
 * countdown and growth bar, shown for the cursor's tile or a selected targetId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GardenPlot extends MapObject {
	
	public int tileX;
	public int tileY;
	public int cropId;
	public short remainingSeconds;
	public short targetId = -1;
	public long endTime;
	public boolean hasHelper;
	public boolean hasFertilizer;
	public boolean hasWater;
	public boolean hasBadge = false;
	public byte stage;
	public byte progressPercent;
	public byte quality;
	public byte level;
	public int frame;
	
	public final void paint(Graphics g) {
		// Returns early when the plot lies outside the camera's horizontal view plus a 10-unit
		// margin.
		if (x * Dimens.scale < Tracker.getInstance().cameraX - 10 || tileX * Dimens.scale > Tracker.getInstance().cameraX + Display3.screenWidth + 10)
			return;
		
		if (hasBadge)
			g.drawImage(ChatManager.badgeImage, (x - 13) * Dimens.scale, (y - 18) * Dimens.scale, 0);
		
		int helperTileX = ChatManager.cursor.tileX;
		int helperTileY = ChatManager.cursor.tileY;
		if (tileX == helperTileX && tileY == helperTileY) {
			Display3.font.drawText(g, "lv" + level, x * Dimens.scale, (y - 44) * Dimens.scale, 1 << 1);
		}
		
		// cropId -1 marks an empty plot: only the badge and level label draw.
		if (cropId == -1)
			return;
		
		CropInfo cropInfo;
		(cropInfo = Catalog.itemAt(cropId)).draw(g, frame, x * Dimens.scale, y * Dimens.scale, 0x21);
		// limit = growTime*60 + extraTime*60, so growTime 2 and extraTime 1 give 180.
		int limit = cropInfo.growTime * 60 + cropInfo.extraTime * 60;
		// Icons and panel need remainingSeconds from 0 up to limit, with extraTime -1 lifting the
		// upper bound, and stage other than 100.
		if ((remainingSeconds <= limit || cropInfo.extraTime == -1)	&& stage != 100 && remainingSeconds >= 0) {
			if (hasWater)
				g.drawImage(ChatManager.statusIcons[1], (x + 5) * Dimens.scale, (y - 12) * Dimens.scale, Graphics.HCENTER | Graphics.VCENTER);
			if (hasFertilizer)
				g.drawImage(ChatManager.statusIcons[0], (x - 7) * Dimens.scale, y * Dimens.scale, Graphics.HCENTER | Graphics.VCENTER);
			
			if ((tileX == helperTileX && tileY == helperTileY) || (targetId != -1 && targetId == ChatManager.selectedId)) {
				int barX = helperTileX * 24 * Dimens.scale;
				int barY = helperTileY * 24 * Dimens.scale;
				if (targetId != -1 && targetId == ChatManager.selectedId) {
					barX = tileX * 24 * Dimens.scale;
					barY = tileY * 24 * Dimens.scale;
				}
				
				
				cropInfo.draw(g, 7, barX - 3, barY - 40 * Dimens.scale, 0x21);
				g.setColor(0x01);
				g.fillRect(barX - 4 * Dimens.scale, barY - 38 * Dimens.scale, 31 * Dimens.scale, 5 * Dimens.scale);
				g.setColor(0x00ff00);
				// Green width maps progressPercent onto 30 units: 50 gives 50*30/100 = 15 before
				// scaling.
				g.fillRect(barX - 3 * Dimens.scale, barY - 37 * Dimens.scale, progressPercent * 30 / 100 * Dimens.scale, 3 * Dimens.scale);
				g.setColor(0x26582a);
				g.drawRect(barX - 4 * Dimens.scale, barY - 38 * Dimens.scale, 31 * Dimens.scale, 4 * Dimens.scale);
				
				
				
				// timeLeft, clamped at 0, prints as unpadded h:m:s: growTime 1 and endTime 600
				// give 3600-600 = 3000, shown as 0:50:0; either count reaching 0 shows the
				// harvestable label instead.
				long timeLeft = cropInfo.growTime * 60 * 60 - endTime;
				long rawLeft = cropInfo.growTime * 60 - remainingSeconds;
				String timeText = "";
				
				if (timeLeft < 0)
					timeLeft = 0;
				
				long hours = timeLeft / 60 / 60;
				long minutes = timeLeft / 60 % 60 ;
				long seconds = timeLeft % 60 ;
				
				
				timeText += hours + ":" + minutes + ":" + seconds;
				if (rawLeft <= 0 || timeLeft <= 0)
					timeText = GameStrings.harvestableLabel;
				
				Display3.font.drawText(g, timeText, barX + 5 * Dimens.scale, barY - 49 * Dimens.scale, 0);
				
				
				
				// Fill is remainingSeconds as a share of growTime*60 on 30 units, kept within
				// 1..29 unless remainingSeconds exceeds growTime*60, which forces 30; growTime 2
				// and 60 seconds give 60*100/120 = 50, then 15.
				int fill = remainingSeconds * 100 / (cropInfo.growTime * 60) * 30 / 100;
				
				if (fill == 0)
					fill = 1;
				
				if (fill >= 30)
					fill = 29;
				
				if (cropInfo.growTime * 60 - remainingSeconds < 0)
					fill = 30;
				
				g.setColor(0x01);
				g.fillRect(barX - 4 * Dimens.scale, barY - 32 * Dimens.scale, 31 * Dimens.scale, 5 * Dimens.scale);
				g.setColor(255, 255, 0);
				g.fillRect(barX - 3 * Dimens.scale, barY - 31 * Dimens.scale, fill * Dimens.scale, 3 * Dimens.scale);
				g.setColor(0x26582a);
				g.drawRect(barX - 4 * Dimens.scale, barY - 32 * Dimens.scale, 31 * Dimens.scale, 4 * Dimens.scale);
				
				
				
				int helperOffset = 0;
				// helperOffset shifts fertilizer 6 units left and water sits 6 units further right
				// when both show, keeping them side by side.
				if (hasWater) {
					helperOffset = 1;
					ChatManager.statusSprites.draw(1, barX + (5 + (hasFertilizer ? 6 : 0)) * Dimens.scale, barY - 22 * Dimens.scale, 0, g);
				}
				if (hasFertilizer)
					ChatManager.statusSprites.draw(0, barX + (4 - helperOffset * 6) * Dimens.scale, barY - 22 * Dimens.scale, 0, g);
				
			}
		}
	}

}
