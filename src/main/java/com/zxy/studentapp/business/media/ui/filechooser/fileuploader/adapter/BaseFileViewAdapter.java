/*
 * Holds the RecyclerView plumbing shared by the file list adapters. Subclasses give a layout, a
 * list of child view ids for each view type, and a row binder. onCreateViewHolder inflates the
 * layout, and each holder looks up its ids once and keeps them in a map. onBindViewHolder then
 * hands over to the subclass binder.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.HashMap;
import java.util.List;

/**
 * @description Recycle Adapter
 */
public abstract class BaseFileViewAdapter extends RecyclerView.Adapter<BaseFileViewAdapter.ViewHolder> {
    private List<Integer> viewIdList;
    /**
     * This is the caller's own list, not a copy, and the item count and binding read it directly.
     */
    protected List<BaseFileInfo> list;
    protected OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BaseFileViewAdapter(List<BaseFileInfo> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type){
         // attachToRoot is false so that RecyclerView attaches the row itself, while the parent's
         // layout params still apply.
         View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(type), viewGroup, false);
        return new ViewHolder(itemView,type);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        onFileBindViewHolder(viewHolder,position);
    }

    protected abstract void onFileBindViewHolder(ViewHolder holder,int pos);

    protected abstract List<Integer> getViewIds(int viewType);

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected abstract int getLayoutId(int viewType);

    /**
     * As an inner class, the holder calls the enclosing adapter's getViewIds from its constructor,
     * so getViewIds must work before any bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        int viewType;
        HashMap<Integer,View> viewSet = new HashMap();

        public ViewHolder(@NonNull View  itemView,int type) {
            super(itemView);
            viewType = type;
            List<Integer> viewIds = getViewIds(viewType);
            // The lookups happen once per holder, so later binds read the map instead of searching
            // the view tree.
            for (Integer id:viewIds){
                viewSet.put(id,itemView.findViewById(id));
            }
        }
    }

    /**
     * Receives the clicked entry, the view type of the holder, and the view that was clicked.
     */
    public interface OnItemClickListener{
        void onClick(BaseFileInfo baseFileInfo, int type, View view);
    }
}
