/*
 * Wraps the platform's webinar HTTP endpoints in static methods, each of which fills a string map,
 * signs it through BaseNetwork.getSignParam, builds a request with getBaseRequest and posts it via
 * VHNetApi, with a CoreNetCallback delivering the result to the caller's CallBack. Most calls hand
 * the parsed type straight through. createWebinar, updateWebinar and uploadFile instead parse the
 * raw JSON themselves to pull out one string. getLiveInfo and getWatchInfo first store tokens in
 * TokenManger, which later requests read for their headers, and then chain further requests whose
 * failures are swallowed, so the caller still gets one onSuccess with whatever extra data arrived.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.data.GuestJoinInfoData;
import com.pelvador.vhss.data.NoticeListInfoData;
import com.pelvador.vhss.data.PrivilegeInfoData;
import com.pelvador.vhss.data.RoomToolsStatusData;
import com.pelvador.vhss.data.ScrollInfoData;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.data.WatermarkInfoData;
import com.pelvador.vhss.data.WebinarBaseInfoData;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.data.WebinarinfoListData;
import com.pelvador.vhss.netutils.CoreNetCallback;
import com.pelvador.vhss.params.CreateWebinarParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; all shared state is the token and id values in TokenManger that the
 * init calls write and every request header reads.
 */
public class ActivityNetworkRequest extends BaseNetwork {
    /**
     * 获取直播列表
     * @param currPage 页码，从1开始
     * @param userid
     * @param webinar_state
     * @param myCallBack
     */
    public static void getWebinarList(int currPage,String userid, String webinar_state,final CallBack<WebinarinfoListData> myCallBack){
        // Only zero is rejected here, before any request, with error code -1; the page number is
        // one-based.
        if(currPage==0){
            if(myCallBack!=null){
                myCallBack.onError(-1,"页码从1开始");
            }
            return;
        }
        // Page size is fixed at 10, so page 3 gives pos (3-1)*10 = 20 and asks the server for
        // items 20 to 29.
        int page_size=10;
        int pos=(currPage-1)*page_size;
        HashMap<String,String> params=new HashMap<>();
        params.put("limit", String.valueOf(page_size));
        params.put("pos", String.valueOf(pos));
        params.put("user_id", userid);
        params.put("order_type","1");
        params.put("need_flash","0");
        // An empty or null state leaves the key out entirely, so the server applies no state
        // filter.
        if(!TextUtils.isEmpty(webinar_state)) params.put("webinar_state",webinar_state);
        // Signing must come before building the request because getSignParam adds signed_at, sign
        // and sign_special to the same map that becomes the form body.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params),"webinars/webinar/get-list"), new CoreNetCallback(myCallBack, WebinarinfoListData.class));
    }

    /**
     * 嘉宾登录
     * @param webinar_id 活动id
     * @param passWord 密码
     * @param nickName 用户昵称
     * @param role 角色类型
     * @param loginToken 访客id（可不传）
     * @param myCallBack
     */
    public static void guestJoinWebinar(String webinar_id, String passWord, String nickName,String role,String loginToken , final CallBack<GuestJoinInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        params.put("nickname", nickName);
        params.put("password", passWord);
        params.put("type", role);
        // The visitor id is sent only when one is given; otherwise the login goes without it.
        if(!TextUtils.isEmpty(loginToken)) params.put("visitor_id",loginToken);
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/live/role-login"), new CoreNetCallback(myCallBack, GuestJoinInfoData.class));
    }

