/*
 * Posts the lottery and sign-in requests: looking up winners, fetching prize info, a lottery
 * check, joining a lottery, submitting winner contact details and signing in. Each builds a string
 * map, posts it through getSignParam, getBaseRequest and VHNetApi, and wraps the callback in a
 * CoreNetCallback. A data class is passed only for the three calls whose callbacks are typed.
 */
package com.pelvador.vhss.network;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.LotteryCheckData;
import com.pelvador.vhss.data.LotteryPrizeListData;
import com.pelvador.vhss.data.LotteryWinnerListData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抽奖与签到相关接口
 */
public class InteractToolsNetworkRequest extends BaseNetwork {

    public static void lotteryGetWinner(String roomId, String lotteryId, CallBack<LotteryWinnerListData> callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("lottery_id", lotteryId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "vss/lottery/users-get"), new CoreNetCallback(callBack, LotteryWinnerListData.class));
    }

    public static void getPrizeInfo(String webinarId, CallBack<ArrayList<LotteryPrizeListData>> callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("webinar_id", webinarId);
        // The empty anonymous subclass is passed instead of ArrayList.class because its generic
        // superclass keeps the element type LotteryPrizeListData, which reflection can read at run
        // time; a plain ArrayList class carries no element type.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "vss/lottery/watch/get-draw-prize-info"), new CoreNetCallback(callBack, new ArrayList<LotteryPrizeListData>() {
        }.getClass()));
    }

    public static void lotteryCheck(CallBack<LotteryCheckData> callBack) {
        // No parameters are added, but the empty map still goes through getSignParam and
        // getBaseRequest like the others.
        HashMap<String, String> map = new HashMap<>();
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "vss/lottery/check"), new CoreNetCallback(callBack, LotteryCheckData.class));
    }

    public static void lotteryJoin(String roomId, String lotteryId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("lottery_id", lotteryId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "vss/lottery/participation"), new CoreNetCallback(back));
    }

    public static void lotteryCommit(String roomId, String lotteryId, String userName, String userPhone, String userRemark, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("lottery_id", lotteryId);
        // Name, phone and remark are put in as given, even when null or empty, unlike the filtered
        // third-party login.
        map.put("lottery_user_name", userName);
        map.put("lottery_user_phone", userPhone);
        map.put("lottery_user_remark", userRemark);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "vss/lottery/award"), new CoreNetCallback(back));
    }

    public static void signJoin(String roomId, String signId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // Sign-in sends both the room and the sign_id.
        map.put("sign_id", signId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/sign/user-sign"), new CoreNetCallback(back));
    }

}
