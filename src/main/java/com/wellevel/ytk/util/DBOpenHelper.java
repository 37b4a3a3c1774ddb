package com.wellevel.ytk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库(单例): 反馈记录表 record_feedback 和支付记录表 record_pay
 * <p>
 * Both tables use AUTOINCREMENT ids, so SQLite keeps their counters in sqlite_sequence, which
 * DBDao resets when it empties a table.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ytk.db";
    private static final int DB_VERSION = 1;

    private static DBOpenHelper instance;
    private final Context appContext;

    /**
     * One helper per application; a new application (as in a fresh process) gets a new one.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DBOpenHelper(app);
        }
        return instance;
    }

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 反馈记录
        db.execSQL("create table if not exists record_feedback("
                + "id integer primary key autoincrement,"
                + "useruniqueid text,"
                + "tel text,"
                + "time integer,"
                + "feedback_content text,"
                + "response_content text,"
                + "image_paths text)");
        // 支付记录
        db.execSQL("create table if not exists record_pay("
                + "id integer primary key autoincrement,"
                + "uid text,"
                + "time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists record_feedback");
        db.execSQL("drop table if exists record_pay");
        onCreate(db);
    }
}