    /**
     * 获取功能权限
     * @param roomId
     * @param myCallBack
     */
    public static void getRoomToolsState(String roomId, final CallBack<RoomToolsStatusData> myCallBack) {
        // Used on its own and also chained by getLiveInfo and getWatchInfo to attach tool status
        // to the room data.
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "interacts/room/get-inav-tool-status"), new CoreNetCallback(myCallBack, RoomToolsStatusData.class));
    }

    /**
     * 获取授权信息
     * @param webinar_id
     * @param myCallBack
     */
    public static void getPrivilegeInfo(String webinar_id, final CallBack<PrivilegeInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/privilege/info"), new CoreNetCallback(myCallBack, PrivilegeInfoData.class));
    }


    /**
     * 授权开课
     * @param webinar_id
     * @param is_privilege
     * @param myCallBack
     */
    public static void setPrivilegeOpen(String webinar_id, int is_privilege, final CallBack<PrivilegeInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // The flag goes to the server as its decimal string, for example 1 becomes "1".
        params.put("is_privilege",String.valueOf(is_privilege));
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/privilege/open-privilege"), new CoreNetCallback(myCallBack, PrivilegeInfoData.class));
    }


    /**
     * The single id is sent under the plural key webinar_ids, and the result is handed to the
     * callback without a generic type.
     */
    public static void getWebinarState(String webinar_id, final CallBack myCallBack){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("webinar_ids",webinar_id);
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/webinar/get-webinar-state"), new CoreNetCallback(myCallBack, VhssUserInfoData.class));
    }

    /**
     * 创建活动
     * @param createWebinarParams
     * @param myCallBack
     */
    public static void createWebinar(CreateWebinarParams createWebinarParams, final CallBack myCallBack) {
        // Takes its form map from CreateWebinarParams.getParams as is; getSignParam is not called
        // here. The inner CallBack receives the response as a string and unpacks webinar_id from
        // it itself.
        VHNetApi.getNetApi().doPost(getBaseRequest(createWebinarParams.getParams(), "webinars/webinar/create"), new CoreNetCallback(new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject object;
                String webinar_id = "";
                try {
                    // A code of 200 with a data object is the only path that reads an id; any
                    // other code reports the server's msg text, and 200 without data reports a
                    // fixed message.
                    object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    int code = object.optInt("code");
                    if (code == 200) {
                        if (data != null) {
                            // optString yields an empty string when data has no webinar_id key,
                            // and that empty id is still passed to onSuccess.
                            webinar_id = data.optString("webinar_id");
                        } else {
                            if (myCallBack != null) {
                                myCallBack.onError(code, "create webinar error");
                            }
                            return;
                        }
                    } else {
                        if (myCallBack != null) {
                            myCallBack.onError(code, object.optString("msg"));
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a 200 response with data, or after a JSON parse failure, since the
                // catch block does not return.
                if (myCallBack != null) {
                    myCallBack.onSuccess(webinar_id);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (myCallBack != null) {
                    myCallBack.onError(errorCode, msg);
                }
            }
        }));
    }

    /**
     * 更新活动信息
     * @param createWebinarParams
     * @param myCallBack
     */
    public static void updateWebinar(CreateWebinarParams createWebinarParams,final CallBack myCallBack){
        // Same response handling as createWebinar, against the edit endpoint and with its own
        // fixed message when data is absent.
        VHNetApi.getNetApi().doPost(getBaseRequest(createWebinarParams.getParams(), "webinars/webinar/edit"), new CoreNetCallback(new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject object;
                String webinar_id = "";
                try {
                    object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    int code = object.optInt("code");
                    if (code == 200) {
                        if(data!=null) {
                            webinar_id = data.optString("webinar_id");
                        }else{
                            if (myCallBack != null) {
                                myCallBack.onError(code, "update webinar error");
                            }
                            return;
                        }
                    } else {
                        if (myCallBack != null) {
                            myCallBack.onError(code, object.optString("msg"));
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (myCallBack != null) {
                    myCallBack.onSuccess(webinar_id);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (myCallBack != null) {
                    myCallBack.onError(errorCode, msg);
                }
            }
        }));
    }

    /**
     * 主持人获取房间信息
     * @param webinar_id
     * @param live_token
     * @param nickname
     * @param email
     * @param myCallBack
     */
    public static void getLiveInfo(String webinar_id,String live_token, String nickname,String email, final CallBack<WebinarInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // Each optional field is sent only when non-empty, so the server sees no key rather than
        // an empty value.
        if(!TextUtils.isEmpty(live_token)) params.put("live_token", live_token);
        if(!TextUtils.isEmpty(email)) params.put("email", email);
        if(!TextUtils.isEmpty(nickname)) params.put("nickname", nickname);
        // The caller's callback is wrapped so that the room setup below runs before the caller
        // sees the result.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/live/init"), new CoreNetCallback(new CallBack<WebinarInfoData>() {
            @Override
            public void onSuccess(final WebinarInfoData webinarInfoData) {
                // These values must be stored first because getBaseRequest reads them for the
                // interact-token and gray-id headers of the setDevice and getRoomToolsState
                // requests that follow.
                TokenManger.setInteractToken(webinarInfoData.interact.interact_token);
                TokenManger.setGrayId(webinarInfoData.webinar.userinfo.user_id);
                // A null callback makes this a fire-and-forget request; its outcome does not delay
                // or change the result given to the caller.
                InteractNetworkRequest.setDevice(webinarInfoData.interact.room_id,"1",null);
                ActivityNetworkRequest.getRoomToolsState(webinarInfoData.interact.room_id, new CallBack<RoomToolsStatusData>() {
                    @Override
                    public void onSuccess(RoomToolsStatusData roomToolsStatusData) {
                        // The tool status is attached to the same WebinarInfoData object that the
                        // caller then receives.
                        webinarInfoData.roomToolsStatusData=roomToolsStatusData;
                        if(myCallBack!=null){
                            myCallBack.onSuccess(webinarInfoData);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if(myCallBack!=null){
                            myCallBack.onSuccess(webinarInfoData);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Only a failure of the init request itself reaches the caller as an error.
                if(myCallBack!=null){
                    myCallBack.onError(errorCode,msg);
                }
            }
        }, WebinarInfoData.class));
    }

    /**
     * 开始直播
     * @param webinar_id
     * @param token
     * @param start_type
     * @param myCallBack
     */
    public static void liveStart(String webinar_id,String token,String start_type,final CallBack myCallBack){
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // Token and start type are optional; an empty value omits the key.
        if(!TextUtils.isEmpty(token)) params.put("live_token",token);
        if(!TextUtils.isEmpty(start_type)) params.put("start_type",start_type);
        // No result class is given to CoreNetCallback here, unlike the typed calls above.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/live/start"), new CoreNetCallback(myCallBack));
    }

    /**
     * 结束直播
     * @param webinar_id
     * @param token
     * @param end_type
     * @param myCallBack
     */
    public static void liveEnd(String webinar_id,String token,String end_type,final CallBack myCallBack){
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        if(!TextUtils.isEmpty(token)) params.put("live_token",token);
        // End type is optional in the same way as start type in liveStart.
        if(!TextUtils.isEmpty(end_type)) params.put("end_type",end_type);
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/live/end"), new CoreNetCallback(myCallBack));
    }

    /**
     * 获取活动信息
     * @param webinar_id
     * @param isNoCheck
     * @param myCallBack
     */
    public static void getWebinarBaseInfo(String webinar_id,String isNoCheck, final CallBack<WebinarBaseInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // The is_no_check flag is added only when non-empty.
        if(!TextUtils.isEmpty(isNoCheck)) params.put("is_no_check",isNoCheck);
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/webinar/info"), new CoreNetCallback(myCallBack, WebinarBaseInfoData.class));
    }
    /**
     * 获取观看信息
     * @param webinar_id
     * @param record_id
     * @param nickname
     * @param email
     * @param pass
     * @param myCallBack
     */
    public static void getWatchInfo(String webinar_id,String record_id, String nickname, String email, String pass, final CallBack<WebinarInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // Record id, email, nickname and pass are each optional and left out when empty.
        if(!TextUtils.isEmpty(record_id)) params.put("record_id",record_id);
        if(!TextUtils.isEmpty(email)) params.put("email", email);
        if(!TextUtils.isEmpty(nickname)) params.put("nickname", nickname);
        if(!TextUtils.isEmpty(pass)) params.put("pass", pass);
        // After the init request succeeds, tool status, watermark and scrolling config are fetched
        // strictly one after another, each step starting from both the success and the error
        // branch of the one before. Every path through the chain ends in exactly one onSuccess
        // with the same WebinarInfoData object.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "webinars/watch/sdk-init"), new CoreNetCallback(new CallBack<WebinarInfoData>() {
            @Override
            public void onSuccess(final WebinarInfoData webinarInfoData) {
                // Set before the chained requests for the same header reason as in getLiveInfo.
                TokenManger.setInteractToken(webinarInfoData.interact.interact_token);
                TokenManger.setGrayId(webinarInfoData.webinar.userinfo.user_id);
                InteractNetworkRequest.setDevice(webinarInfoData.interact.room_id,"1",null);
                ActivityNetworkRequest.getRoomToolsState(webinarInfoData.interact.room_id, new CallBack<RoomToolsStatusData>() {
                    @Override
                    public void onSuccess(RoomToolsStatusData roomToolsStatusData) {
                        webinarInfoData.roomToolsStatusData=roomToolsStatusData;
                        // webinar_id is captured from the method parameter, which works because it
                        // is never reassigned and so is effectively final.
                        ActivityNetworkRequest.getWatermark(webinar_id, new CallBack<WatermarkInfoData>() {
                            @Override
                            public void onSuccess(WatermarkInfoData watermarkInfoData) {
                                webinarInfoData.watermarkInfoData=watermarkInfoData;
                                ActivityNetworkRequest.getScrolling(webinar_id,new CallBack<ScrollInfoData>() {
                                    @Override
                                    public void onSuccess(ScrollInfoData scrollInfoData) {
                                        webinarInfoData.scrollInfoData=scrollInfoData;
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // A failed scrolling request still completes the chain
                                        // with whatever tool status and watermark data were
                                        // gathered.
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Watermark failure skips only its own field; the chain goes on to
                                // the scrolling config.
                                ActivityNetworkRequest.getScrolling(webinar_id,new CallBack<ScrollInfoData>() {
                                    @Override
                                    public void onSuccess(ScrollInfoData scrollInfoData) {
                                        webinarInfoData.scrollInfoData=scrollInfoData;
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Tool status failed, so roomToolsStatusData stays unset, but watermark
                        // and scrolling are still requested in the same order.
                        ActivityNetworkRequest.getWatermark(webinar_id, new CallBack<WatermarkInfoData>() {
                            @Override
                            public void onSuccess(WatermarkInfoData watermarkInfoData) {
                                webinarInfoData.watermarkInfoData=watermarkInfoData;
                                ActivityNetworkRequest.getScrolling(webinar_id,new CallBack<ScrollInfoData>() {
                                    @Override
                                    public void onSuccess(ScrollInfoData scrollInfoData) {
                                        webinarInfoData.scrollInfoData=scrollInfoData;
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                ActivityNetworkRequest.getScrolling(webinar_id,new CallBack<ScrollInfoData>() {
                                    @Override
                                    public void onSuccess(ScrollInfoData scrollInfoData) {
                                        webinarInfoData.scrollInfoData=scrollInfoData;
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        if(myCallBack!=null){
                                            myCallBack.onSuccess(webinarInfoData);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                if(myCallBack!=null){
                    myCallBack.onError(errorCode,msg);
                }
            }
        }, WebinarInfoData.class));
    }

    /**
     * 获取公告列表
     * @param room_id
     * @param cur_page
     * @param page_size 为0时取10
     * @param myCallBack
     */
    public static void getNoticeList(String room_id,int cur_page,int page_size, final CallBack<NoticeListInfoData> myCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // Zero page size falls back to 10; negative values are passed on unchanged.
        if(page_size==0){
            page_size=10;
        }
        params.put("room_id", room_id);
        params.put("limit", String.valueOf(page_size));
        // Unlike getWebinarList, the page here is zero-based: cur_page 2 with page_size 10 gives
        // pos 20, while cur_page 0 gives pos 0.
        params.put("pos", String.valueOf(cur_page*page_size));
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "interacts/chat/get-announcement-list"), new CoreNetCallback(myCallBack, NoticeListInfoData.class));
    }

    /**
     * 获取水印配置
     * @param webinar_id
     * @param myCallBack
     */
    public static void getWatermark(String webinar_id, final CallBack<WatermarkInfoData> myCallBack){
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // Also called from getWatchInfo to fill watermarkInfoData.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "interacts/players/get-watermark-config"), new CoreNetCallback(myCallBack, WatermarkInfoData.class));
    }

    /**
     * 获取滚动配置
     * @param webinar_id
     * @param myCallBack
     */
    public static void getScrolling(String webinar_id, final CallBack<ScrollInfoData> myCallBack){
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        // Also called from getWatchInfo as the last step before it reports success.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "interacts/players/get-scrolling-screen-config"), new CoreNetCallback(myCallBack, ScrollInfoData.class));
    }

    /**
     * 图片上传
     * @param resFile base64图片数据
     * @param myCallBack
     */
    public static void uploadFile(String resFile, final CallBack<String> myCallBack){
        HashMap<String, String> params = new HashMap<>();
        // The image is sent inline as a base64 string form field, together with fixed path, type
        // and method values.
        params.put("path","webinars/img_url");
        params.put("resfile",resFile);
        params.put("type","image");
        params.put("method","base64");
        // The raw response is parsed here to return only the uploaded file's URL.
        VHNetApi.getNetApi().doPost(getBaseRequest(getSignParam(params), "commons/upload/index"), new CoreNetCallback(new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject object;
                String file_url = "";
                try {
                    object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    int code = object.optInt("code");
                    if (code == 200) {
                        if (data != null) {
                            // An absent file_url key yields an empty string, which is still
                            // reported through onSuccess.
                            file_url = data.optString("file_url");
                        } else {
                            if (myCallBack != null) {
                                myCallBack.onError(code, "upload image error");
                            }
                            return;
                        }
                    } else {
                        if (myCallBack != null) {
                            myCallBack.onError(code, object.optString("msg"));
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (myCallBack != null) {
                    myCallBack.onSuccess(file_url);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (myCallBack != null) {
                    myCallBack.onError(errorCode, msg);
                }
            }
        }));
    }

}
