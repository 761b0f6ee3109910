/*
 * Fields are matched to JSON keys by name, so renaming one stops it being filled; AwardSnapshoot
 * carries the prize.
 */
package com.pelvador.business.data;

/**
 * 抽奖消息（lottery_push / lottery_result_notice 的 data），由 VHJSON 按字段名解析
 */
public class MessageLotteryData {
    public String lottery_id;
    public String room_id;
    public String lottery_type;
    public String lottery_status;
    public int actual_lottery_number;
    /** 逗号分隔的中奖用户 id */
    public String lottery_winners;
    public boolean isWinner;
    public String command;
    public String remark;
    public String icon;
    public String is_new;
    public String publish_winner;
    public AwardSnapshoot award_snapshoot;

    /**
     * Lets the object be created empty and then filled field by field.
     */
    public MessageLotteryData() {
    }

    public String getLottery_id() {
        return lottery_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getLottery_type() {
        return lottery_type;
    }

    public String getLottery_status() {
        return lottery_status;
    }

    /**
     * Prize details; every field, created_at included, is kept as a string.
     */
    public static class AwardSnapshoot {
        public String id;
        public String app_id;
        public String business_uid;
        public String source_id;
        public String award_name;
        public String image_url;
        public String award_desc;
        public String link_url;
        public String created_at;
    }
}
