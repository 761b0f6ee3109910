/*
 * Lottery payload holding the lottery id and, for a winner notice, the list of winners. Each
 * winner repeats the lottery id and carries the winner's id, nickname and avatar. The self flag on
 * a winner has no getter in this class and is set only through setSelf.
 */
package pelvador.com.vss2.data;

import java.util.List;

/**
 * 抽奖推送与中奖通知
 */
public class VssMessageLotteryData {
    private String lottery_id;
    private List<LotteryWinnersBean> lottery_winners;

    public String getLottery_id() {
        return lottery_id;
    }

    public List<LotteryWinnersBean> getLottery_winners() {
        return lottery_winners;
    }

    public static class LotteryWinnersBean {
        /**
         * Each winner has its own lottery_id, alongside the parent's id.
         */
        private String lottery_id;
        private String lottery_user_id;
        private String lottery_user_nickname;
        private String lottery_user_avatar;
        private boolean self;

        public String getLottery_id() {
            return lottery_id;
        }

        public String getLottery_user_id() {
            return lottery_user_id;
        }

        public String getLottery_user_nickname() {
            return lottery_user_nickname;
        }

        public String getLottery_user_avatar() {
            return lottery_user_avatar;
        }

        /**
         * 是否是当前用户中奖
         */
        public void setSelf(boolean self) {
            this.self = self;
        }
    }
}
