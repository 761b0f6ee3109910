/*
 * Shows elapsed time that counts up once per second from the call to init until the view is
 * detached. A Timer thread counts the seconds and posts the formatted text to the UI thread.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class TimeView extends AppCompatTextView {
   private int  time = 0;
   private Timer timer;
   private boolean start;
   private boolean isDestroyed = false;

   public TimeView(Context context) {
      super(context);
   }

   public TimeView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void init(){
     // The start flag makes repeated calls to init create only one timer.
     if(start) return;
      start = true;
      timer = new Timer();
      // The delay is 0 and the period is 1000 ms, so the first tick shows a count of 1 right away.
      // run executes on the Timer's own thread.
      timer.schedule(new TimerTask() {
         @Override
         public void run() {
            time++;
            String text =PelvadorUtil.countTime2Str(time);
            if(!isDestroyed)
            post(() -> setText(text));
         }
      },0,1000);

   }

   @Override
   protected void onDetachedFromWindow() {
      // The flag is set before the timer is cancelled, so a tick that is already running skips its
      // update.
      isDestroyed = true;
      if(timer!=null)timer.cancel();
      timer = null;
      super.onDetachedFromWindow();
   }
}
