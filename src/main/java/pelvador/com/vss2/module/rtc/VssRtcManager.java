/*
 * Lazy singleton for on-mic requests. Every public method funnels into the private post. post
 * fails the callback with -1 and "NO enter room" when the BasePresenter token or room id is empty.
 * Otherwise it posts the form fields to an inav path, and the reply goes through VssNetCallback
 * typed as String.
 */
package pelvador.com.vss2.module.rtc;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.httpclient.core.IVHRequest;

import java.util.HashMap;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.net.VssNetCallback;
import pelvador.com.vss2.utils.rxutils.BasePresenter;

/**
 * 上麦：申请、取消申请、同意或拒绝主持人的邀请，上麦后推流、下麦
 */
public class VssRtcManager extends BasePresenter {
    private static VssRtcManager instance;

    public static synchronized VssRtcManager getInstance() {
        if (instance == null) {
            instance = new VssRtcManager();
        }
        return instance;
    }

    public void apply(CallBack callBack) {
        post("inav/apply", callBack);
    }

    public void cancelApply(CallBack callBack) {
        post("inav/cancel-apply", callBack);
    }

    public void agreeInvite(CallBack callBack) {
        post("inav/agree-invite", callBack);
    }

    public void rejectInvite(CallBack callBack) {
        post("inav/reject-invite", callBack);
    }

    public void publish(CallBack callBack) {
        post("inav/publish", callBack);
    }

    /**
     * @param accountId 停止谁的推流，空为自己
     */
    public void unpublish(String accountId, CallBack callBack) {
        HashMap<String, String> values = new HashMap<>();
        // Put unconditionally, so a null or empty accountId is still sent under
        // receive_account_id.
        values.put("receive_account_id", accountId);
        post("inav/unpublish", values, callBack);
    }

    /**
     * 麦上设备开关
     *
     * @param device 1 麦克风 2 摄像头
     * @param status 1 打开 0 关闭
     */
    public void setDeviceStatus(String device, String status, CallBack callBack) {
        HashMap<String, String> values = new HashMap<>();
        values.put("device", device);
        values.put("status", status);
        post("inav/set-device-status", values, callBack);
    }

    private void post(String path, CallBack callBack) {
        // A fresh empty map lets both overloads share one path: extra.size() is 0 and putAll adds
        // nothing.
        post(path, new HashMap<String, String>(), callBack);
    }

    @SuppressWarnings("unchecked")
    private void post(String path, HashMap<String, String> extra, CallBack callBack) {
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (callBack != null)
                callBack.onError(-1, "NO enter room");
            return;
        }
        // The last argument grows with the extra fields: 2 + 0 for apply, 2 + 1 for unpublish, 2 +
        // 2 for setDeviceStatus.
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 2 + extra.size());
        // putAll runs after the defaults, so an extra key with the same name as a default would
        // overwrite it.
        values.putAll(extra);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl(path)).build();
        // callBack is raw, so passing it where CallBack<String> is expected is what the unchecked
        // warning covers.
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(callBack));
    }
}
