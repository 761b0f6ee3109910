/*
 * Shows one source's files in a vertical list and lets the user tick a file for upload, recording
 * the choice in the host FileActivity's map keyed by file path. onCreateView inflates the layout
 * once and keeps it in root. onViewCreated binds the subclass's adapter to the shared
 * baseFileInfos list. Each onResume calls the subclass's loadData, whose loader hands results to
 * fillData. Item clicks reach the subclass's onClick, which usually delegates to chooseBusiness.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileActivity;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileAppSourceFragment extends BaseFileFragment implements BaseFileViewAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    protected BaseFileViewAdapter appSourceViewAdapter;
    protected List<BaseFileInfo> baseFileInfos;
    protected View root;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // root is the view that onCreateView returned, so this is the same view as the view
        // parameter.
        recyclerView = root.findViewById(R.id.file_recycler_view);
        // The list must exist before getViewAdapter runs, because subclasses pass this same list
        // object to their adapter's constructor.
        baseFileInfos = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        appSourceViewAdapter = getViewAdapter();
        appSourceViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(appSourceViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the list.
        loadData();
    }

    protected abstract void loadData();

    protected abstract BaseFileViewAdapter getViewAdapter();

    /**
     * Clears the list and refills it in place rather than replacing it, because the adapter holds
     * this list object. It must not run before onViewCreated has built the list and the adapter.
     */
    protected void fillData(List<BaseFileInfo> baseFileInfoList) {
        baseFileInfos.clear();
        baseFileInfos.addAll(baseFileInfoList);
        appSourceViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the first inflated view and returns it again when the view is rebuilt.
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
        }
        return root;
    }

    /**
     * Entries are keyed by path, so selecting the same path twice leaves one entry, and removing a
     * path that is absent changes nothing.
     */
    protected void uploadOrRemove(boolean upload, BaseFileInfo baseFileInfo) {
        if (upload) {
            ((FileActivity) getActivity()).getHashMap().put(baseFileInfo.getPath(), baseFileInfo);
        } else {
            ((FileActivity) getActivity()).getHashMap().remove(baseFileInfo.getPath());
        }
    }

    /**
     * Clicks on large files are ignored. Only one file can be selected at a time: with one path
     * already in the map, ticking another file shows a toast instead. Unticking keeps the
     * checkbox, the bean's flag and the map in step.
     */
    protected void chooseBusiness(BaseFileInfo baseFolderBean, View view) {
        if (baseFolderBean.isLargeFile()) {
            return;
        }
        boolean checked = ((CheckBox) view.findViewById(R.id.app_item_type_check)).isChecked();
        if (!checked && ((FileActivity) getActivity()).getHashMap().size() > 0) {
            ToastUtils.showInMainLooper(view.getContext().getString(R.string.file_upload_enough), view.getContext());
        } else {
            ((CheckBox) view.findViewById(R.id.app_item_type_check)).setChecked(!checked);
            baseFolderBean.setChecked(!checked);
            uploadOrRemove(!checked, baseFolderBean);
        }
    }

    private int getLayoutId() {
        return R.layout.fragment_app_file_layout;
    }
}
