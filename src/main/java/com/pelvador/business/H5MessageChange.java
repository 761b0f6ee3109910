/*
 * Turns incoming room IM messages into the chat items and numbered room events that two callbacks
 * consume. onMessage parses the message's context and data strings as JSON and offers the message
 * to setChatInfo first. Only when that path is absent or builds no chat event does it pass the
 * message to setMessageInfo; the isChat field carries that verdict between the two calls. Several
 * room events change the shared WebinarInfo in place and report it through
 * WebinarInfoChangeCallBack, which is also told when a single sign-on check finds this account
 * joining elsewhere.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.common.LoginPointManger;
import com.pelvador.business.data.MessageLotteryData;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.widget.WebinarStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.data.MessageData;
import pelvador.com.vss2.data.ResponseImMessageInfo;
import pelvador.com.vss2.data.VssMessageAnnouncementData;
import pelvador.com.vss2.data.VssMessageChatData;
import pelvador.com.vss2.data.VssMessageLotteryData;
import pelvador.com.vss2.data.VssMessageQuestionData;
import pelvador.com.vss2.data.VssMessageSignData;
import pelvador.com.vss2.module.room.callback.IVssMessageListener;

/**
 * 类描述：数据转发
 */
public class H5MessageChange implements IVssMessageListener {
    /**
     * Receives the room events built by setMessageInfo; when null, room messages are never
     * dispatched.
     */
    private MessageServer.Callback messageCallback;
    /**
     * Receives chat items; when null, every message skips the chat path and goes straight to
     * setMessageInfo.
     */
    private ChatServer.Callback chatCallback;
    /**
     * Held by reference: setMessageInfo writes chatforbid and question_status into it, and its
     * user_id and webinar_id decide which targeted messages concern this user.
     */
    private WebinarInfo webinarInfo;
    /**
     * Verdict passed from setChatInfo back to onMessage: true means the message was used as chat
     * or dropped on purpose, false means it should be tried as a room message.
     */
    private boolean isChat = true;
    /**
     * Told after WebinarInfo changes and on single sign-on kick-out; may be null, and every call
     * site checks for that.
     */
    private WebinarInfoChangeCallBack webinarInfoChangeCallBack;
    private WebinarStatus webinarStatus = WebinarStatus.WATCH_BACK;

