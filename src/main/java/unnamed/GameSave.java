package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The player's settings, one byte each, kept in the record store "GameSave": 0 names shown (0)
 * or hidden, 1 hints shown (0) or hidden, 2 sound on (0) or off, 3 connection, 4 language, which
 * also picks the server list.
 */
public final class GameSave {
    private static final String STORE = "GameSave";
    private static GameSave instance;
    /**
     * Settings not yet saved stay 0, which is each setting's first choice.
     */
    public int[] slots = new int[5];

    public static GameSave getInstance() {
        if (instance == null) {
            instance = new GameSave();
            instance.load();
        }
        return instance;
    }

    private void load() {
        RecordStore store = null;
        try {
            // Passing true creates the store if it is missing, so a first run opens an empty
            // store, not a failure.
            store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                // Only record 1 is read; it holds every setting, one byte each.
                byte[] record = store.getRecord(1);
                // A short record leaves the remaining settings at 0, and bytes past the fifth are
                // ignored.
                for (int i = 0; i < record.length && i < slots.length; i++) {
                    slots[i] = record[i];
                }
            }
        } catch (Exception e) {
            // Any failure leaves the settings read so far, or the defaults.
            e.printStackTrace();
        } finally {
            try {
                if (store != null) {
                    // The store is closed whether or not the read failed.
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }
}
