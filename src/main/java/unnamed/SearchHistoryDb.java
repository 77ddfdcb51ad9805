/*
 * Stores search history in SQLite through SQLiteOpenHelper. addRecord appends a row and
 * removeByTime deletes every row with a given time. loadAll reads all rows into KeyValue pairs of
 * time and value, and clearAll empties the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Search history in table welvanix_search, one row per time and value pair. Nothing is unique, so
 * duplicate records are all kept.
 */
public class SearchHistoryDb extends SQLiteOpenHelper {
	
	private String timeColumn = "time";
	private String valueColumn = "value";
	private String tableName = "welvanix_search";

	public SearchHistoryDb(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (" + timeColumn + " VARCHAR," + valueColumn
				+ " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void addRecord(String time, String value) {
		ContentValues values = new ContentValues();
		values.put(timeColumn, time);
		values.put(valueColumn, value);
		SQLiteDatabase db = getWritableDatabase();
		db.insert(tableName, null, values);
	}
	
	/**
	 * Matches the exact time string, so records added with the same time are removed together.
	 */
	public void removeByTime(String time) {
		SQLiteDatabase db = getWritableDatabase();
		String where = timeColumn + "=?";
		db.delete(tableName, where, new String[] {time});
	}
	
	public ArrayList<KeyValue> loadAll() {
		ArrayList<KeyValue> all = new ArrayList<KeyValue>();
		SQLiteDatabase db = getReadableDatabase();
		// With no ORDER BY, SQLite does not promise any row order, insertion order included.
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		// An empty table skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			int vi = cursor.getColumnIndex(valueColumn);
			int ti = cursor.getColumnIndex(timeColumn);
			do {
				String t = cursor.getString(ti);
				String v = cursor.getString(vi);
				// Time goes in first as the key, value second.
				KeyValue kv = new KeyValue(t, v);
				all.add(kv);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return all;
	}

	public void clearAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(tableName, null, null);
	}
}
