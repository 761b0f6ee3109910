/*
 * Popup listing casting devices, with play, pause, stop and close buttons. The list is fed by
 * deviceAdded, deviceRemoved and clear; item taps go to the listener the caller sets, and the
 * control for the chosen device is handed to setDmcControl. The three transport buttons act on
 * whichever control is current and do nothing while none is set.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvador.business_support.dlna.DMCControl;
import com.pelvador.business_support.dlna.DeviceDisplay;
import com.pelvador.uilibs.R;

import org.fourthline.cling.model.meta.Device;

/**
 * 投屏设备列表；选中设备后下方的播放、暂停、停止按钮控制该设备
 */
public class DevicePopu {
    private final PopupWindow popupWindow;
    private final ArrayAdapter<DeviceDisplay> adapter;
    private final ListView listView;
    /**
     * Current device control; null until one is chosen, and replaced by setDmcControl.
     */
    private DMCControl dmcControl;

    public DevicePopu(Context context) {
        // The final true makes the popup focusable, so it takes touches and the back key while
        // shown.
        popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.device_popu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView = popupWindow.getContentView().findViewById(R.id.device_list);
        listView.setAdapter(adapter);
        popupWindow.getContentView().findViewById(R.id.device_play).setOnClickListener(v -> {
            if (dmcControl != null) dmcControl.play();
        });
        popupWindow.getContentView().findViewById(R.id.device_pause).setOnClickListener(v -> {
            if (dmcControl != null) dmcControl.pause();
        });
        popupWindow.getContentView().findViewById(R.id.device_stop).setOnClickListener(v -> {
            if (dmcControl != null) dmcControl.stop();
        });
        popupWindow.getContentView().findViewById(R.id.device_close).setOnClickListener(v -> popupWindow.dismiss());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void deviceAdded(Device device) {
        DeviceDisplay display = new DeviceDisplay(device);
        // Each call wraps the device in a new DeviceDisplay, so duplicate detection relies on
        // DeviceDisplay.equals, which getPosition uses.
        if (adapter.getPosition(display) < 0) {
            adapter.add(display);
        }
    }

    public void deviceRemoved(Device device) {
        // Removal also matches by DeviceDisplay.equals; an unknown device leaves the list
        // unchanged.
        adapter.remove(new DeviceDisplay(device));
    }

    public void clear() {
        adapter.clear();
    }

    /**
     * 换设备时先停掉原设备
     */
    public void setDmcControl(DMCControl control) {
        // Passing the same control again skips the stop but still calls start; passing null stops
        // the old one and leaves the buttons inert.
        if (dmcControl != null && dmcControl != control) {
            dmcControl.stop();
        }
        dmcControl = control;
        if (control != null) {
            control.start();
        }
    }

    /**
     * Window 的 showAtLocation 另有一个 IBinder 重载，包一层让 findViewById 的结果直接可用
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
