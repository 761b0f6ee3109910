/*
 * Turns a JSON privilege reply into a tree of plain public fields: the top level holds passwords,
 * join links and session details, and an optional permission_data object branches into guest and
 * assistant permission sets made of LabelData entries. Each constructor reads its own level and
 * hands each nested object to the next constructor down, so parsing runs PrivilegeInfoData, then
 * PermissionDataBean, then GuestBean or AssistantBeanXX, then LabelData. Missing scalar keys
 * become "" or 0 through the opt getters, while a missing or non-object nested key leaves that
 * field null, so readers must null-check each level. Every type is Serializable, so a parsed tree
 * can be serialized whole.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

public class PrivilegeInfoData implements Serializable {

    public String webinar_id;
    /**
     * Read with optInt, so a missing key or a value that cannot be read as a number gives 0, while
     * a string such as "1" is coerced to 1.
     */
    public int is_privilege;
    /**
     * The three passwords, like the three join links below, are read independently of each other,
     * and any of them is "" when the reply omits it.
     */
    public String guest_password;
    public String assistant_password;
    public String host_password;
    public String start_time;//直播开始时间
    public String subject;//直播主题
    public String webinar_type;
    public String nick_name;
    public String join_link;
    public String guest_join_link;
    public String host_join_link;
    public PermissionDataBean permission_data;// 有权限的值,1：有权限；0：无权限

    /**
     * Expects a non-null object; each scalar key is copied to the field of the same name, so JSON
     * keys and field names must be kept in step when either changes.
     */
    public PrivilegeInfoData(JSONObject object) {
        webinar_id = object.optString("webinar_id");
        is_privilege = object.optInt("is_privilege");
        guest_password = object.optString("guest_password");
        assistant_password = object.optString("assistant_password");
        host_password = object.optString("host_password");
        start_time = object.optString("start_time");
        subject = object.optString("subject");
        webinar_type = object.optString("webinar_type");
        nick_name = object.optString("nick_name");
        join_link = object.optString("join_link");
        guest_join_link = object.optString("guest_join_link");
        host_join_link = object.optString("host_join_link");

        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, such as a string; in either case permission_data stays null rather than holding
        // an empty bean.
        JSONObject jsonObjectPermissionDataBean = object.optJSONObject("permission_data");
        if (jsonObjectPermissionDataBean != null) {
            this.permission_data = new PermissionDataBean(jsonObjectPermissionDataBean);
        }
    }

    /**
     * Leaves every field null or 0, for callers that fill the fields themselves.
     */
    public PrivilegeInfoData() {
    }

    /**
     * One permission switch: label holds text from the reply and check holds the flag, which by
     * the comment on permission_data is 1 for allowed and 0 for denied, so a missing check reads
     * as 0, that is, denied.
     */
    public static class LabelData implements Serializable {

        public String label;
        public int check;

        public LabelData() {
        }

        public LabelData(JSONObject object) {
            label = object.optString("label");
            check = object.optInt("check");
        }
    }

    /**
     * Splits permissions by role: the guest key goes to GuestBean and the assistant key to
     * AssistantBeanXX, each set independently, so one may be null while the other is filled.
     */
    public static class PermissionDataBean implements Serializable {

        public GuestBean guest;
        public AssistantBeanXX assistant;

        public PermissionDataBean() {
        }

        public PermissionDataBean(JSONObject object) {
            JSONObject jsonObjectGuestBean = object.optJSONObject("guest");
            if (jsonObjectGuestBean != null) {
                this.guest = new GuestBean(jsonObjectGuestBean);
            }
            JSONObject jsonObjectAssistantBeanXX = object.optJSONObject("assistant");
            if (jsonObjectAssistantBeanXX != null) {
                this.assistant = new AssistantBeanXX(jsonObjectAssistantBeanXX);
            }
        }

        /**
         * Ten optional switches; each key found as an object becomes a LabelData and any other key
         * leaves its field null. Its assistant field is a single LabelData read from
         * guest.assistant, separate from PermissionDataBean.assistant.
         */
        public static class GuestBean implements Serializable {

            public LabelData white_board;

            public LabelData webinar_award;

            public LabelData survey;

            public LabelData sign_in;
            public LabelData members_manager;
            public LabelData comment_check;
            public LabelData webinar_notice;
            public LabelData disable_msg;
            public LabelData assistant;

            public LabelData share;

            public GuestBean() {
            }


            public GuestBean(JSONObject object) {
                // The ten keys are read in one fixed pattern with no dependency between them, so
                // adding a permission means one field plus one more block of the same shape.
                JSONObject jsonObjectWhite_board = object.optJSONObject("white_board");
                if (jsonObjectWhite_board != null) {
                    this.white_board = new LabelData(jsonObjectWhite_board);
                }
                JSONObject jsonObjectWebinar_award = object.optJSONObject("webinar_award");
                if (jsonObjectWebinar_award != null) {
                    this.webinar_award = new LabelData(jsonObjectWebinar_award);
                }
                JSONObject jsonObjectSurvey = object.optJSONObject("survey");
                if (jsonObjectSurvey != null) {
                    this.survey = new LabelData(jsonObjectSurvey);
                }
                JSONObject jsonObjectSign_in = object.optJSONObject("sign_in");
                if (jsonObjectSign_in != null) {
                    this.sign_in = new LabelData(jsonObjectSign_in);
                }
                JSONObject jsonObjectMembers_manager = object.optJSONObject("members_manager");
                if (jsonObjectMembers_manager != null) {
                    this.members_manager = new LabelData(jsonObjectMembers_manager);
                }
                JSONObject jsonObjectComment_check = object.optJSONObject("comment_check");
                if (jsonObjectComment_check != null) {
                    this.comment_check = new LabelData(jsonObjectComment_check);
                }
                JSONObject jsonObjectWebinar_notice = object.optJSONObject("webinar_notice");
                if (jsonObjectWebinar_notice != null) {
                    this.webinar_notice = new LabelData(jsonObjectWebinar_notice);
                }
                JSONObject jsonObjectDisable_msg = object.optJSONObject("disable_msg");
                if (jsonObjectDisable_msg != null) {
                    this.disable_msg = new LabelData(jsonObjectDisable_msg);
                }
                JSONObject jsonObjectAssistant = object.optJSONObject("assistant");
                if (jsonObjectAssistant != null) {
                    this.assistant = new LabelData(jsonObjectAssistant);
                }
                JSONObject jsonObjectShare = object.optJSONObject("share");
                if (jsonObjectShare != null) {
                    this.share = new LabelData(jsonObjectShare);
                }
            }
        }

        /**
         * The same switches as GuestBean without white_board, nine in all, read from
         * permission_data.assistant with the same null-when-missing rule.
         */
        public static class AssistantBeanXX implements Serializable {
            public LabelData webinar_award;
            public LabelData survey;
            public LabelData sign_in;
            public LabelData members_manager;
            public LabelData comment_check;
            public LabelData webinar_notice;
            public LabelData disable_msg;
            public LabelData assistant;
            public LabelData share;

            public AssistantBeanXX() {
            }

            public AssistantBeanXX(JSONObject object) {

                JSONObject jsonObjectWebinar_award = object.optJSONObject("webinar_award");
                if (jsonObjectWebinar_award != null) {
                    this.webinar_award = new LabelData(jsonObjectWebinar_award);
                }
                JSONObject jsonObjectSurvey = object.optJSONObject("survey");
                if (jsonObjectSurvey != null) {
                    this.survey = new LabelData(jsonObjectSurvey);
                }
                JSONObject jsonObjectSign_in = object.optJSONObject("sign_in");
                if (jsonObjectSign_in != null) {
                    this.sign_in = new LabelData(jsonObjectSign_in);
                }
                JSONObject jsonObjectMembers_manager = object.optJSONObject("members_manager");
                if (jsonObjectMembers_manager != null) {
                    this.members_manager = new LabelData(jsonObjectMembers_manager);
                }
                JSONObject jsonObjectComment_check = object.optJSONObject("comment_check");
                if (jsonObjectComment_check != null) {
                    this.comment_check = new LabelData(jsonObjectComment_check);
                }
                JSONObject jsonObjectWebinar_notice = object.optJSONObject("webinar_notice");
                if (jsonObjectWebinar_notice != null) {
                    this.webinar_notice = new LabelData(jsonObjectWebinar_notice);
                }
                JSONObject jsonObjectDisable_msg = object.optJSONObject("disable_msg");
                if (jsonObjectDisable_msg != null) {
                    this.disable_msg = new LabelData(jsonObjectDisable_msg);
                }
                JSONObject jsonObjectAssistant = object.optJSONObject("assistant");
                if (jsonObjectAssistant != null) {
                    this.assistant = new LabelData(jsonObjectAssistant);
                }
                JSONObject jsonObjectShare = object.optJSONObject("share");
                if (jsonObjectShare != null) {
                    this.share = new LabelData(jsonObjectShare);
                }

            }
        }
    }
}
