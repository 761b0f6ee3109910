/*
 * Logs downloaded files in a download_info table of the LitePal database, created by the
 * constructor if missing. save appends a row with name, size and timestamp, and getAll returns all
 * rows in id order. delete removes one row by the id that getAll reported.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载文件的信息，等后台地址设置后上报
 */
public class UploadDownloadInfoDao {
    /**
     * Field initializers run before the constructor body, so the database is ready for CREATE
     * TABLE.
     */
    private final SQLiteDatabase database = LitePal.getDatabase();

    public UploadDownloadInfoDao(Context context) {
        database.execSQL("CREATE TABLE IF NOT EXISTS download_info (id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, file_size INTEGER, download_time INTEGER)");
    }

    public void save(String fileName, long fileSize) {
        ContentValues values = new ContentValues();
        values.put("file_name", fileName);
        values.put("file_size", fileSize);
        // Milliseconds since the epoch.
        values.put("download_time", System.currentTimeMillis());
        database.insert("download_info", null, values);
    }

    public List<DownloadInfo> getAll() {
        List<DownloadInfo> infos = new ArrayList<>();
        // The cursor is closed even if reading a row throws.
        try (Cursor cursor = database.rawQuery(
                "SELECT id, file_name, file_size, download_time FROM download_info ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                // Indexes follow the SELECT column order: id, file_name, file_size, download_time.
                infos.add(new DownloadInfo(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
        }
        return infos;
    }

    public void delete(long id) {
        // An id with no matching row deletes nothing.
        database.delete("download_info", "id = ?", new String[]{String.valueOf(id)});
    }

    public static class DownloadInfo {
        public final long id;
        public final String fileName;
        public final long fileSize;
        public final long downloadTime;

        DownloadInfo(long id, String fileName, long fileSize, long downloadTime) {
            this.id = id;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.downloadTime = downloadTime;
        }
    }
}