    /**
     * Keeps the references as given; either message callback may be null, while webinarInfo is
     * expected to be set because several cases read its fields directly.
     */
    public H5MessageChange(MessageServer.Callback messageCallback, ChatServer.Callback chatCallback, WebinarInfo webinarInfo, WebinarInfoChangeCallBack infoChangeCallBack) {
        this.messageCallback = messageCallback;
        this.chatCallback = chatCallback;
        this.webinarInfo = webinarInfo;
        webinarInfoChangeCallBack = infoChangeCallBack;
    }

    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onMessage(MessageData messageData) {
        // Messages with no IM info are ignored entirely.
        if (messageData != null && messageData.getImMessageInfo() != null) {
            JSONObject contextJson = null;
            JSONObject dataJson = null;
            try {
                // A context string that is not valid JSON leaves contextJson null, so setChatInfo
                // falls back to defaults such as role "2" and the sender id.
                contextJson = new JSONObject(messageData.getImMessageInfo().getContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Any failure here leaves dataJson null, so setMessageInfo uses an empty target_id
                // and nick_name and role "2".
                dataJson = new JSONObject(messageData.getImMessageInfo().getData());
            } catch (Exception e) {
            }
            // Must be reset for each message, because the one branch of setChatInfo that leaves
            // isChat alone, an unopened answer for someone else, relies on it being true so the
            // message is dropped rather than retried as a room event.
            isChat = true;
            if (chatCallback != null) {
                setChatInfo(messageData, contextJson);
            } else {
                isChat = false;
            }
            // 未作为聊天消息处理的，再按房间消息分发
            if (messageCallback != null && !isChat) {
                // A message reaches the room path only if the chat path did not claim it, so no
                // message is delivered to both callbacks.
                setMessageInfo(messageData, dataJson, contextJson);
            }
        }

    }

    /**
     * Builds a ChatInfo from the message and its context JSON and, depending on the type, delivers
     * it to chatCallback; it sets isChat to tell onMessage whether the message was claimed.
     */
    private void setChatInfo(MessageData messageData, JSONObject contextJson) {
        if (messageData != null && messageData.getImMessageInfo() != null) {
            ResponseImMessageInfo imMessageInfo = messageData.getImMessageInfo();
            ChatServer.ChatInfo chatInfo = new ChatServer.ChatInfo();
            chatInfo.setMessageData(messageData);
            if (contextJson != null) {
                chatInfo.account_id = contextJson.optString("account_id");
                chatInfo.avatar = contextJson.optString("avatar");
                // role gets the word form and roleName the numeric code; for example role_name
                // "assistant" gives role "assistant" and roleName "3", and a missing role_name
                // gives "user" and "2".
                chatInfo.role = changeRoleNameToRole(contextJson.optString("role_name"));
                chatInfo.roleName = changeRoleToRoleName(contextJson.optString("role_name"));
                // nickname wins; nick_name is used only when nickname is absent or empty.
                if (!TextUtils.isEmpty(contextJson.optString("nickname"))) {
                    chatInfo.user_name = contextJson.optString("nickname");
                } else {
                    chatInfo.user_name = contextJson.optString("nick_name");
                }
            }
            //account_id 为空时取发送者 id
            if (TextUtils.isEmpty(chatInfo.account_id)) {
                chatInfo.account_id = messageData.getImMessageInfo().getSender_id();
            }
            chatInfo.room = imMessageInfo.getChannel();
            chatInfo.time = imMessageInfo.getDate_time();
            // Types matched by no case set no event here, which later decides whether the message
            // falls through to the room path.
            switch (messageData.getType()) {
                case "Join":
                    //上线通知
                    chatInfo.event = "online";
                    ChatServer.ChatInfo.OnlineData onlineData = new ChatServer.ChatInfo.OnlineData();
                    String kickId = "";
                    String kickMark = "";
                    if (contextJson != null) {
                        onlineData.role = changeRoleNameToRole(contextJson.optString("role_name"));
                        // Unlike chatInfo.roleName, this keeps the raw role_name text, so it may
                        // be a word such as host rather than a numeric code.
                        onlineData.roleName = contextJson.optString("role_name");
                        onlineData.is_gag = contextJson.optInt("is_banned");
                        kickId = contextJson.optString("kick_id");
                        kickMark = contextJson.optString("kick_mark");
                    }
                    // With no role_name the member counts as an ordinary user: roleName "2" maps
                    // to role "user".
                    if (TextUtils.isEmpty(onlineData.roleName)) {
                        onlineData.roleName = "2";
                        onlineData.role = changeRoleNameToRole(onlineData.roleName);
                    }

                    onlineData.concurrent_user = imMessageInfo.getUv();
                    onlineData.attend_count = imMessageInfo.getPv();
                    onlineData.tracksNum = imMessageInfo.getContextPv();
                    chatInfo.onlineData = onlineData;
                    // 单点登录：同一 kick_id 在别处登录时踢出当前端
                    if (webinarInfo != null && webinarInfo.getWebinarInfoData() != null) {
                        if (webinarInfo.getWebinarInfoData().ssoBean != null && webinarInfo.getWebinarInfoData().ssoBean.enabled == 1) {
                            String ssoKickId = webinarInfo.getWebinarInfoData().ssoBean.kick_id;
                            // This client's mark is the stored kick mark followed by the webinar
                            // id. A join carrying the configured kick_id but a different kick_mark
                            // came from another session of the same account, so kickedOut fires; a
                            // join echoing this client's own mark is ignored, as is any join when
                            // SSO is not enabled (enabled != 1) or kick_id is empty.
                            String mark = LoginPointManger.getKickMark() + webinarInfo.webinar_id;
                            if (!TextUtils.isEmpty(kickId) && TextUtils.equals(kickId, ssoKickId)) {
                                if (!TextUtils.equals(mark, kickMark) && webinarInfoChangeCallBack != null)
                                    webinarInfoChangeCallBack.kickedOut();
                            }
                        }
                    }
                    break;
                case "Leave":
                    //下线通知
                    chatInfo.event = "offline";
                    // Same defaults as Join, but a leave never runs the single sign-on check.
                    ChatServer.ChatInfo.OnlineData offlineData = new ChatServer.ChatInfo.OnlineData();
                    if (contextJson != null) {
                        offlineData.role = changeRoleNameToRole(contextJson.optString("role_name"));
                        offlineData.roleName = contextJson.optString("role_name");
                        offlineData.is_gag = contextJson.optInt("is_banned");
                    }
                    if (TextUtils.isEmpty(offlineData.roleName)) {
                        offlineData.roleName = "2";
                        offlineData.role = changeRoleNameToRole(offlineData.roleName);
                    }
                    offlineData.concurrent_user = imMessageInfo.getUv();
                    offlineData.attend_count = imMessageInfo.getPv();
                    offlineData.tracksNum = imMessageInfo.getContextPv();
                    chatInfo.onlineData = offlineData;
                    break;
                case "question_answer_create":
                case "question_answer_commit":
                    //问答
                    chatInfo.event = "question";
                    // Both question types are expected to carry a VssMessageQuestionData payload;
                    // a null payload skips filling questionData but still yields a question event.
                    VssMessageQuestionData questionData = (VssMessageQuestionData) messageData.getT();
                    if (questionData != null) {
                        ChatServer.ChatInfo.QuestionData chatQuestion = new ChatServer.ChatInfo.QuestionData();
                        chatQuestion.avatar = questionData.getAvatar();
                        chatQuestion.content = questionData.getContent();
                        chatQuestion.created_at = questionData.getCreated_at();
                        chatQuestion.created_time = questionData.getCreated_time();
                        // Numeric ids are stored as strings; join_id is later compared with
                        // webinarInfo.user_id to route private answers.
                        chatQuestion.id = String.valueOf(questionData.getId());
                        chatQuestion.join_id = String.valueOf(questionData.getJoin_id());
                        chatQuestion.nick_name = questionData.getNick_name();
                        chatQuestion.type = questionData.getType();
                        VssMessageQuestionData.AnswerBean answer = questionData.getAnswer();
                        if (answer != null) {
                            ChatServer.ChatInfo.QuestionData chatAnswer = new ChatServer.ChatInfo.QuestionData();
                            chatAnswer.avatar = answer.getAvatar();
                            chatAnswer.content = answer.getContent();
                            chatAnswer.created_at = answer.getCreated_at();
                            chatAnswer.created_time = answer.getCreated_time();
                            chatAnswer.id = String.valueOf(answer.getId());
                            chatAnswer.join_id = String.valueOf(answer.getJoin_id());
                            chatAnswer.nick_name = answer.getNick_name();
                            // is_open must be a numeric string, since parseInt throws otherwise; 1
                            // marks the answer as public for the dispatch rules below.
                            chatAnswer.is_open = Integer.parseInt(answer.getIs_open());
                            chatQuestion.answer = chatAnswer;
                        }
                        chatInfo.questionData = chatQuestion;
                    }
                    break;
                case "text":
                case "image":
                    //聊天消息
                    chatInfo.event = "msg";
                    // Both text and image messages are expected to carry a VssMessageChatData
                    // payload.
                    VssMessageChatData chatData = (VssMessageChatData) messageData.getT();
                    String replyString = "";
                    VssMessageChatData.ReplyMsgBean replyMsg = chatData.getReplyMsg();
                    // A reply is shown by prefixing the quoted message: replying to Ann's "hi"
                    // with "ok" gives "Ann: hi\n回复：ok". An image with no text yields only the
                    // prefix, or an empty string when there is no reply.
                    if (replyMsg != null) {
                        replyString = replyMsg.getNickName() + ": " + replyMsg.getContent().getText_content() + "\n回复：";
                    }
                    String text_content = "";
                    if (chatData.getText_content() != null) {
                        text_content = replyString + chatData.getText_content();
                    } else {
                        text_content = replyString;
                    }
                    ChatServer.ChatInfo.ChatData msgData = new ChatServer.ChatInfo.ChatData();
                    msgData.type = messageData.getType();
                    msgData.text = text_content;
                    // image_url is only a fallback; a non-empty image_urls list replaces
                    // resourceUrl with its first entry and copies every URL into imageUrls.
                    if (chatData.getImage_url() != null) {
                        msgData.resourceUrl = chatData.getImage_url();
                    }
                    if (chatData.getImage_urls() != null && chatData.getImage_urls().size() > 0) {
                        msgData.resourceUrl = chatData.getImage_urls().get(0);
                        msgData.imageUrls.addAll(chatData.getImage_urls());
                    }
                    chatInfo.msgData = msgData;
                    break;
                case "service_custom":
                    //自定义广播消息-业务通知
                    chatInfo.event = "custom_broadcast";
                    ChatServer.ChatInfo.ChatData customData = new ChatServer.ChatInfo.ChatData();
                    // The raw data string is passed on unparsed as the broadcast text.
                    customData.text = imMessageInfo.getData();
                    chatInfo.msgData = customData;
                    break;
            }
            if (!TextUtils.isEmpty(chatInfo.avatar) && !chatInfo.avatar.startsWith("http")) {
                chatInfo.avatar = String.format("https:%s", chatInfo.avatar);
            }
            // A public answer (is_open 1) goes to everyone; a private one goes only to the user
            // who asked, matched by join_id, and is otherwise dropped with isChat still true so
            // the room path skips it too. Questions with no answer and every other type that set
            // an event are always delivered.
            if (chatInfo.questionData != null && chatInfo.questionData.answer != null) {
                if (chatInfo.questionData.answer.is_open == 1) {
                    chatCallback.onChatMessageReceived(chatInfo);
                    isChat = true;
                } else {
                    if (chatInfo.questionData.join_id.equals(webinarInfo.user_id)) {
                        chatCallback.onChatMessageReceived(chatInfo);
                        isChat = true;
                    }
                }
            } else if (!TextUtils.isEmpty(chatInfo.event)) {
                chatCallback.onChatMessageReceived(chatInfo);
                isChat = true;
            } else {
                // No event was set, so onMessage will retry this message as a room event.
                isChat = false;
            }
        }
    }

    /**
     * Maps room control messages onto a MsgInfo whose numeric event code tells messageCallback
     * what happened; targeted cases set an event only when target_id is this user.
     */
    private void setMessageInfo(MessageData messageData, JSONObject dataJson, JSONObject contextJson) {
        ResponseImMessageInfo imMessageInfo = messageData.getImMessageInfo();

        MessageServer.MsgInfo msgInfo = new MessageServer.MsgInfo();

        String target_id = "";
        String nick_name = "";
        // Defaults for when the data JSON is missing; room_role also falls back to "2" when
        // present but empty.
        String role_name = "2";
        if (dataJson != null) {
            target_id = dataJson.optString("target_id");
            role_name = dataJson.optString("room_role");
            if (TextUtils.isEmpty(role_name)) role_name = "2";
            nick_name = dataJson.optString("nick_name");
        }
        // Cases that set no event leave MsgInfo's starting value, and the final check sends only
        // codes of zero or more.
        switch (messageData.getType()) {
            case "live_start":
                //开始
                msgInfo.event = 33;
                break;
            case "live_over":
                //结束
                msgInfo.event = 0;
                msgInfo.webinar_id = webinarInfo.webinar_id;
                break;
            case "room_kickout":
                //踢出
                if (!TextUtils.isEmpty(target_id)) {
                    // Kick-outs aimed at other users set no event.
                    if (webinarInfo.user_id.equals(target_id)) {
                        msgInfo.event = 1;
                    }
                }
                break;
            case "room_kickout_cancel":
                //撤销踢出
                msgInfo.event = 2;
                break;
            case "disable":
                //禁言
                if (!TextUtils.isEmpty(target_id)) {
                    if (webinarInfo.user_id.equals(target_id)) {
                        msgInfo.event = 3;
                        // The shared WebinarInfo is updated before dataChange, so listeners see
                        // the new chatforbid value.
                        webinarInfo.chatforbid = true;
                        if (null != webinarInfoChangeCallBack) {
                            webinarInfoChangeCallBack.dataChange(webinarInfo);
                        }
                    }
                }
                break;
            case "permit":
                //取消禁言
                if (!TextUtils.isEmpty(target_id)) {
                    if (webinarInfo.user_id.equals(target_id)) {
                        msgInfo.event = 4;
                        webinarInfo.chatforbid = false;
                        if (null != webinarInfoChangeCallBack) {
                            webinarInfoChangeCallBack.dataChange(webinarInfo);
                        }
                    }
                }
                break;
            case "disable_all":
                //全员禁言
                msgInfo.event = 34;
                msgInfo.status = 1;
                webinarInfo.chatforbid = true;
                if (null != webinarInfoChangeCallBack) {
                    webinarInfoChangeCallBack.dataChange(webinarInfo);
                }
                break;
            case "permit_all":
                //取消全员禁言
                msgInfo.event = 34;
                msgInfo.status = 0;
                webinarInfo.chatforbid = false;
                if (null != webinarInfoChangeCallBack) {
                    webinarInfoChangeCallBack.dataChange(webinarInfo);
                }
                break;
            case "room_announcement":
                //公告
                msgInfo.event = 9;
                VssMessageAnnouncementData announcementData = (VssMessageAnnouncementData) messageData.getT();
                msgInfo.content = announcementData.getRoom_announcement_text();
                break;
            case "question_answer_open":
                //问答打开
                msgInfo.event = 17;
                msgInfo.status = 1;
                // question_status mirrors status, 1 open and 0 closed, and listeners get the whole
                // WebinarInfo.
                webinarInfo.question_status = msgInfo.status;
                if (null != webinarInfoChangeCallBack) {
                    webinarInfoChangeCallBack.dataChange(webinarInfo);
                }
                break;
            case "question_answer_close":
                //问答关闭
                msgInfo.event = 17;
                msgInfo.status = 0;
                webinarInfo.question_status = msgInfo.status;
                if (null != webinarInfoChangeCallBack) {
                    webinarInfoChangeCallBack.dataChange(webinarInfo);
                }
                break;
            case "questionnaire_push":
                //问卷推送
                msgInfo.event = 18;
                // questionnaire_id comes from the data JSON rather than a typed payload.
                msgInfo.id = dataJson.optString("questionnaire_id");
                msgInfo.webinar_id = webinarInfo.webinar_id;
                msgInfo.user_id = webinarInfo.user_id;
                break;
            case "sign_in_push":
                //签到
                msgInfo.event = 16;
                VssMessageSignData signData = (VssMessageSignData) messageData.getT();
                msgInfo.webinar_id = webinarInfo.webinar_id;
                msgInfo.id = signData.getSign_id();
                msgInfo.signTitle = signData.getTitle();
                // Here user_id is the sign-in creator, not the current user.
                msgInfo.user_id = signData.getSign_creator_id();
                msgInfo.sign_show_time = signData.getSign_show_time();
                break;
            case "vrtc_connect_open":
                //连麦打开
                msgInfo.event = 48;
                msgInfo.status = 1;
                break;
            case "vrtc_connect_close":
                //连麦关闭
                msgInfo.event = 48;
                msgInfo.status = 0;
                break;
            case "vrtc_connect_apply":
                //连麦请求
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    //举手
                    msgInfo.event = 49;
                    msgInfo.role = role_name;
                    msgInfo.status = 1;
                    msgInfo.nick_name = nick_name;
                }
                break;
            case "vrtc_connect_apply_cancel":
                //取消连麦请求
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    //下举手
                    msgInfo.event = 49;
                    msgInfo.role = role_name;
                    msgInfo.status = 0;
                    msgInfo.nick_name = nick_name;
                }
                break;
            case "vrtc_connect_agree":
                //同意连麦请求
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    //成为连麦
                    msgInfo.event = 50;
                    msgInfo.role = role_name;
                    msgInfo.nick_name = nick_name;
                }
                break;
            case "vrtc_disconnect_success":
                //取消连麦
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    msgInfo.event = 51;
                    msgInfo.role = role_name;
                    msgInfo.nick_name = nick_name;
                }
                break;
            // The vrtc mute and frame cases all use event 52, device 1 for mute and device 2 for
            // frames; status 0 imposes the limit and 1 lifts it. The two all-member variants
            // ignore whether target_id is this user.
            case "vrtc_mute_all":
                //全员静音
                msgInfo.user_id = target_id;
                msgInfo.event = 52;
                msgInfo.status = 0;
                msgInfo.device = 1;
                break;
            case "vrtc_mute_all_cancel":
                //全员静音 取消
                msgInfo.user_id = target_id;
                msgInfo.event = 52;
                msgInfo.status = 1;
                msgInfo.device = 1;
                break;
            case "vrtc_mute":
                //单人静音
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    msgInfo.event = 52;
                    msgInfo.status = 0;
                    msgInfo.device = 1;
                }
                break;
            case "vrtc_mute_cancel":
                //单人静音 取消
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    msgInfo.event = 52;
                    msgInfo.status = 1;
                    msgInfo.device = 1;
                }
                break;
            case "vrtc_frames_forbid":
                //单人禁画
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    msgInfo.event = 52;
                    msgInfo.device = 2;
                    msgInfo.status = 0;
                }
                break;
            case "vrtc_frames_display":
                //单人禁画 取消
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    msgInfo.event = 52;
                    msgInfo.status = 1;
                    msgInfo.device = 2;
                }
                break;
            case "vrtc_connect_invite":
                //连麦邀请
                msgInfo.user_id = target_id;
                if (target_id.equals(webinarInfo.user_id)) {
                    msgInfo.event = 53;
                    msgInfo.role = role_name;
                    msgInfo.nick_name = nick_name;
                }
                break;
            // This type and the next set no event.
            case "vrtc_connect_invite_agree":
                //同意连麦邀请
                break;
            case "vrtc_connect_success":
                break;
            case "lottery_push":
                //抽奖推送
                msgInfo.event = 7;
                msgInfo.user_id = target_id;
                // The payload may be either lottery type; the Vss variant supplies only the id,
                // while MessageLotteryData is copied into a full LotteryInfo with its award
                // snapshot when present.
                if (messageData.getT() instanceof VssMessageLotteryData) {
                    msgInfo.id = ((VssMessageLotteryData) messageData.getT()).getLottery_id();
                } else if (messageData.getT() instanceof MessageLotteryData) {
                    MessageLotteryData messageLotteryData = ((MessageLotteryData) messageData.getT());
                    msgInfo.id = messageLotteryData.getLottery_id();
                    MessageServer.LotteryInfo lotteryInfo = new MessageServer.LotteryInfo();
                    lotteryInfo.command = messageLotteryData.command;
                    lotteryInfo.remark = messageLotteryData.remark;
                    lotteryInfo.icon = messageLotteryData.icon;
                    lotteryInfo.is_new = messageLotteryData.is_new;
                    lotteryInfo.room_id = messageLotteryData.getRoom_id();
                    lotteryInfo.lottery_id = messageLotteryData.getLottery_id();
                    lotteryInfo.lottery_type = messageLotteryData.getLottery_type();
                    lotteryInfo.lottery_status = messageLotteryData.getLottery_status();
                    if (messageLotteryData.award_snapshoot != null) {
                        MessageServer.LotteryInfo.Award award = new MessageServer.LotteryInfo.Award();
                        award.id = messageLotteryData.award_snapshoot.id;
                        award.app_id = messageLotteryData.award_snapshoot.app_id;
                        award.business_uid = messageLotteryData.award_snapshoot.business_uid;
                        award.source_id = messageLotteryData.award_snapshoot.source_id;
                        award.award_name = messageLotteryData.award_snapshoot.award_name;
                        award.image_url = messageLotteryData.award_snapshoot.image_url;
                        award.award_desc = messageLotteryData.award_snapshoot.award_desc;
                        award.link_url = messageLotteryData.award_snapshoot.link_url;
                        award.created_at = messageLotteryData.award_snapshoot.created_at;
                        lotteryInfo.award = award;
                    }
                    msgInfo.lotteryInfo = lotteryInfo;
                }

                break;
            case "lottery_result_notice":
                //结果通知
                msgInfo.event = 8;
                msgInfo.user_id = target_id;
                // For the Vss variant the winner list is rebuilt and each entry flagged isSelf
                // when its user id equals this user; winners 7 and 9 with user_id 9 flag the
                // second and set winnerLottery. A null or empty list gives an empty lotteries
                // list.
                if (messageData.getT() instanceof VssMessageLotteryData) {
                    VssMessageLotteryData messageLotteryData = (VssMessageLotteryData) messageData.getT();
                    msgInfo.id = messageLotteryData.getLottery_id();
                    List<MessageServer.Lottery> lotteries = new ArrayList<>();
                    List<VssMessageLotteryData.LotteryWinnersBean> lotteryWinners = messageLotteryData.getLottery_winners();
                    if (lotteryWinners != null && lotteryWinners.size() > 0) {
                        for (VssMessageLotteryData.LotteryWinnersBean lotteryWinner : lotteryWinners) {
                            MessageServer.Lottery lottery = new MessageServer.Lottery();
                            lottery.id = lotteryWinner.getLottery_user_id();
                            lottery.lottery_id = lotteryWinner.getLottery_id();
                            lottery.nick_name = lotteryWinner.getLottery_user_nickname();
                            lottery.lottery_user_avatar = lotteryWinner.getLottery_user_avatar();
                            lottery.isSelf = TextUtils.equals(lotteryWinner.getLottery_user_id(), webinarInfo.user_id);
                            if (lottery.isSelf)
                                msgInfo.winnerLottery = true;
                            lotteries.add(lottery);
                        }
                    }
                    msgInfo.lotteries = lotteries;
                } else if (messageData.getT() instanceof MessageLotteryData) {
                    MessageLotteryData messageLotteryData = ((MessageLotteryData) messageData.getT());
                    msgInfo.id = messageLotteryData.getLottery_id();
                    MessageServer.LotteryInfo lotteryInfo = new MessageServer.LotteryInfo();
                    lotteryInfo.command = messageLotteryData.command;
                    lotteryInfo.remark = messageLotteryData.remark;
                    lotteryInfo.icon = messageLotteryData.icon;
                    lotteryInfo.is_new = messageLotteryData.is_new;
                    lotteryInfo.room_id = messageLotteryData.getRoom_id();
                    lotteryInfo.lottery_id = messageLotteryData.getLottery_id();
                    lotteryInfo.lottery_type = messageLotteryData.getLottery_type();
                    lotteryInfo.lottery_status = messageLotteryData.getLottery_status();
                    lotteryInfo.publish_winner = messageLotteryData.publish_winner;
                    // Here winning comes from the payload's own isWinner flag, not from a winner
                    // list.
                    msgInfo.winnerLottery = messageLotteryData.isWinner;
                    if (messageLotteryData.award_snapshoot != null) {
                        MessageServer.LotteryInfo.Award award = new MessageServer.LotteryInfo.Award();
                        award.id = messageLotteryData.award_snapshoot.id;
                        award.app_id = messageLotteryData.award_snapshoot.app_id;
                        award.business_uid = messageLotteryData.award_snapshoot.business_uid;
                        award.source_id = messageLotteryData.award_snapshoot.source_id;
                        award.award_name = messageLotteryData.award_snapshoot.award_name;
                        award.image_url = messageLotteryData.award_snapshoot.image_url;
                        award.award_desc = messageLotteryData.award_snapshoot.award_desc;
                        award.link_url = messageLotteryData.award_snapshoot.link_url;
                        award.created_at = messageLotteryData.award_snapshoot.created_at;
                        lotteryInfo.award = award;
                    }

                    msgInfo.lotteryInfo = lotteryInfo;

                }
                break;
        }

        // Every dispatched MsgInfo carries the current webinar id, whatever the case set.
        if (webinarInfo != null)
            msgInfo.webinar_id = webinarInfo.webinar_id;
        // messageCallback is non-null here because onMessage checks it before calling this method.
        if (msgInfo.event >= 0) {
            messageCallback.onEvent(msgInfo);
        }
    }

    private void dealLottery(Object object, MessageServer.MsgInfo msgInfo) {
    }

    /**
     * Normalizes a role to its numeric code: "host" or "1" give "1", "assistant" or "3" give "3",
     * "guest" or "4" give "4"; empty or any other value, such as "user" or "2", gives "2".
     */
    String changeRoleToRoleName(String role) {
        if (TextUtils.isEmpty(role)) return "2";
        String roleName = "2";
        switch (role) {
            case "1":
            case "host":
                roleName = "1";
                break;
            case "3":
            case "assistant":
                roleName = "3";
                break;
            case "4":
            case "guest":
                roleName = "4";
                break;
        }
        return roleName;
    }

    /**
     * Maps a numeric code or word to host, assistant or guest, with "user" for empty or unmatched
     * input such as "2"; static, so it can be called without an instance.
     */
    public static String changeRoleNameToRole(String role_name) {
        if (TextUtils.isEmpty(role_name)) return "user";
        String role = "user";
        switch (role_name) {
            case "1":
            case "host":
                role = "host";
                break;
            case "3":
            case "assistant":
                role = "assistant";
                break;
            case "4":
            case "guest":
                role = "guest";
                break;
        }
        return role;
    }

    /**
     * dataChange receives the same WebinarInfo instance after chatforbid or question_status
     * changes; kickedOut is called when single sign-on sees this account join elsewhere.
     */
    public interface WebinarInfoChangeCallBack {
        void dataChange(WebinarInfo info);

        void kickedOut();
    }
}
