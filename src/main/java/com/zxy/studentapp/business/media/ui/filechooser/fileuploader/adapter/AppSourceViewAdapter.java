/*
 * Binds each file entry to a row from the app_item_view layout, whatever the view type. The base
 * class inflates the row and caches the eight views listed in getViewIds, and the binder here
 * reads them by id. It fills in the text, icon and check state, then shows either the checkbox or
 * the large-file marker.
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
 * @description 应用来源 适配器
 */
public class AppSourceViewAdapter extends BaseFileViewAdapter {
    public AppSourceViewAdapter(List<BaseFileInfo> list) {
        super(list);
    }

    /**
     * Every id must exist in app_item_view, because the binder casts and uses each cached view
     * without a null check.
     */
    @Override
    protected List<Integer> getViewIds(int viewType) {
       return Arrays.asList(R.id.app_item_type_wrapper, R.id.app_item_type_check, R.id.app_item_type_img,
                R.id.app_item_type_name, R.id.app_item_type_source, R.id.app_item_type_time,
                R.id.app_item_type_size, R.id.app_item_type_large);
    }

    @Override
    protected void onFileBindViewHolder(ViewHolder holder,int position) {
        ((TextView)holder.viewSet.get(R.id.app_item_type_name)).setText(list.get(position).getName());
        ((TextView)holder.viewSet.get(R.id.app_item_type_source)).setText(list.get(position).getBelongto());
        ((TextView)holder.viewSet.get(R.id.app_item_type_time)).setText(list.get(position).getTime());
        ((TextView)holder.viewSet.get(R.id.app_item_type_size)).setText(list.get(position).getSize());
        ((ImageView)holder.viewSet.get(R.id.app_item_type_img)).setImageResource(Utils.getFileImg(list.get(position)));
        ((CheckBox)holder.viewSet.get(R.id.app_item_type_check)).setChecked(list.get(position).isChecked());
        // The lambda captures the bound position, but it reads onItemClickListener only when the
        // row is clicked, so a listener set after binding still gets the click.
        holder.viewSet.get(R.id.app_item_type_wrapper).setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(list.get(position),holder.viewType,view);
            }
        });

        // Both branches set both views, because a recycled holder keeps the visibility left by the
        // row it showed before. INVISIBLE keeps the row's layout the same whichever view is
        // hidden.
        if(list.get(position).isLargeFile()){
            holder.viewSet.get(R.id.app_item_type_check).setVisibility(View.INVISIBLE);
            holder.viewSet.get(R.id.app_item_type_large).setVisibility(View.VISIBLE);
        }
        else{
            holder.viewSet.get(R.id.app_item_type_check).setVisibility(View.VISIBLE);
            holder.viewSet.get(R.id.app_item_type_large).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.app_item_view;
    }
}
