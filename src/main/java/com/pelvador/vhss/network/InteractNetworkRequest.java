/*
 * Posts the co-host requests for a room: raising a hand, applying to speak and answering an
 * application, inviting and answering an invitation, going on and off the mic, device control and
 * the main screen. Each method puts room_id and any other string values into a HashMap and posts
 * it through getSignParam, getBaseRequest and VHNetApi. The inav-user calls act for the current
 * user and send only room_id. Calls that act on another user add receive_account_id. The inav and
 * inav-user calls read the response into VhssUserInfoData, while the room calls pass no data
 * class.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.HashMap;

/**
 * 连麦涉及的相关接口：
 * 申请加入嘉宾（举手）
 * 同意申请
 * 拒绝申请
 * 申请发言
 * 取消申请
 * 邀请发言
 * 同意邀请
 * 拒绝邀请
 * 上麦、下麦
 * 设置设备状态
 * 设置主画面
 */
public class InteractNetworkRequest extends BaseNetwork {
    /**
     * 设置主画面
     *
     * @param accountId 用户id
     */
    public static void setMainScreen(String roomId, String accountId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // The chosen user goes out as receive_account_id; no status is sent.
        map.put("receive_account_id", accountId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/room/set-main-screen"), new CoreNetCallback(back));
    }

    /**
     * 申请加入嘉宾（设置举手状态）
     */
    public static void guestJoinWebinar(String roomId, String status, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // status is forwarded unchanged; this is the only inav call here that sets a value instead
        // of naming a user.
        map.put("status", status);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav/set-handsup"), new CoreNetCallback(back, VhssUserInfoData.class));
    }


    /**
     * 申请发言
     */
    public static void apply(String roomId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // Applies as the current user, so only the room is sent; cancelApply below withdraws an
        // application with the same single parameter.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav-user/apply"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 取消申请
     */
    public static void cancelApply(String roomId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav-user/cancel-apply"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 同意用户的申请
     * @param accountId 用户id
     */
    public static void agreeApply(String roomId, String accountId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("receive_account_id", accountId);
        // The host's side of apply: receive_account_id names the applicant, and rejectApply below
        // sends the same parameters to its own path.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav/agree-apply"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 拒绝用户的申请
     * @param accountId 用户id
     */
    public static void rejectApply(String roomId, String accountId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("receive_account_id", accountId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav/reject-apply"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 当前用户上麦
     */
    public static void speak(String roomId, CallBack back ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // speak and ownerNoSpeak act on the current user; onSpeak below takes another user off the
        // mic by sending receive_account_id to the inav path.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav-user/speak"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 当前用户下麦
     */
    public static void ownerNoSpeak(String roomId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav-user/nospeak"), new CoreNetCallback(back, VhssUserInfoData.class));
    }


    /**
     * 邀请发言
     *
     * @param accountId 用户id
     */
    public static void inviteUserSpeak(String roomId, String accountId, CallBack back) {

        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("receive_account_id", accountId);
        // The invited user answers with agreeInvite or rejectInvite, both of which send only the
        // room.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav/invite"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 同意邀请
     */
    public static void agreeInvite(String roomId, CallBack back ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav-user/agree-invite"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 拒绝邀请
     */
    public static void rejectInvite(String roomId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav-user/reject-invite"), new CoreNetCallback(back, VhssUserInfoData.class));
    }


    /**
     * 让指定用户下麦
     *
     * @param accountId 用户id
     */
    public static void onSpeak(String roomId, String accountId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("receive_account_id", accountId);
        // Same nospeak action as ownerNoSpeak, but on the inav path and aimed at the named user.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/inav/nospeak"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 设置设备是否可用
     *
     * @param device    cam（摄像头）、mic（麦克风）
     * @param accountId 用户id
     * @param status    0禁用 1恢复
     */
    public static void setDeviceStatus(String roomId, String accountId, String device, String status, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("receive_account_id", accountId);
        // device and status are passed through as strings without checks; for example, device mic
        // with status 0 is sent for the given user.
        map.put("device", device);
        map.put("status", status);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/room/set-device-status"), new CoreNetCallback(back));
    }

    /**
     * 重新设置设备状态
     * type 按平台取值：平台为"5"时传3，否则传1
     */
    public static void setDevice(String roomId, String status, CallBack back ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // TextUtils.equals accepts null, so a null platform falls through to type 1.
        if (TextUtils.equals(CoreApiConstant.API_PLATFORM, "5"))
            map.put("type", "3");
        else
            map.put("type", "1");
        // Unlike setDeviceStatus, this call names no user and no device.
        map.put("status", status);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/room/set-device"), new CoreNetCallback(back));
    }


}
