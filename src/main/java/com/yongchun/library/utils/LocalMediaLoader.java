/*
 * Queries the media store in the background through the activity's LoaderManager and passes the
 * finished cursor and the caller's listener to an anonymous BaseMediaInfoHandler. That handler's
 * mime-type and media filters follow the loader's type.
 */
package com.yongchun.library.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.yongchun.library.model.BaseMediaInfoHandler;
import com.yongchun.library.model.LocalMediaFolder;
import com.yongchun.library.model.MediaTypeHandlerImpl;

import java.util.List;

/**
 * 从系统媒体库读取图片(type 2 时连同视频),按目录分组后回调
 */
public class LocalMediaLoader {
    /**
     * Also used as the loader id, so the two types run separate loaders within one activity.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_IMAGE_VIDEO = 2;

    /**
     * Columns read for each row: file path, MIME type and time added. The same names exist in the
     * Files table, so this projection fits both URIs.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    private FragmentActivity activity;
    private int type;

    public LocalMediaLoader(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void loadAllImage(final LocalMediaLoadListener listener) {
        final MediaTypeHandlerImpl handler = new BaseMediaInfoHandler(activity) {
            @Override
            protected boolean typeFilter(String mimeType) {
                // && binds tighter than ||, so any image/ type passes, and video/ types pass only
                // for TYPE_IMAGE_VIDEO. A null MIME type is rejected.
                return mimeType != null && (mimeType.startsWith("image/") || type == TYPE_IMAGE_VIDEO && mimeType.startsWith("video/"));
            }

            @Override
            protected int mediaFilter() {
                return type;
            }
        };
        // initLoader reuses an existing loader with the same id. A second call for the same type
        // in this activity therefore gets that loader's data rather than a new query.
        activity.getSupportLoaderManager().initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = null;
                String[] selectionArgs = null;
                // Images alone come from the Images table; adding videos needs the Files table
                // filtered to the two media types.
                if (type == TYPE_IMAGE_VIDEO) {
                    uri = MediaStore.Files.getContentUri("external");
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
                    selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                }
                // Rows are sorted newest first by DATE_ADDED.
                return new CursorLoader(activity, uri, PROJECTION, selection, selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // Runs on the main thread when the query finishes, and again whenever the loader
                // delivers fresh data.
                handler.onLoadFinished(loader, data, listener);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * Receives the grouped folders once the handler has built them.
     */
    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
