// Stand-in for the Gensee live SDK (not served by any registry): the SDK's own full-screen publish / watch
// screen. It joins the room it is started for (kept in the room's record while it is open) and
// shows which room it publishes or watches; there is no camera or player behind it.
package com.gensee.fastsdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.gensee.room.Recordings;

public class GSLiveActivity extends Activity {
    public static final String PUBLISH = "publish";
    public static final String SCREEN_MODE = "screenMode";
    public static final String LIVE_ID = "liveId";
    public static final String NICK_NAME = "nickName";
    public static final String JOIN_PWD = "joinPwd";
    private Recordings.Record record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean publish = getIntent().getBooleanExtra(PUBLISH, false);
        setRequestedOrientation(getIntent().getIntExtra(SCREEN_MODE, 0) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        record = Recordings.open(getIntent().getStringExtra(LIVE_ID));
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(publish ? Color.rgb(0x8b, 0x1a, 0x1a) : Color.rgb(0x1a, 0x3a, 0x8b));
        text.setText((publish ? "Publishing" : "Watching") + " room " + getIntent().getStringExtra(LIVE_ID)
                + "\nas " + getIntent().getStringExtra(NICK_NAME));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        Recordings.close(record);
        super.onDestroy();
    }
}
