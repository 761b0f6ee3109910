/*
 * Caches at most one watermark setting in a watermask_cache table, always under id 1. save
 * overwrites it, and get reads it back, returning null until something has been saved. The table
 * is created when an instance is built.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;

import org.litepal.LitePal;

/**
 * 水印配置只缓存一行，下次启动先用它恢复水印
 */
public class WaterMaskCacheDao {
    private static final long ROW_ID = 1;
    private final SQLiteDatabase database = LitePal.getDatabase();

    public WaterMaskCacheDao() {
        database.execSQL("CREATE TABLE IF NOT EXISTS watermask_cache (id INTEGER PRIMARY KEY, value TEXT, hosturl TEXT)");
    }

    public WaterMaskCacheBean get() {
        try (Cursor cursor = database.rawQuery(
                "SELECT value, hosturl FROM watermask_cache WHERE id = ?", new String[]{String.valueOf(ROW_ID)})) {
            return cursor.moveToFirst() ? new WaterMaskCacheBean(cursor.getString(0), cursor.getString(1)) : null;
        }
    }

    public void save(String value, String hostUrl) {
        ContentValues values = new ContentValues();
        values.put("id", ROW_ID);
        values.put("value", value);
        values.put("hosturl", hostUrl);
        // CONFLICT_REPLACE swaps out the existing id 1 row, so repeated saves leave a single row.
        database.insertWithOnConflict("watermask_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
