/*
 * Turns a finished media cursor into a list of folders of local media files, with subclasses
 * choosing the media kind through mediaFilter. When the loader finishes, onLoadFinished passes the
 * cursor to one RxJava chain that reads paths on an io thread, drops missing files, stamps each
 * item with its modified time and, for kind 3, its duration, and then groups items by parent
 * directory. The grouped folders are counted, sorted by date and joined by a combined folder
 * before the listener gets the list on the main thread.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.Loader;

import com.yongchun.library.R;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.utils.LocalMediaLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public abstract class BaseMediaInfoHandler implements MediaTypeHandlerImpl {
    HashSet<String> mDirPaths = new HashSet<>();
    /**
     * Used to read the combined folder's name from string resources.
     */
    protected Activity mActivity;

    public BaseMediaInfoHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns at once; the listener is called later, after the chain below completes.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, LocalMediaLoader.LocalMediaLoadListener mListener) {
        loadPlanB(loader, cursor, mListener);
    }

    /**
     * Each cursor row becomes a file path, is grouped by parent directory and gathered into a
     * folder list with an "all" folder added; the listener gets that list on the main thread. An
     * error is printed and the listener is not called.
     */
    private void loadPlanB(Loader<Cursor> loader, Cursor cursor, LocalMediaLoader.LocalMediaLoadListener mListener) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // Reads rows until the cursor is null, closed or past its last row; a null cursor
                // just completes with no items. The DATA column holds each row's file path.
                while (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    emitter.onNext(new File(path));
                }
                // Closes the cursor only on versions before Ice Cream Sandwich; on later versions
                // it is left open.
                if (cursor != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
                // Completion is what lets toList below emit; without it the listener is never
                // called.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        // Paths whose file is no longer on disk are dropped before any metadata is
                        // read.
                        return file.exists();
                    }
                }).map(new Function<File, LocalMedia>() {
            @Override
            public LocalMedia apply(File file) throws Exception {
                final LocalMedia localImage = new LocalMedia(file.getAbsolutePath());
                // The item's time is the file's modification time in milliseconds since the epoch.
                localImage.setTime(file.lastModified());
                return localImage;
            }
        }).filter(new Predicate<LocalMedia>() {
            @Override
            public boolean test(LocalMedia localImage) throws Exception {
                boolean isOk = false;
                // media type 3 keeps only items lasting 3 to 10 seconds
                if (mediaFilter() == 3) {
                    // This runs synchronously inside the emitter loop, so the cursor still sits on
                    // the row this file came from. A null or non-numeric duration throws, which
                    // ends the whole load.
                    localImage.setDuration(Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));
                    isOk = localImage.getDuration() >= 3000L && localImage.getDuration() <= 10000L;
                } else {
                    localImage.setDuration(0);
                    isOk = true;
                }
                return isOk;
            }
        })
                .groupBy(new Function<LocalMedia, String>() {
                    @Override
                    public String apply(LocalMedia image) throws Exception {
                        // Files in the same directory share one key, so each directory becomes one
                        // folder.
                        return new File(image.getPath()).getParentFile().getAbsolutePath().trim();
                    }
                })
                .map(new Function<GroupedObservable<String, LocalMedia>, LocalMediaFolder>() {
                    @Override
                    public LocalMediaFolder apply(GroupedObservable<String, LocalMedia> stringLocalFileGroupedObservable) throws Exception {
                        // The group must be subscribed here, as groupBy holds a group's items
                        // until it has a subscriber; the folder is returned empty and filled as
                        // items arrive, all before toList emits on completion.
                        final LocalMediaFolder folder = FileUtils.getNewMediaFolder(stringLocalFileGroupedObservable.getKey());
                        stringLocalFileGroupedObservable.subscribe(new Consumer<LocalMedia>() {
                            @Override
                            public void accept(LocalMedia image) throws Exception {
                                folder.addImage(image);
                            }
                        }, error -> {
                            // the same error reaches the subscriber below
                        });
                        return folder;
                    }
                })
                .toList().toObservable()
                .map(new Function<List<LocalMediaFolder>, List<LocalMediaFolder>>() {
                    @Override
                    public List<LocalMediaFolder> apply(List<LocalMediaFolder> folders) throws Exception {
                        LocalMediaFolder all = new LocalMediaFolder();
                        // Every folder has at least one item, since a group exists only once a
                        // file reaches it, so get(0) is in range.
                        for (LocalMediaFolder folder : folders) {
                            folder.setImageNum(folder.getImages().size());
                            FileUtils.sortMediaByDate(folder.getImages());
                            // After the date sort the first item's path becomes the folder's cover
                            // path, and all items are copied into the combined folder.
                            folder.setFirstMediaPath(folder.getImages().get(0).getPath());
                            all.addAllImage(folder.getImages());
                        }
                        all.setImageNum(all.getImages().size());
                        FileUtils.sortMediaByDate(all.getImages());
                        // If no file passed the filters the list is empty and the "all" folder has
                        // no first item.
                        all.setFirstMediaPath(all.getImages().isEmpty() ? "" : all.getImages().get(0).getPath());
                        all.setName(mActivity.getString(R.string.all_image));
                        // The combined folder goes in at index 0, and sortFolder then orders the
                        // whole list, this folder included.
                        folders.add(0, all);
                        FileUtils.sortFolder(folders);
                        return folders;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LocalMediaFolder>>() {
                    @Override
                    public void accept(List<LocalMediaFolder> folders) throws Exception {
                        mListener.loadComplete(folders);
                    }
                }, Throwable::printStackTrace);
    }


    protected abstract boolean typeFilter(String type);

    /**
     * Media kind chosen by the subclass; only the value 3 adds the duration read and the 3 to 10
     * second filter.
     */
    protected abstract int mediaFilter();
}
