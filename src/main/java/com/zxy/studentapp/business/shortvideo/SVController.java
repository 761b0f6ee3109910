/*
 * Launches the video recorder screen and toggles a click-absorbing strip over the activity
 * content, both on behalf of a plugin passed in at construction. The recorder is started for a
 * result under the shared video request code. The strip view is built on first show and then
 * reused, so later show and hide calls only switch its visibility. The result callback is
 * currently a no-op.
 */
package com.zxy.studentapp.business.shortvideo;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldetra.utils.BasePlugin;
import com.cyvolio.recorder.Recorder;
import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.studentapp.business.media.util.Constants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class SVController implements SVControllerImpl {

    /**
     * Plugin that supplies the Cordova interface and activity; it is also the target that receives
     * the recorder's activity result.
     */
    private BasePlugin mbasePlugin;
    /**
     * Created lazily by the first show request and kept afterwards; it stays null until maskOption
     * is first called with true.
     */
    private TextView maskView;

    public SVController(BasePlugin basePlugin) {
        this.mbasePlugin = basePlugin;
    }

    @Override
    public void initRecorder(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        // The JavaScript arguments and callback are ignored; every call starts a fresh recorder
        // activity.
        startCamera(mbasePlugin,mbasePlugin.cordova);
    }

    @Override
    public void maskOption(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        final boolean isShow = cordovaArgs.optBoolean(0);
        // All view creation and visibility changes are posted to the UI thread, since maskOption
        // may be invoked off it.
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if (isShow){
                if (maskView==null){
                    maskView = new TextView(mbasePlugin.cordova.getActivity());
                    // Full width and 50dp high, converted to pixels for the current screen
                    // density.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  DisplayUtils.dip2px(mbasePlugin.cordova.getActivity(),50));
                    mbasePlugin.cordova.getActivity().addContentView(maskView,params);
                    // A click listener makes the view clickable, so taps on the strip are consumed
                    // instead of reaching the views underneath.
                    maskView.setOnClickListener((v)->{
                        //吞击事件
                    });
                }
                maskView.setVisibility(View.VISIBLE);
            }else {
                // A hide request before any show finds no view and does nothing.
                if (maskView!=null){
                    maskView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Results come back to the plugin under Constants.TAKE_VIDEO_REQUEST; the recorder gets an
     * empty string, false and null as its extra arguments.
     */
    void startCamera(CordovaPlugin plugin, CordovaInterface cordova){
        cordova.startActivityForResult(plugin,
                Recorder.newIntent(cordova.getActivity(),
                        "",
                        false,
                        null),
                Constants.TAKE_VIDEO_REQUEST);
    }
}
