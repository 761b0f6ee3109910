/*
 * Holds at most one full wake lock in a process-wide singleton, keeping the screen and CPU awake
 * during a live session. provideLight acquires the lock once and ignores later calls until
 * releaseLight drops it.
 */
package com.zxy.gensee.business.live.controller;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

public class LigthProvider {
     PowerManager powerManager;
     PowerManager.WakeLock liveLOCK=null;
     private LigthProvider(){};
     public static LigthProvider getInstance(){
         return Holder.ligthProvider;
     }

     public void provideLight(Activity activity){
         // Wake locks are reference counted by default, so a second acquire would need a second
         // release; repeat calls return early instead.
         if(liveLOCK!=null){
             return;
         }
         powerManager = (PowerManager)activity.getApplication().getSystemService(Context.POWER_SERVICE);
        liveLOCK = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "zxy:liveLOCK");
        liveLOCK.acquire();
     }
     /**
      * Safe to call when nothing is held; after it runs, provideLight can acquire a fresh lock.
      */
     public void releaseLight(){
       if(liveLOCK!=null){
           liveLOCK.release();
           liveLOCK=null;
           powerManager=null;
       }
     }
     /**
      * The holder idiom creates the instance when getInstance first touches Holder.
      */
     private static class Holder{
         private static LigthProvider ligthProvider=new LigthProvider();
     }
}
