/*
 * Keeps a history of search keywords in a local SQLite table, one row per keyword with an
 * auto-increment id and a millisecond timestamp. Each public method opens the database through
 * beginTransaction, runs its query or change, and closes it again through endTransaction, so no
 * connection stays open between calls. insert first looks the keyword up with getData. It then
 * either adds a row or moves the existing row's timestamp forward, which keeps each keyword in one
 * row and lets getKeywords list them newest first.
 */
package com.sysanex.mapcomponent.view.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RecentSearchDB {
    private static final String DATABASE_NAME = "map_component.db";
    private static final String TABLE_NAME = "mapComponentDatabase";
    private static final String ID = "_id";
    private static final String DATE = "_date";
    private static final String KEYWORD = "_keyword";

    private static final int DATABASE_VERSION = 1;

    private DataBaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    public RecentSearchDB(Context _context) {
        this.context = _context;
    }

    /**
     * Opens lazily: a new helper and writable database are created only when none exists yet or
     * endTransaction has closed the last one. Despite the name, no SQLite transaction is started
     * here.
     */
    private void beginTransaction() {
        if (database == null || !database.isOpen()) {
            dbHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closing the helper closes the database it handed out, so the next beginTransaction has to
     * reopen it.
     */
    private void endTransaction() {
        if (database != null && database.isOpen()) {
            dbHelper.close();
        }
    }

    //전체 데이터 삭제
    public void clear() {
        beginTransaction();
        // Wipes every keyword by dropping the table and rebuilding it through the helper's
        // onCreate, leaving an empty table with the same schema.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        dbHelper.onCreate(database);
        endTransaction();
    }

    //키워드 검색
    public RecentSearch getData(String keyword) {
        beginTransaction();
        // With a null projection, columns come back in the CREATE order (id, date, keyword), which
        // the index-based reads below rely on. String.valueOf turns a null keyword into the text
        // "null". Only the first matching row is read.
        Cursor cursor = database.query(TABLE_NAME, null, "_keyword=?", new String[]{String.valueOf(keyword)}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            RecentSearch recentSearchHistoryInfo = new RecentSearch();
            recentSearchHistoryInfo.setId(cursor.getLong(0));
            recentSearchHistoryInfo.setTimestamp(cursor.getLong(1));
            recentSearchHistoryInfo.setKeyword(cursor.getString(2));
            // Closes before the early return so a hit does not leave the database open.
            endTransaction();
            return recentSearchHistoryInfo;
        }
        endTransaction();
        return null;
    }

    public ArrayList<String> getKeywords() {
        beginTransaction();
        ArrayList<String> arrRst = new ArrayList<String>();

        Cursor cursor = database.rawQuery("SELECT " + KEYWORD + " FROM " + TABLE_NAME + " ORDER BY " + DATE + " DESC", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrRst.add(cursor.getString(cursor.getColumnIndex(KEYWORD)));
                } while (cursor.moveToNext());
            }
        }
        endTransaction();

        return arrRst;
    }

    public void insert(String keyword) {


        // getData opens and closes the database on its own, so it must run before beginTransaction
        // here. Called afterwards, its endTransaction would close the database this method then
        // writes to.
        RecentSearch recentSearchHistory = getData(keyword);
        beginTransaction();
        if (recentSearchHistory == null) {
            //기존에 키워드가 없을경우 추가
            ContentValues values = new ContentValues();
            values.put(DATE, System.currentTimeMillis());
            values.put(KEYWORD, keyword);
            database.insert(TABLE_NAME, null, values);
        } else {
            //기존에 존재하는 경우 시간을 업데이트 한다.
            ContentValues values = new ContentValues();
            values.put(DATE, System.currentTimeMillis());
            values.put(KEYWORD, keyword);
            // Updates by the id found above, so the row keeps its id and only its timestamp
            // changes. For example, a keyword searched again moves to the top of getKeywords.
            database.update(TABLE_NAME, values, ID + "=" + recentSearchHistory.getId(), null);
        }
        endTransaction();
    }

    public void remove(String keyword) {
        beginTransaction();
        database.delete(TABLE_NAME, "_keyword=?", new String[]{String.valueOf(keyword)});
        endTransaction();
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DATE + " LONG NOT NULL , "
                    + KEYWORD + " TEXT NOT NULL "
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards all stored history and recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
