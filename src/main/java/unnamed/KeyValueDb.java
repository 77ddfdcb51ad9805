package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * String store in table welvanix_info. The schema does not make key unique. saveValue keeps one row
 * per key by updating when a row is found.
 */
public class KeyValueDb extends SQLiteOpenHelper {
	
	private String keyColumn = "key";
	private String valueColumn = "value";
	private String tableName = "welvanix_info";

	public KeyValueDb(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (" + keyColumn + " VARCHAR," + valueColumn
				+ " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * A key that already has a row, even one holding an empty string, is updated rather than
	 * inserted again.
	 */
	public void saveValue(String key, String value) {
		if (DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName, keyColumn + "=?", new String[] {key}) > 0) {
			updateValue(key, value);
		} else {
			ContentValues values = new ContentValues();
			values.put(keyColumn, key);
			values.put(valueColumn, value);
			SQLiteDatabase db = getWritableDatabase();
			db.insert(tableName, null, values);
		}
	}
	
	/**
	 * Returns "" when no row matches. If several rows match, the first row the query returns is
	 * used.
	 */
	public String getValue(String key) {
		SQLiteDatabase db = getReadableDatabase();
		String where = keyColumn + "=?";
		Cursor cursor = db.query(tableName, new String[] {valueColumn}, where, new String[]{key}, null, null, null);
		String value = "";
		if (cursor.moveToFirst()) {
			int valueIdx = cursor.getColumnIndex(valueColumn);
			value = cursor.getString(valueIdx);
		}
		cursor.close();
		return value;
	}
	
	/**
	 * Updates every row with this key. Adds nothing if the key has no row.
	 */
	public void updateValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(valueColumn, value);
		String where = keyColumn + "=?";
		SQLiteDatabase db = getWritableDatabase();
		db.update(tableName, values, where, new String[] {key});
	}
	
	/**
	 * Removes every row with this key. A missing key is a no-op.
	 */
	public void removeValue(String key) {
		SQLiteDatabase db = getWritableDatabase();
		String where = keyColumn + "=?";
		db.delete(tableName, where, new String[] {key});
	}
}
