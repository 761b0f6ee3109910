/*
 * Browses external storage folder by folder from its root, keeping visited paths on a stack.
 * loadNext pushes the current path, switches to the given one and reloads. loadPre pops back to
 * the previous path. When the top of the stack equals the root, ignoring case, it stays at the
 * root without popping.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import android.os.Environment;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.FileLoaderCallback;

import java.util.Stack;

/**
 * @description 路径栈加载器
 */
public class SDPathStackLoader extends SDCardSyncLoader {
    private Stack<String > stackPath =new Stack<>();
    private final String root =Environment.getExternalStorageDirectory().getPath() + "/";
    private String curpath =root;

    public SDPathStackLoader() {
        stackPath.push(curpath);
        setPath(curpath);
    }

    public void loadNext(String path, FileLoaderCallback callback){
        stackPath.push(curpath);
        curpath = path;
        setPath(curpath);
        loadSync(callback);
    }

    public void loadPre(FileLoaderCallback callback){
        if(!root.equalsIgnoreCase(stackPath.peek())){
            curpath=stackPath.pop();
        }
        else{
            curpath = stackPath.peek();
        }
        setPath(curpath);
        loadSync(callback);
    }

}
