/*
 * Posts the client configuration request. On success it stores the returned sign_type in
 * TokenManger before the caller's callback runs, so the value is already set when the caller
 * continues. Errors are passed straight through.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.data.VersionRollData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.HashMap;

/**
 * 客户端配置初始化接口
 */
public class VersionNetworkRequest extends BaseNetwork {

    /**
     * 控制台（客户端配置初始化接口），成功后保存签名方式
     */
    public static void versionInitConfig(String appKey, CallBack<VersionRollData> back) {
        HashMap<String, String> map = new HashMap<>();
        // app_key is sent only when non-empty; otherwise the map goes out empty.
        if(!TextUtils.isEmpty(appKey)) map.put("app_key", appKey);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "commons/version/init-config"), new CoreNetCallback(new CallBack<VersionRollData>() {
            @Override
            public void onSuccess(VersionRollData versionRollData) {
                TokenManger.setSignType(versionRollData.sign_type);
                if (back != null) back.onSuccess(versionRollData);
            }

            @Override
            public void onError(int code, String msg) {
                if (back != null) back.onError(code, msg);

            }
        }, VersionRollData.class));
    }
}
