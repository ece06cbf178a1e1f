/*
 * Wraps one named MIDP record store. exists scans the device's store names, and create opens the
 * store with the create flag and closes it at once. readFirstByte reads the first byte of record
 * 1, creating the store if it is absent. Each method catches and prints its own exceptions, so
 * callers get false or the default 50 instead of an error.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RmsStore {
	String storeName;

	public RmsStore(String storeName) {
		this.storeName = storeName;
	}

	public final boolean exists() {
		try {
			String[] names;
			if ((names = RecordStore.listRecordStores()) != null) {
				for (int i = 0; i < names.length; ++i) {
					if (names[i].equals(this.storeName)) {
						return true;
					}
				}
				return false;
			}
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public final void create() {
		try {
			if (this.exists()) {
				return;
			}
			RecordStore store = RecordStore.openRecordStore(this.storeName, true);
			store.closeRecordStore();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
			return;
		}
	}

	// returns 50 when the store holds no records
	public final byte readFirstByte() {
		byte value = 50;
		RecordStore store = null;
		try {
			if (!this.exists()) {
				this.create();
			}
			store = RecordStore.openRecordStore(this.storeName, true);
			if (store.getNumRecords() > 0) {
				// Reads byte 0 of record id 1, the first id a new store hands out.
				value = store.getRecord(1)[0];
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} finally {
			// The store is closed in finally, so a failed read does not leave it open.
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}
		}
		return value;
	}
}
