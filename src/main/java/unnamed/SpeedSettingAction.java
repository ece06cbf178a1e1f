/*
 * Keeps a speed setting from 0 to 100 in a one-byte record store and loads it into the static
 * speed field when the class is first used. Mode 1 opens the input dialog showing the current
 * speed, with a new mode-0 action as its callback. Mode 0 parses the entered text and rejects
 * empty, non-numeric or out-of-range input with a speech bubble. Otherwise it writes the value as
 * the store's first record and reloads speed from the store. Any other mode does nothing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMidlet;

public final class SpeedSettingAction implements Screen {

    public static long speed;
    private static RmsStore store;
	static {
        store = new RmsStore("SettingSpeedStore");
        speed = store.readFirstByte();
    }

    private int mode;

    public SpeedSettingAction(int i) {
        this.mode = i;
    }

    /**
     * Used for status messages as well as errors; the player's current bubble is cleared before
     * the new bubble is added.
     */
    private static void showError(String message) {
        GameMidlet.player.currentBubble = null;
        GameMidlet.player.addBubble(300, message, (byte) 1);
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                String valueStr = Display3.inputDialog.input.text;
                int value;
                if (valueStr != null && valueStr.length() != 0) {
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException e) {
                        SpeedSettingAction.showError("Terjadi kesalahan!");
                        return;
                    }
                    // The range check keeps the value within a byte, so 100 is stored as 100
                    // without wrapping.
                    if (value < 0 || value > 100) {
                        SpeedSettingAction.showError("Kecepatan harus berada dalam rentang 0 hingga 100. Semakin rendah nilainya, semakin cepat kecepatannya!");
                    } else {
                        // The static store object is replaced with a fresh one before writing.
                        store = new RmsStore("SettingSpeedStore");
                        RecordStore rs = null;
                        byte[] dataArray;
                        try {
                            if (!store.exists()) {
                                store.create();
                            }
                            rs = RecordStore.openRecordStore(store.storeName, true);
                            dataArray = new byte[1];
                            dataArray[0] = (byte) value;
                            // Record ids start at 1, so a store that already has records gets its
                            // first record overwritten, and an empty store gets that record added.
                            if (rs.getNumRecords() > 0) {
                                rs.setRecord(1, dataArray, 0, 1);
                            } else {
                                rs.addRecord(dataArray, 0, 1);
                            }
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        } finally {
                            // The record store is closed even when the write throws.
                            if (rs != null) {
                                try {
                                    rs.closeRecordStore();
                                } catch (RecordStoreException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // speed is read back from the store rather than taken from value, so the
                        // message shows what the store holds.
                        speed = store.readFirstByte();
                        SpeedSettingAction.showError("Kecepatan saat ini: " + String.valueOf(speed));
                    }
                } else {
                    SpeedSettingAction.showError("Batalkan operasi!");
                }
                break;
            case 1:
                Display3.inputDialog.open("Masukkan kecepatan - (Kecepatan asli: 50 - Kecepatan saat ini): " + String.valueOf(speed) + " )", new SpeedSettingAction(0), 0);
                break;
        }
    }
}
