/*
 * DanmakuFlameMaster's addDanmaku takes a BaseDanmaku and its view must be prepared and started;
 * this stub takes plain text, needs neither, and scrolls it in white at 0.2 px/ms over five rows.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (not served by any registry): a view that scrolls
 * the added lines of text from right to left, one row per line, and drops each once it has left
 * the view.
 */
public class DanmakuView extends View {
    private static final float SPEED = 0.2f; // px per ms
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> items = new ArrayList<>();

    private static class Item {
        String text;
        long start;
        int row;
    }

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
    }

    public void addDanmaku(String text) {
        Item item = new Item();
        item.text = text;
        item.start = SystemClock.uptimeMillis();
        item.row = items.size() % 5;
        items.add(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item item = it.next();
            float x = getWidth() - (now - item.start) * SPEED;
            if (x + paint.measureText(item.text) < 0) {
                it.remove();
                continue;
            }
            canvas.drawText(item.text, x, (item.row + 1) * paint.getTextSize() * 1.5f, paint);
        }
        if (!items.isEmpty()) postInvalidateOnAnimation();
    }
}
