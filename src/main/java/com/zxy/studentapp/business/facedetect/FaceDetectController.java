/*
 * Connects a Cordova plugin to the face liveness SDK. Constructing it resets the shared static
 * liveness list to a single eye action, then initializes and configures the SDK singleton.
 * register and login are identical: each checks storage and camera permission, then launches
 * FaceLivenessImplActivity for a result under LIVE_REQUEST. onActivityResult forwards the string
 * extra from that result to JavaScript.
 */
package com.zxy.studentapp.business.facedetect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;

public class FaceDetectController {
    private BasePlugin cordovaPlugin;
    private CordovaInterface cordovaInterface;
    /**
     * Static, so every instance shares it; each construction clears it and leaves only Eye in it.
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();

    public FaceDetectController(final BasePlugin cordovaPlugin, CordovaInterface cordovaInterface) {
        this.cordovaPlugin = cordovaPlugin;
        this.cordovaInterface = cordovaInterface;
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
        // Must run after the list is filled, because the SDK config receives this list.
        setFaceConfig(cordovaPlugin.cordova.getActivity());
    }

    public void register(CordovaArgs args) {
        if(checkoutPermission(cordovaInterface.getActivity())) {
            Intent intent = new Intent(cordovaInterface.getActivity(), FaceLivenessImplActivity.class);
            // If the permission check fails, nothing is launched and nothing is sent back to
            // JavaScript.
            cordovaInterface.startActivityForResult(cordovaPlugin, intent, Constants.LIVE_REQUEST);
        }
    }

    public void login(CordovaArgs args) {
        if(checkoutPermission(cordovaInterface.getActivity())) {
            Intent intent = new Intent(cordovaInterface.getActivity(), FaceLivenessImplActivity.class);
            cordovaInterface.startActivityForResult(cordovaPlugin, intent, Constants.LIVE_REQUEST);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked, so any OK result with an intent is forwarded; content is
        // null if the extra is missing.
        if(resultCode == Constants.RESULT_OK && intent != null) {
            String content = intent.getStringExtra(Constants.RESULT_INTENT);
            cordovaPlugin.sendMessageToJS(content);
        }
    }

    private void setFaceConfig(Context ctx) {
        // 应用上下文、License ID、assets目录下License文件名
        FaceSDKManager.getInstance().initialize(ctx, Constants.licenseID, Constants.licenseFileName);
        // The config is read only after initialize, then edited and written back at the end of
        // this method.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作
        config.setLivenessTypeList(livenessList);
        // 活体动作按列表顺序执行，不随机
        config.setLivenessRandom(false);

        config.setBlurnessValue(0.5F);
        // 设置光照阈值
        config.setBrightnessValue(40.0F);
        // 设置裁剪图片宽高
        config.setCropFaceValue(400);
        // 设置头部俯仰角度阈值
        config.setHeadPitchValue(10);
        // 设置头部翻滚角度阈值
        config.setHeadRollValue(10);
        // 设置头部偏航角度阈值
        config.setHeadYawValue(10);
        // 设置人脸最小阈值
        config.setMinFaceSize(200);
        // 设置人脸置信度阈值（范围0-1）
        config.setNotFaceValue(0.6f);
        // 设置遮挡阈值（范围0-1）
        config.setOcclusionValue(0.5F);
        // 设置是否进行人脸图片质量检测
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        // 将配置类传入SDK中
        FaceSDKManager.getInstance().setFaceConfig(config);
    }



    private boolean checkoutPermission(Activity ctx) {
        // Both permissions must pass; because of short-circuiting, the camera check is skipped
        // when the storage check fails.
        return PhoneUtils.checkSDPermission(ctx) && PhoneUtils.checkCameraPermission(ctx);
    }
}
