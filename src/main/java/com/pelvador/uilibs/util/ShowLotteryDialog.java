/*
 * Content and the close button are set up once in the constructor. setLottery can be called
 * repeatedly on the same dialog to move it from the running state to the result.
 */
package com.pelvador.uilibs.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelvador.business.data.MessageLotteryData;
import com.pelvador.uilibs.R;

/**
 * 抽奖：抽奖中（还没有中奖名单）显示口令，开奖后显示自己是否中奖和中奖名单
 */
public class ShowLotteryDialog extends Dialog {
    public ShowLotteryDialog(Context context) {
        super(context, R.style.invited_dialog);
        setContentView(R.layout.lottery_dialog);
        findViewById(R.id.lottery_close).setOnClickListener(v -> dismiss());
    }

    public void setLottery(MessageLotteryData data) {
        TextView title = findViewById(R.id.lottery_title);
        TextView content = findViewById(R.id.lottery_content);
        // A null winner field marks a lottery still running; an empty one means drawn with no list
        // to show.
        if (data.lottery_winners == null) {
            title.setText(R.string.pelvador_lottery_start);
            content.setText(data.command == null ? "" : data.command);
        } else {
            title.setText(data.isWinner ? R.string.pelvador_lottery_win : R.string.pelvador_lottery_lose);
            // replace swaps every % in the template string for the winner text.
            content.setText(data.lottery_winners.isEmpty() ? "" : getContext().getString(R.string.pelvador_lottery_winners).replace("%", data.lottery_winners));
        }
    }
}
