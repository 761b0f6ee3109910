/*
 * Re-encodes a media file in place with an FFmpeg command run through EpEditor. transOption
 * renames the source to a "new_"-prefixed copy on an io thread, then hands both paths to
 * processFFmpeg. processFFmpeg writes the output back under the original name and removes the
 * prefixed copy. It emits the original path on success and an error on failure, and the final
 * result is observed on the Android main thread.
 */
package com.zxy.studentapp.business.media.util;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 编码转码
 */

public class FFmpegCmds {

    public static Observable<String> transOption(Activity ac, View v, String filePath) {
        return Observable.just(filePath).subscribeOn(Schedulers.io())
                .map(file -> {
                    // For "/sdcard/v/clip.mp4" the last segment is "clip.mp4", so newPath becomes
                    // "/sdcard/v/new_clip.mp4"; index 0 of the list is the original path and index
                    // 1 the prefixed one.
                    String[] fileList = file.split("/");
                    String newPath = file.replace(fileList[fileList.length - 1], "new_" + fileList[fileList.length - 1]); //尾部加new_
                    List<String> pathList = new ArrayList<>();
                    pathList.add(file); //原路径
                    pathList.add(newPath); //新路径
                    return pathList;
                })
                .map(path -> {
                    //声明一个文件 指向原文件路径
                    File file = new File(path.get(0));
                    //新建一个文件 指向新路径 然后在新路径中指向原文件（修改成新路径）
                    //改名失败时原文件还在，不能删除，按转码失败处理
                    if (!file.renameTo(new File(path.get(1))))
                        throw new IOException("rename failed: " + path.get(1));
                    //删除原文件
                    file.delete();
                    // From here on the original name is free, which is what lets FFmpeg write its
                    // output there.
                    return path;
                })
                .flatMap(path -> {
                    // Re-emits the same path pair; subscribeOn moves the subscription to the main
                    // thread before processFFmpeg is called.
                    return Observable.create(
                            new ObservableOnSubscribe<List<String>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<List<String>> e) throws Exception {
                                    e.onNext(path);
                                    e.onComplete();
                                }
                            }
                    )
                            //比如EditText.setTxt() 等UI操作
                            .subscribeOn(AndroidSchedulers.mainThread());
                })
                .flatMap(path -> {
                    // Argument order matters: the prefixed copy is the input and the original name
                    // is the output, so callers end up with the converted file at the path they
                    // passed in.
                    return processFFmpeg(ac, path.get(1), path.get(0)); //输入源为新路径
                })
                .flatMap(result -> {
                    // processFFmpeg returns a raw Observable, which is why the result is cast to
                    // String here before being emitted.
                    return Observable.create(
                            new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(final ObservableEmitter<String> e) throws Exception {
                                    e.onNext((String) result);
                                    e.onComplete();
                                }
                            }
                    ).subscribeOn(AndroidSchedulers.mainThread());
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                })

                //比如EditText.setTxt() 等UI操作
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the callback-based EpEditor call in an Observable, so the stream completes only when
     * FFmpeg reports success or failure.
     */
    private static Observable processFFmpeg(Context ac, String inPath, String outPath) {
        return Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws Exception {
                        // The command is built by plain string concatenation, so each path is
                        // passed exactly as given.
                        String cmd = "-i " + inPath + " " + outPath; //输出文件为旧路径
                        EpEditor.execCmd(cmd, 0, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                // The prefixed input is removed on success; on failure it gets
                                // its original name back.
                                new File(inPath).delete();//删除原文件
                                Uri uri = Uri.fromFile(new File(outPath));
                                // Tells the media scanner about the rewritten file so
                                // gallery-style apps can see the new content under the old name.
                                ac.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                e.onNext(outPath);
                                e.onComplete();
                            }

                            @Override
                            public void onFailure() {
                                // Restores the pre-conversion file to its original path, then
                                // fails the stream with a bare Throwable that carries no message.
                                new File(inPath).renameTo(new File(outPath));
                                e.onError(new Throwable());
                            }

                            @Override
                            public void onProgress(float progress) {
                            }
                        });
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

}
