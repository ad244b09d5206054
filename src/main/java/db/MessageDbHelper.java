/*
 * Stores received notification messages in SQLite, one row per mid, and reads back those newer
 * than a given mid. insertMessages writes a batch in one transaction with replace-on-conflict, so
 * a message received again overwrites its row. queryMessages rebuilds NotifyApi.Bean objects
 * newest first. Both take an open SQLiteDatabase from the caller instead of opening one.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.cqxzch.tiktok.http.api.NotifyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 本地消息库：收到的消息按 mid 存一行，同一 mid 再次收到时覆盖
 */
public final class MessageDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "messages.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing here.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "messages";

    public MessageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mid INTEGER PRIMARY KEY aliases the rowid, so it is unique and is the key that replace
        // conflicts on. The description column is named msg_desc because DESC is an SQL keyword.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "mid INTEGER PRIMARY KEY, "
                + "aid TEXT, "
                + "title TEXT, "
                + "msg_desc TEXT, "
                + "status TEXT, "
                + "tuid TEXT, "
                + "vuid TEXT, "
                + "cisvip TEXT, "
                + "create_time TEXT, "
                + "room_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版
    }

    public void insertMessages(SQLiteDatabase db, List<NotifyApi.Bean> messages) {
        // One transaction makes the batch all-or-nothing and avoids a commit for each row.
        db.beginTransaction();
        try {
            for (NotifyApi.Bean bean : messages) {
                ContentValues values = new ContentValues();
                values.put("mid", bean.getMid());
                values.put("aid", bean.getAid());
                values.put("title", bean.getTitle());
                values.put("msg_desc", bean.getDesc());
                values.put("status", bean.getStatus());
                values.put("tuid", bean.getTuid());
                values.put("vuid", bean.getVuid());
                values.put("cisvip", bean.getCisvip());
                values.put("create_time", bean.getCreate_time());
                values.put("room_id", bean.getRoom_id());
                // CONFLICT_REPLACE deletes the row with the same mid and inserts the new one, so
                // every column takes the new values.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back, which is what happens when any row
            // throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 比 mid 新的已存消息，最新的在前（mid 为 0 时即全部）
     */
    public ArrayList<NotifyApi.Bean> queryMessages(SQLiteDatabase db, int mid) {
        ArrayList<NotifyApi.Bean> messages = new ArrayList<>();
        // Example: with mids 3, 5 and 8 stored and mid 4 passed, the rows come back as 8, then 5;
        // passing 0 returns all rows with a positive mid.
        try (Cursor cursor = db.rawQuery("SELECT mid, aid, title, msg_desc, status, tuid, vuid, cisvip, create_time, room_id FROM "
                + TABLE + " WHERE mid > ? ORDER BY mid DESC", new String[]{String.valueOf(mid)})) {
            while (cursor.moveToNext()) {
                NotifyApi.Bean bean = new NotifyApi.Bean();
                // Indexes follow the order of the SELECT list.
                bean.setMid(cursor.getInt(0));
                bean.setAid(cursor.getString(1));
                bean.setTitle(cursor.getString(2));
                bean.setDesc(cursor.getString(3));
                bean.setStatus(cursor.getString(4));
                bean.setTuid(cursor.getString(5));
                bean.setVuid(cursor.getString(6));
                bean.setCisvip(cursor.getString(7));
                bean.setCreate_time(cursor.getString(8));
                bean.setRoom_id(cursor.getInt(9));
                messages.add(bean);
            }
        }
        // Empty, never null, when nothing is newer.
        return messages;
    }
}
