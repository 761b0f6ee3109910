/*
 * Adapts a LivePlugin to the LiveGenseeMessagerInter callback interface. Messages meant for the
 * JavaScript side go to the plugin's sendMessageToJS, and the activity comes from the plugin's
 * Cordova interface.
 */
package com.zxy.studentapp.business.live;

import android.app.Activity;

import com.veldetra.utils.LivePlugin;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;

public class GenseeMessagerImpl implements LiveGenseeMessagerInter
{
	private LivePlugin livePlugin;

	public GenseeMessagerImpl(LivePlugin livePlugin){
		this.livePlugin = livePlugin;
	}

	@Override
	public void sendMessageToJS(String methodName,Object extraData) {
		livePlugin.sendMessageToJS(methodName,extraData);
	}

	@Override
	public Activity getActivity() {
		return livePlugin.cordova.getActivity();
	}
}
