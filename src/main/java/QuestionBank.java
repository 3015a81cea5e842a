import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the user's data in record stores, one record store per key.
 */
public final class QuestionBank {

	/**
	 * Deletes what is stored under key
	 * 
	 * @param key name of the record store
	 */
	public static void clearUserData(String key) {
		try {
			RecordStore.deleteRecordStore(key);
		} catch (Exception e) {
			Logger.log("clearUserData : " + e.toString());
		}
	}

	/**
	 * Stores data under key; clearUserData first keeps it the only value there
	 * 
	 * @param key name of the record store
	 * @param data bytes to store
	 */
	public void saveUserData(String key, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			Logger.log("saveUserData : " + e.toString());
		}
	}

	/**
	 * Reads what is stored under key
	 * 
	 * @param key name of the record store
	 * @return the stored bytes, null if nothing is stored under key
	 */
	public static byte[] loadUserData(String key) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, false);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			byte[] data = records.hasNextElement() ? records.nextRecord() : null;
			records.destroy();
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			Logger.log("loadUserData : " + e.toString());
		}
		return null;
	}
}
