/*
 * Runs SQLite statements against two tables, record_feedback and record_pay, through the database
 * from the helper that DBOpenHelper.getInstance supplies. Feedback rows are inserted, looked up by
 * exact content, listed newest first, counted and cleared; record_pay rows are deleted by uid,
 * listed, counted and cleared. Methods that return a Cursor leave the database open because the
 * cursor still reads from it, and the caller must close that cursor.
 */
package com.wellevel.ytk.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellevel.ytk.util.DBOpenHelper;

import java.sql.Timestamp;

public class DBDao {

	DBOpenHelper dbOpenHelper;

	public DBDao(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * 保存投诉信息
	 */
	public boolean save_Record_Feedback(FeedbackRecord _FeedbackRecord) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "insert into record_feedback(useruniqueid,tel,time,feedback_content,response_content,image_paths) values (?,?,?,?,?,?)";
		// A null String field goes through String.valueOf(Object) and is stored as the four-letter
		// text null, not as SQL NULL.
		try {
			// every value is stored as its text form
			db.execSQL(sql, new Object[] {
					String.valueOf(_FeedbackRecord.getUseruniqueid()),
					String.valueOf(_FeedbackRecord.getTel()),
					String.valueOf(_FeedbackRecord.getTime()),
					String.valueOf(_FeedbackRecord.getFeedback_content()),
					String.valueOf(_FeedbackRecord.getResponse_content()),
					String.valueOf(_FeedbackRecord.getImage_paths()) });
		} catch (SQLException e) {
			Log.e("err", "insert failed");
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	public void delete(String uid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from record_pay where uid=?", new Object[] { uid });
		db.close();
	}

	/**
	 * Reports whether at least one feedback row has exactly this content; the cursor is stepped
	 * only once, so no row past the first is read.
	 */
	public boolean queryByfeedback_content(String feedback_content) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from record_feedback where feedback_content=?",
						new String[] { feedback_content });
		boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}

	public Cursor querydate() {
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery("SELECT * FROM record_pay ORDER BY `time` DESC", null);
		return cursor;
	}


	public Cursor query_feedback_date() {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM record_feedback ORDER BY `time` DESC", null);
		return cursor;
	}


	public long getCount() {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"select count(*) from record_pay", null);
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}

	public long getFeedbackCount() {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"select count(*) from record_feedback", null);
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}


	public void emptyTable() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.delete("record_pay", null, null);
		db.execSQL("update sqlite_sequence set seq=0 where name='record'");
		db.close();
	}

	public void emptyFeedbackTable() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.delete("record_feedback", null, null);
		// Setting seq to 0 in sqlite_sequence makes ids handed out afterwards start again from 1;
		// if the table has no entry there, the update changes nothing.
		db.execSQL("update sqlite_sequence set seq=0 where name='record_feedback'");
		db.close();
	}


	public Timestamp StrToDate_Timestamp(String str) {
		// Timestamp.valueOf accepts only the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException for anything else, including a bare date.
		Timestamp time = Timestamp.valueOf(str);
		return time;
	}

}
