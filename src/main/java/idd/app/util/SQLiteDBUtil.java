/*
 * Keeps call history records in one SQLite table through one shared helper instance that is
 * created on first use. Each insert gets a random UUID key. Rows are deleted either by that key or
 * by dropping and recreating the whole table. Reads return at most 50 rows, ordered by the
 * call_date text in descending order. onCreate drops the table before creating it, and onUpgrade
 * simply reruns onCreate, so any change to DB_VERSION throws away all stored history.
 */
package idd.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idd.voip.content.ContentBean;

import java.util.ArrayList;
import java.util.UUID;

public class SQLiteDBUtil extends SQLiteOpenHelper{
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "idd_app_db";

	private Context context;
	/**
	 * Set by the first getInstance call. Every later call returns this same helper and ignores the
	 * context it is given.
	 */
	private static SQLiteDBUtil instance;
	
	private static final String TABLE_NAME = "call_history_tabe";
	
	public static SQLiteDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteDBUtil(context);
		}
		return instance;
	}
	
	private SQLiteDBUtil(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first lets onCreate also act as the reset step for onUpgrade and
		// delAllCallHistory.
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);	
		
		String createTableSql = "create table "+ TABLE_NAME +" (" +
								"history_uid varchar(36) primary key," +
								"call_num text," +
								"call_name text," +
								"call_date varchar(20)," +
								"call_type int(5)," +
								"call_time varchar(20))";
		db.execSQL(createTableSql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	
	public void addCallHistory(ContentBean cb) {
		ContentValues cv = new ContentValues();
		// A random UUID string is 36 characters, which fits the varchar(36) primary key. Adding
		// the same bean twice therefore stores two separate rows.
		cv.put("history_uid", UUID.randomUUID().toString());
		cv.put("call_num", cb.getPhoneNum());
		cv.put("call_name", cb.getDisplayName());
		cv.put("call_date", cb.getContentData());
		cv.put("call_type", cb.getContentType());
		cv.put("call_time", cb.getContentTime());
		getWritableDatabase().insert(TABLE_NAME, null, cv);
	}
	
	public boolean delCallHistory(String historyUid) {
	    String whereClause = "history_uid=?";
	    String[] whereArgs = { historyUid };
	    // delete returns the number of rows removed, so the result is true only when exactly one
	    // row matched. An unknown uid returns false.
	    boolean isSuccess = getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs) == 1;
	    return isSuccess;
    }
	
	// 删除表数据
	public void delAllCallHistory() {
		// Drops the table, then onCreate builds an empty one. The database is closed afterwards,
		// and the next getWritableDatabase or getReadableDatabase call opens it again.
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		System.out.println("clean删除表");
		onCreate(getWritableDatabase());
		getWritableDatabase().close();
	}

	public SQLiteDatabase openDBByName(String dbName) {
		// Opens a separate, private database file by its name, independent of the DB_NAME database
		// this helper manages.
		return context.openOrCreateDatabase(dbName,
				Context.MODE_PRIVATE, null);
	}
	
	public ArrayList<ContentBean> getCallHistoryInfoList(){
		String[] columns = new String[]{"history_uid","call_num","call_name","call_date","call_type","call_time"};
		ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();
		Cursor cr = getReadableDatabase().query(TABLE_NAME, columns, 
								  null, null, null, null, "call_date desc", "50");
		while (cr.moveToNext()) {
			ContentBean cb = new ContentBean();
			cb.setContentId(cr.getString(cr.getColumnIndex("history_uid")));
			cb.setPhoneNum(cr.getString(cr.getColumnIndex("call_num")));
			cb.setDisplayName(cr.getString(cr.getColumnIndex("call_name")));
			cb.setContentData(cr.getString(cr.getColumnIndex("call_date")));
			cb.setContentType(cr.getInt(cr.getColumnIndex("call_type")));
			cb.setContentTime(cr.getString(cr.getColumnIndex("call_time")));
			contentList.add(cb);
		}
		// The cursor is closed only after every row has been copied into ContentBean objects, so
		// the returned list does not depend on it.
		cr.close();
		return contentList;
	}
	
}
