/*
 * Browses the device's folders one level at a time, using a single SDPathStackLoader that stays
 * alive for the fragment's lifetime and keeps track of the current position. Every listing the
 * loader returns gets a "../" entry at the top before it is shown. Clicking a folder moves down
 * into it, clicking "../" moves back up, and clicking a file goes to the shared single-selection
 * logic.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.view.View;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.SDCardViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader.SDPathStackLoader;

import java.util.List;

public class FileSDCardSourceFragment extends BaseFileAppSourceFragment {
    /**
     * Marks the synthetic back entry. A real item whose path equals this string is treated as the
     * back entry too.
     */
    private final String lastPath = "../";
    /**
     * A single instance for the fragment, so the navigation state it holds carries over between
     * loads.
     */
    private SDPathStackLoader sdPathStackLoader = new SDPathStackLoader();

    @Override
    protected BaseFileViewAdapter getViewAdapter() {
        return new SDCardViewAdapter(baseFileInfos);
    }

    @Override
    protected void loadData() {
        sdPathStackLoader.loadSync(list ->
            fillBackDataBean(list)
        );
    }

    @Override
    public void onClick(BaseFileInfo baseFolderBean, int type, View view) {
        // Anything that is not a file, whether a folder or the back entry, is handled as
        // navigation.
        if (type == SDCardViewAdapter.FILE_TYPE) {
            chooseBusiness(baseFolderBean, view);
        } else {
            if (baseFolderBean.getPath().equals(lastPath)) {
                sdPathStackLoader.loadPre(list -> fillBackDataBean(list));
            } else {
                sdPathStackLoader.loadNext(baseFolderBean.getPath(), list -> fillBackDataBean(list));
            }
        }
    }

    /**
     * Changes the loader's list by inserting the back entry at index 0, then copies the result
     * into the adapter's list. Example: a listing [a, b] is shown as [../, a, b].
     */
    private void fillBackDataBean(List<BaseFileInfo> baseFileInfos) {
        BaseFileInfo baseFileInfo = new BaseFileInfo();
        baseFileInfo.setPath(lastPath);
        baseFileInfo.setName(lastPath);
        baseFileInfo.setDirectory(true);
        baseFileInfos.add(0, baseFileInfo);
        fillData(baseFileInfos);
    }
}
