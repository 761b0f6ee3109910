/*
 * Keeps one process-wide connection to a room's IM channel, turns each incoming raw message into a
 * typed payload, and passes it as a MessageData to every registered message listener. enterRoom
 * builds the VHIM connection with a MsgListener and joins; MsgListener.onMessage parses the
 * envelope, dealMessage routes it by service_type and then by the "type" field inside data, and
 * sendMessage fans it out. Lottery result notices also update the shared lottery list and may
 * start a countdown that ends in a server check. leaveRoom tears the connection down and clears
 * the listeners, records, room info and any pending countdown.
 */
package com.pelvador.business;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.pelvador.business.data.MessageLotteryData;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.ims.VHIM;
import com.pelvador.message.ConnectServer;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.LotteryCheckData;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.netutils.VHJSON;
import com.pelvador.vhss.network.InteractToolsNetworkRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.data.MessageData;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseImMessageInfo;
import pelvador.com.vss2.data.VssMessageAnnouncementData;
import pelvador.com.vss2.data.VssMessageChatData;
import pelvador.com.vss2.data.VssMessageQuestionData;
import pelvador.com.vss2.data.VssMessageSignData;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;
import pelvador.com.vss2.module.room.callback.IVssMessageListener;

public class NewH5ImManager {
    private final String TAG = "RoomPresenter";
    private VHIM im;
    private IVssCallBackListener vssCallBackListener;
    //存储抽奖记录
    private List<LotteryRecord> lottery = new ArrayList<>();
    /**
     * Countdown length in seconds; startCount multiplies it by 1000, giving a 5000 ms timer.
     */
    private int countTime = 5;//等待抽奖开奖倒计时时间
    /**
     * At most one pending countdown: startCount cancels the previous one before replacing it, and
     * leaveRoom cancels it and drops it.
     */
    private MsgListener.LotteryCount lotteryCount;
    /**
     * True from a successful enterRoom until leaveRoom; it is static, so it can be read without
     * the instance.
     */
    public static boolean enter = false;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile NewH5ImManager instance;
    private WebinarInfoData roomInfo;
    /**
     * Listeners get every dispatched message; leaveRoom clears this list, so listeners must
     * register again after each new enterRoom.
     */
    private List<IVssMessageListener> messageListenerList = new ArrayList<>();
    /**
     * Throws NullPointerException if called before enterRoom or after leaveRoom, because roomInfo
     * is null then.
     */
    public String getRoomId() {
        return roomInfo.interact.room_id;
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static NewH5ImManager getInstance() {
        if (instance == null) {
            synchronized (NewH5ImManager.class) {
                if (instance == null) {
                    instance = new NewH5ImManager();
                }
            }
        }
        return instance;
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Nulling im lets the next enterRoom build a fresh connection with the new room's channel
        // and token.
        if (im != null) {
            im.leave();
            im = null;
        }
        lottery.clear();
        enter = false;
        messageListenerList.clear();
        roomInfo = null;
        // Cancelling here keeps a running countdown from firing a lottery check after the room has
        // been left.
        if(lotteryCount!=null){
            lotteryCount.cancel();
            lotteryCount = null;
        }
    }

    /**
     * 进入房间
     */
    public void enterRoom(WebinarInfoData roominfo) {
        // Incomplete room info is ignored silently, and enter and roomInfo keep their old values.
        if (roominfo == null || roominfo.interact == null) {
            return;
        }

        roomInfo = roominfo;
        enter = true;

        // A connection is built only when none exists, so a second enterRoom without leaveRoom
        // only replaces roomInfo and keeps the first channel and token.
        if (im == null) {
            im = new VHIM(roomInfo.getInteract().getChannel_id(), roomInfo.getInteract().getPaas_access_token());
            // Each connection gets its own MsgListener, so the lottery state held in it starts
            // empty.
            im.setOnMessageListener(new MsgListener());
            // vssCallBackListener is read when each state change arrives, so it only has to be set
            // before the change happens.
            im.setOnConnectChangedListener((state, ret) -> {
                if (vssCallBackListener != null) {
                    vssCallBackListener.onStateChanged(state, ret);
                }
            });
            im.join();
        }
    }

    /**
     * The listener is kept only while a connection exists, so it must be set after enterRoom;
     * before that it is dropped and an error is logged.
     */
    public void setVssCallBackListener(IVssCallBackListener vssCallBackListener) {
        if (im != null) {
            this.vssCallBackListener = vssCallBackListener;
        } else {
            Log.e(TAG, "No enter room");
        }
    }

    /**
     * A null or empty type defaults to "text", and "service_custom" goes through the
     * custom-message channel. Both paths report success as onSuccess(null) and pass the failure
     * code and message through. With no connection, callBack gets onError(-1, ...) at once.
     */
    public void sendMsg(String text, String type, CallBack callBack) {
        if (TextUtils.isEmpty(type)) {
            type = "text";
        }
        if(im != null){
            if ("service_custom".equals(type)) {//自定义消息
                im.sendCustomMsg(text, new VHIM.Callback() {
                    @Override
                    public void onSuccess() {
                        if(callBack!=null){
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if(callBack!=null){
                            callBack.onError(code,msg);
                        }
                    }
                });
            }else{
                im.sendMsg(text, type, new VHIM.Callback() {
                    @Override
                    public void onSuccess() {
                        if(callBack!=null){
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if(callBack!=null){
                            callBack.onError(code,msg);
                        }
                    }
                });
            }
        }else{
            if(callBack!=null){
                callBack.onError(-1,"初始化失败");
            }
        }
    }

    /**
     * 添加消息监听
     *
     * @param listener
     */
    public void setMessageListener(IVssMessageListener listener) {
        // No duplicate check: a listener added twice is called twice per message, and each
        // removeMessageListener call takes out one occurrence.
        messageListenerList.add(listener);
    }


    /**
     * 移除消息监听
     *
     * @param listener
     */
    public void removeMessageListener(IVssMessageListener listener) {
        messageListenerList.remove(listener);
    }

    /**
     * Inner class, so it reads and writes the manager's lottery list, countdown, listeners and
     * roomInfo directly.
     */
    class MsgListener implements VHIM.OnMessageListener {

        /**
         * The latest lottery result notice, read by LotteryCount.onFinish when the countdown ends
         * and set to null after a successful check.
         */
        private MessageLotteryData lotteryData;
        /**
         * The envelope of that same notice, sent along with the checked result; the local of the
         * same name in onMessage shadows it, so plain parsing leaves this field alone.
         */
        private ResponseImMessageInfo responseImMessageInfo;

        public MsgListener() {
            lotteryData = new MessageLotteryData();
        }

        @Override
        public void onMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                try {
                    // Envelopes with an empty data or service_type are dropped. Any exception from
                    // parsing or routing is caught below and printed, so one bad message does not
                    // stop later ones.
                    ResponseImMessageInfo responseImMessageInfo = VHJSON.parseObject(message, ResponseImMessageInfo.class);
                    if (TextUtils.isEmpty(responseImMessageInfo.getData()) || TextUtils.isEmpty(responseImMessageInfo.getService_type())) {
                        return;
                    }
                    dealMessage(responseImMessageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A new MessageData is built for each listener, and null entries in the list are skipped.
         */
        private void sendMessage(String type, Object obj, ResponseImMessageInfo responseImMessageInfo) {
            if(messageListenerList != null && messageListenerList.size() > 0){
                for (IVssMessageListener iVssMessageListener:messageListenerList) {
                    if(iVssMessageListener != null){
                        iVssMessageListener.onMessage(new MessageData<>(type,obj,responseImMessageInfo));
                    }
                }
            }
        }

        @Override
        public void onChannelStatus(String message) {

        }

        /**
         * context is optional and parsed when present; a malformed context throws JSONException,
         * which is caught at the end and drops the message.
         */
        private void dealMessage(ResponseImMessageInfo data) {
            JSONObject context = null;
            try {
                if (!TextUtils.isEmpty(data.getContext())) {
                    context = new JSONObject(data.getContext());
                }
                // If data is not JSON, msgType stays "-1" and jsonData stays null. service_custom
                // needs this, since it uses the raw data string as text; the cases that read
                // jsonData need data to be JSON.
                String msgType = "-1";
                JSONObject jsonData = null;
                try{
                    jsonData = new JSONObject(data.getData());
                    msgType = jsonData.optString("type");
                }catch (Exception ignore){
                }
                String service_type = data.getService_type();
                switch (service_type){
                    case "service_im":
                        // Branches in service_im and service_room are chosen by the "type" field
                        // of data, not by service_type.
                        switch (msgType) {
                            case "permit":
                                //取消禁言
                                sendMessage(msgType, null, data);
                                break;
                            case "permit_all":
                                //取消全体禁言
                                sendMessage(msgType, null, data);
                                break;
                            case "disable_all": //全体禁言
                                sendMessage(msgType, null, data);
                                break;
                            case "disable":     //禁言
                                sendMessage(msgType, null, data);
                                break;
                            case "text":        //文本
                            case "image": {
                                // atList starts empty so the @-mention replacement below is
                                // skipped when context has no usable atList.
                                VssMessageChatData chatData = new VssMessageChatData();
                                List<ResponseChatInfo.ContextBean.AtListBean> atList = new ArrayList<>();
                                if (context != null) {
                                    chatData.setAvatar(context.optString("avatar"));
                                    chatData.setRoom_id(context.optString("room_id"));
                                    chatData.setRoleName(context.optString("role_name"));
                                    // "nickname" wins when non-empty; otherwise "nick_name" is
                                    // used.
                                    if (!TextUtils.isEmpty(context.optString("nickname"))) {
                                        chatData.setNickname(context.optString("nickname"));
                                    }
                                    if (TextUtils.isEmpty(chatData.getNickname())) {
                                        chatData.setNickname(context.optString("nick_name"));
                                    }
                                    // optString returns "" for a missing key, so trim is always
                                    // safe here; only text that starts with "{" after trimming is
                                    // parsed as a reply, and arrays or plain text are ignored.
                                    String replyMsg = context.optString("replyMsg");
                                    replyMsg=replyMsg.trim();
                                    if (!TextUtils.isEmpty(replyMsg) && !replyMsg.startsWith("[") && replyMsg.startsWith("{")) {
                                        VssMessageChatData.ReplyMsgBean replyMsgBean = VHJSON.parseObject(replyMsg, VssMessageChatData.ReplyMsgBean.class);
                                        chatData.setReplyMsg(replyMsgBean);
                                    }
                                    JSONArray atListJson = context.optJSONArray("atList");
                                    if (atListJson != null && atListJson.length() > 0) {
                                        atList = VHJSON.parseObject(atListJson.toString(), new ArrayList<ResponseChatInfo.ContextBean.AtListBean>(){}.getClass());
                                        chatData.setAtlist(atList);
                                    }
                                }

                                // Each element is stored as its toString form; a missing array
                                // leaves image_urls unset.
                                JSONArray jsonArray = jsonData.optJSONArray("image_urls");

                                if (jsonArray != null) {
                                    List<String> urls = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        urls.add(jsonArray.get(i).toString());
                                    }
                                    chatData.setImage_urls(urls);
                                }

                                chatData.setTime(data.getDate_time());
                                chatData.setType(msgType);
                                String text_content = jsonData.optString("text_content");
                                // Mentions arrive masked as "***" plus nickname; with atList
                                // holding "Ann", "hi ***Ann" becomes "hi @Ann".
                                if (atList.size() > 0) {
                                    for (ResponseChatInfo.ContextBean.AtListBean atListBean : atList) {
                                        text_content = text_content.replace("***" + atListBean.getNickName(), "@" + atListBean.getNickName());
                                    }
                                }
                                chatData.setText_content(text_content);
                                chatData.setImage_url(jsonData.optString("image_url"));
                                chatData.setUserId(data.getSender_id());
                                //说明：此处判断是否自己发送使用第三方ID不要使用nickName
                                chatData.setMy(data.getSender_id().equals(roomInfo.join_info.third_party_user_id));
                                sendMessage(msgType, chatData, data);
                                break;
                            }
                            // Unknown service_im types are forwarded with the envelope itself as
                            // the payload.
                            default:
                                sendMessage(msgType, data,data);
                                break;
                        }
                        break;
                    case "service_room":
                        switch (msgType) {
                            case "room_announcement":       //公告
                                dealData(data, msgType, VssMessageAnnouncementData.class);
                                break;
                            case "question_answer_open":    //开启答疑
                                dealData(data, msgType, VssMessageAnnouncementData.class);
                                break;
                            case "question_answer_create":  //创建问题
                                dealData(data, msgType, VssMessageQuestionData.class);
                                break;
                            case "question_answer_commit":  //回复问题
                                dealData(data, msgType, VssMessageQuestionData.class);
                                break;
                            case "questionnaire_push": {
                                // Only questionnaire_id is forwarded, wrapped in a new JSONObject;
                                // the push and repush branches build the same payload.
                                String questionnaire_id = jsonData.optString("questionnaire_id");
                                JSONObject object = new JSONObject();
                                object.put("questionnaire_id", questionnaire_id);
                                sendMessage(msgType, object, data);
                                break;
                            }
                            case "questionnaire_repush": {  //修改问卷
                                String questionnaire_id = jsonData.optString("questionnaire_id");
                                JSONObject object = new JSONObject();
                                object.put("questionnaire_id", questionnaire_id);
                                sendMessage(msgType, object, data);
                                break;
                            }
                            case "sign_in_push":        //签到课件
                                dealData(data, msgType, VssMessageSignData.class);
                                break;
                            case "lottery_push": {           //抽奖
                                // If the parse yields null, the message is dropped.
                                MessageLotteryData messageLotteryData = VHJSON.parseObject(data.getData(), MessageLotteryData.class);
                                if (messageLotteryData != null) {
                                    sendMessage(msgType, messageLotteryData, data);
                                }
                                break;
                            }
                            // Result notices go through the lottery bookkeeping and may reach
                            // listeners at once, later through the countdown, or not at all.
                            case "lottery_result_notice":    //开奖
                                dealLottery(data, msgType);
                                break;

                            case "vrtc_connect_invite":       //连麦邀请
                            case "vrtc_connect_refused":
                            case "vrtc_connect_agree": {
                                String target_id = jsonData.optString("target_id");
                                sendMessage(msgType, data,data);
                            }
                            break;
                            case "vrtc_connect_success": {    //连麦成功
                                // The payload exposes room_join_id under the key user_id; the
                                // apply, cancel and invite-refused branches below do the same.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("nick_name", jsonData.optString("nick_name"));
                                jsonObject.put("user_id", jsonData.optString("room_join_id"));
                                sendMessage(msgType, jsonObject, data);
                            }
                            break;
                            case "vrtc_connect_apply_cancel":   //取消申请
                            case "vrtc_connect_invite_refused":
                            case "vrtc_connect_apply": {      //连麦申请
                                JSONObject object = new JSONObject();
                                object.put("nick_name", jsonData.optString("nick_name"));
                                object.put("user_id", jsonData.optString("room_join_id"));
                                sendMessage(msgType, object, data);
                            }
                            break;
                            case "room_kickout":                //踢出
                            case "vrtc_frames_display":         //连麦打开
                            case "vrtc_frames_forbid":          //禁止连麦
                            case "vrtc_disconnect_success":    //断开连麦成功  -- 自己发起，本人停止连麦
                            case "vrtc_mute":                   //开麦
                            case "vrtc_mute_cancel":            //取消开麦
                                // These types, like the default below, are forwarded with the
                                // envelope as the payload.
                                sendMessage(msgType, data, data);
                                break;
                            default:
                                sendMessage(msgType, data, data);
                                break;
                        }
                        break;
                    case "service_online":
                        // Presence payload: time and id come from the envelope, hide from data,
                        // and name and avatar from context, with name preferring "nickname" over
                        // "nick_name".
                        JSONObject object = new JSONObject();
                        object.put("time", data.getDate_time());
                        object.put("id", data.getSender_id());
                        object.put("hide", jsonData.optString("hide"));
                        if (context != null) {
                            if (!TextUtils.isEmpty(context.optString("nickname"))) {
                                object.put("name", context.optString("nickname"));
                            } else {
                                object.put("name", context.optString("nick_name"));
                            }
                            object.put("avatar", context.optString("avatar"));
                        }

                        sendMessage(msgType, object, data);
                        break;
                    case "service_custom":      //自定义消息
                        // The whole raw data string becomes the text, with type "text" and event
                        // "custom_broadcast". It is dispatched under "service_custom" rather than
                        // msgType.
                        VssMessageChatData messageChatData = new VssMessageChatData();
                        if (context != null) {
                            messageChatData.setAvatar(context.optString("avatar"));
                            messageChatData.setRoom_id(context.optString("room_id"));
                            messageChatData.setRoleName(context.optString("role_name"));
                            if (!TextUtils.isEmpty(context.optString("nickname"))) {
                                messageChatData.setNickname(context.optString("nickname"));
                            } else {
                                messageChatData.setNickname(context.optString("nick_name"));
                            }
                            messageChatData.setRoleName(context.optString("role_name"));
                        }
                        messageChatData.setTime(data.getDate_time());
                        messageChatData.setType("text");
                        messageChatData.event = "custom_broadcast";
                        messageChatData.setText_content(data.getData());
                        messageChatData.setUserId(data.getSender_id());
                        messageChatData.setMy(data.getSender_id().equals(roomInfo.join_info.third_party_user_id));
                        sendMessage(service_type, messageChatData,data);
                        break;
                    default:
                        sendMessage(msgType, data, data);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses data into the given class and drops the message if the result is null.
         */
        private void dealData(ResponseImMessageInfo response, String msgType, Class messageData) {
            Object obj = VHJSON.parseObject(response.getData(), messageData);
            if (obj != null) {
                sendMessage(msgType, obj, response);
            }
        }

        /**
         * One lottery's winners may come in several notices. Each notice adds its winner count to
         * the record kept under lottery_id. When the total equals actual_lottery_number, the
         * result goes out at once; otherwise the countdown starts. Example: actual 3, first notice
         * "a,b" makes the total 2 and starts the timer; a second notice "c" makes it 3, cancels
         * the timer and dispatches.
         */
        private void dealLottery(ResponseImMessageInfo response, String msgType) {
            lotteryData = VHJSON.parseObject(response.getData(), MessageLotteryData.class);
            responseImMessageInfo = response;
            if (lotteryData != null) {
                // Any earlier countdown is cancelled first, so only the newest notice can lead to
                // a check; a notice with no winners also cancels it.
                cancelCount();
                LotteryRecord lotteryRecord = new LotteryRecord(lotteryData.lottery_id, lotteryData.actual_lottery_number);
                int currentNumber = 0;
                if (!TextUtils.isEmpty(lotteryData.lottery_winners)) {
                    currentNumber = getWinnerNum(lotteryData.lottery_winners);
                }
                // contains and indexOf match on lottery_id alone, as LotteryRecord.equals defines
                // it.
                if (lottery.contains(lotteryRecord)) {//包含该抽奖
                    LotteryRecord previous = lottery.get(lottery.indexOf(lotteryRecord));
                    // A lottery whose count has already reached its actual number ignores any
                    // further notices.
                    if (previous.now_lottery_number == previous.actual_lottery_number) {//中间人不生效
                        return;
                    }
                    lotteryRecord.now_lottery_number = currentNumber + previous.now_lottery_number;
                    // remove and add swap the stored record for the new one, carrying the summed
                    // count and moving it to the end of the list.
                    lottery.remove(lotteryRecord);
                    lottery.add(lotteryRecord);
                } else {
                    lotteryRecord.now_lottery_number = currentNumber;
                    lottery.add(lotteryRecord);
                }

                // A notice without winners still saves the record but sends nothing and starts no
                // countdown.
                if (TextUtils.isEmpty(lotteryData.lottery_winners))
                    return;

                // Only an exact match dispatches; a total above actual_lottery_number also falls
                // to the countdown.
                if (lotteryRecord.now_lottery_number == lotteryRecord.actual_lottery_number) {
                    //此次开奖已满
                    //说明：此处判断是否中奖使用第三方ID不要使用nickName
                    if (Arrays.asList(lotteryData.lottery_winners.split(",")).contains(roomInfo.join_info.third_party_user_id)) {//中奖
                        lotteryData.isWinner = true;
                    }
                    lotteryRecord.now_lottery_number = lotteryData.actual_lottery_number;
                    lottery.remove(lotteryRecord);
                    lottery.add(lotteryRecord);
                    sendMessage(msgType, lotteryData, response);
                } else {
                    //等待一定时间未抽完去结果就
                    startCount();
                }
            }
        }

        /**
         * Counts entries as commas plus one: "a,b,c" has length 5, or 3 without commas, so 5 - 3 +
         * 1 = 3; "a,,b" also counts 3.
         */
        private int getWinnerNum(String winner) {     //获取中奖数量
            if (TextUtils.isEmpty(winner)) {
                return 0;
            }
            return winner.length() - winner.replaceAll(",", "").length() + 1;
        }

        /**
         * Replaces any running countdown with a fresh 5000 ms one that ticks every 1000 ms.
         */
        private void startCount() {
            if(lotteryCount!=null){
                lotteryCount.cancel();
            }
            lotteryCount = new LotteryCount(countTime * 1000, 1000);
            lotteryCount.start();
        }

        /**
         * Only cancels; the field keeps the stopped timer until startCount or leaveRoom replaces
         * it.
         */
        private void cancelCount() {        //取消倒计时
            if (lotteryCount != null) {
                lotteryCount.cancel();
            }
        }

        //计时时间
        class LotteryCount extends CountDownTimer {
            /**
             * Tick callbacks do nothing; only onFinish matters.
             */
            public LotteryCount(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    // Sleeps 0 to 4990 ms in 10 ms steps, blocking the thread that runs the timer
                    // callback, so clients whose timers end together send their checks at
                    // different times.
                    Random random = new Random();
                    Thread.sleep(random.nextInt(500) * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The check result alone decides isWinner (win == 1). On error nothing is
                // dispatched, and lotteryData and the envelope are kept.
                InteractToolsNetworkRequest.lotteryCheck(new CallBack<LotteryCheckData>() {
                    @Override
                    public void onSuccess(LotteryCheckData data) {
                        if (lotteryData == null) {
                            return;
                        }
                        // The stored record for this lottery is replaced by one with the count set
                        // to its actual number, so later notices for it are ignored.
                        LotteryRecord lotteryRecord = new LotteryRecord(lotteryData.lottery_id, lotteryData.actual_lottery_number);
                        lotteryRecord.now_lottery_number = lotteryData.actual_lottery_number;
                        if (data != null && data.win == 1) {//中奖
                            lotteryData.isWinner = true;
                        } else {
                            lotteryData.isWinner = false;
                        }
                        lottery.remove(lotteryRecord);
                        lottery.add(lotteryRecord);
                        sendMessage("lottery_result_notice", lotteryData, responseImMessageInfo);
                        // Clearing both fields makes a later success with no new notice return
                        // early.
                        lotteryData = null;
                        responseImMessageInfo = null;
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
            }
        }

    }

    //存储已经开奖的记录
    private class LotteryRecord {
        /**
         * Equality uses lottery_id only, so two records with different counts for the same lottery
         * match in the list.
         */
        public LotteryRecord(String lottery_id, int actual_lottery_number) {
            this.lottery_id = lottery_id;
            this.actual_lottery_number = actual_lottery_number;
        }

        public String lottery_id;//抽奖id
        public int now_lottery_number;//已经开的抽奖数
        public int actual_lottery_number;//实际开的抽奖数

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LotteryRecord that = (LotteryRecord) o;
            return TextUtils.equals(lottery_id, that.lottery_id);
        }
    }
}
