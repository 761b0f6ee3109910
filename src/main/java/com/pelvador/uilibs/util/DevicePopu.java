package com.pelvador.uilibs.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvador.business_support.dlna.DMCControl;
import com.pelvador.business_support.dlna.DeviceDisplay;
import com.pelvador.uilibs.R;

import org.fourthline.cling.model.meta.Device;

/**
 * 投屏设备列表；选中设备后下方的播放、暂停、停止按钮控制该设备
 */
public class DevicePopu extends PopupWindow {
    private final ArrayAdapter<DeviceDisplay> adapter;
    private final ListView listView;
    private DMCControl dmcControl;

    public DevicePopu(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.device_popu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView = getContentView().findViewById(R.id.device_list);
        listView.setAdapter(adapter);
        getContentView().findViewById(R.id.device_play).setOnClickListener(v -> {
            if (dmcControl != null) dmcControl.play();
        });
        getContentView().findViewById(R.id.device_pause).setOnClickListener(v -> {
            if (dmcControl != null) dmcControl.pause();
        });
        getContentView().findViewById(R.id.device_stop).setOnClickListener(v -> {
            if (dmcControl != null) dmcControl.stop();
        });
        getContentView().findViewById(R.id.device_close).setOnClickListener(v -> dismiss());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void deviceAdded(Device device) {
        DeviceDisplay display = new DeviceDisplay(device);
        if (adapter.getPosition(display) < 0) {
            adapter.add(display);
        }
    }

    public void deviceRemoved(Device device) {
        adapter.remove(new DeviceDisplay(device));
    }

    public void clear() {
        adapter.clear();
    }

    /**
     * 换设备时先停掉原设备
     */
    public void setDmcControl(DMCControl control) {
        if (dmcControl != null && dmcControl != control) {
            dmcControl.stop();
        }
        dmcControl = control;
        if (control != null) {
            control.start();
        }
    }
}
