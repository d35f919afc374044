package app.game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The level-select entries the player has unlocked, kept in a record store so that they survive a
 * restart. Entry i starts level i + 1; entry 0 is always open.
 */
public class MenuModel {
    static final String STORE_NAME = "levels";
    /**
     * The highest unlocked entry, 0 to 2.
     */
    int maxIndex;

    public MenuModel() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                maxIndex = store.getRecord(1)[0];
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when level levelNumber is won: entry levelNumber, the next level, becomes choosable.
     */
    void unlockLevel(int levelNumber) throws RecordStoreException {
        if (levelNumber <= maxIndex) {
            return;
        }

        maxIndex = levelNumber;
        byte[] record = new byte[] {(byte) maxIndex};
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
        } else {
            store.setRecord(1, record, 0, record.length);
        }
        store.closeRecordStore();
    }
}
