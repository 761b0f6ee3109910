/*
 * Shows a directory listing with two kinds of row. Folders use sdcard_item_view, with a fixed icon
 * and a name. Files use the same row as the app source list. getItemViewType picks the kind from
 * each entry's directory flag. That type then drives getLayoutId, getViewIds and the binding
 * branch, so all three must agree on which ids belong to which layout. Clicks on either kind go to
 * the shared listener along with the type, so the caller can tell a folder click from a file
 * click.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.Arrays;
import java.util.List;

/**
 * @description SDCard View Adapter
 */
public class SDCardViewAdapter extends BaseFileViewAdapter{

    /**
     * These are two distinct view-type values. Any type other than DIRECTORY_TYPE is treated as a
     * file row everywhere in this class.
     */
    public static final int FILE_TYPE = 0x98;
    public static final int DIRECTORY_TYPE = 0x99;

    public SDCardViewAdapter(List<BaseFileInfo> list) {
        super(list);
    }

    @Override
    protected List<Integer> getViewIds(int viewType) {
        // Directory rows cache only these three views, so a directory holder must never reach the
        // file-row code that reads the other ids.
        if(viewType == DIRECTORY_TYPE){
            return Arrays.asList(R.id.sdcard_directory_wrapper, R.id.sdcard_directory_img, R.id.sdcard_directory_name);
        }
        return Arrays.asList(R.id.app_item_type_wrapper, R.id.app_item_type_check, R.id.app_item_type_img,
                R.id.app_item_type_name, R.id.app_item_type_source, R.id.app_item_type_time,
                R.id.app_item_type_size, R.id.app_item_type_large);
    }

    @Override
    protected void onFileBindViewHolder(ViewHolder holder,int position) {
        // The branch is chosen by the holder's stored type, not by the entry. RecyclerView binds a
        // holder only to positions that report the same type, so the two agree.
        if(holder.viewType == DIRECTORY_TYPE){
            ((ImageView)holder.viewSet.get(R.id.sdcard_directory_img)).setImageResource(R.drawable.wenjianjia);
            ((TextView)holder.viewSet.get(R.id.sdcard_directory_name)).setText(list.get(position).getName());
            // A folder click reports DIRECTORY_TYPE, which lets the listener open the folder
            // instead of selecting it.
            holder.viewSet.get(R.id.sdcard_directory_wrapper).setOnClickListener(view -> {
                if(null != onItemClickListener){
                    onItemClickListener.onClick(list.get(position),holder.viewType,view);
                }
            });
        }
        else {
            ((TextView)holder.viewSet.get(R.id.app_item_type_name)).setText(list.get(position).getName());
            ((TextView)holder.viewSet.get(R.id.app_item_type_source)).setText(list.get(position).getBelongto());
            ((TextView)holder.viewSet.get(R.id.app_item_type_time)).setText(list.get(position).getTime());
            ((TextView)holder.viewSet.get(R.id.app_item_type_size)).setText(list.get(position).getSize());
            ((ImageView)holder.viewSet.get(R.id.app_item_type_img)).setImageResource(Utils.getFileImg(list.get(position)));
            ((CheckBox)holder.viewSet.get(R.id.app_item_type_check)).setChecked(list.get(position).isChecked());
            holder
                    .viewSet
                    .get(R.id.app_item_type_wrapper)
                    .setOnClickListener(view -> {
                        if(null!= onItemClickListener){
                            onItemClickListener.onClick(list.get(position),holder.viewType,view);
                        }
                    });
            // This is the same swap as for app rows. Both views are set on every bind because a
            // recycled holder keeps the previous row's visibility.
            if(list.get(position).isLargeFile()){
                holder.viewSet.get(R.id.app_item_type_check).setVisibility(View.INVISIBLE);
                holder.viewSet.get(R.id.app_item_type_large).setVisibility(View.VISIBLE);
            }
            else{
                holder.viewSet.get(R.id.app_item_type_check).setVisibility(View.VISIBLE);
                holder.viewSet.get(R.id.app_item_type_large).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an entry whose isDirectory() is true gets DIRECTORY_TYPE and so the folder
        // layout. Every other entry gets FILE_TYPE.
        if(list.get(position).isDirectory())return DIRECTORY_TYPE;
        return FILE_TYPE;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if(viewType == DIRECTORY_TYPE){
            return R.layout.sdcard_item_view;
        }
        return R.layout.app_item_view;
    }
}
