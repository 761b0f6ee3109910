/*
 * Contract for turning a finished media-store cursor into folders and handing them to the load
 * listener.
 */
package com.yongchun.library.model;

import android.database.Cursor;
import android.support.v4.content.Loader;

import com.yongchun.library.utils.LocalMediaLoader;

/**
 * 把媒体库查询结果整理成目录列表
 */
public interface MediaTypeHandlerImpl {
    void onLoadFinished(Loader<Cursor> loader, Cursor cursor, LocalMediaLoader.LocalMediaLoadListener mListener);
}
