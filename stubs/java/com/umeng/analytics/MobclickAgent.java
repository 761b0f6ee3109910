package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (an analytics service; the served jars' old bytecode does not
 * load under Robolectric). It keeps the session settings and counts the resumed pages; nothing is
 * reported anywhere.
 */
public class MobclickAgent {
    private static long sessionContinueMillis;
    private static EScenarioType scenarioType;
    private static int resumedPages;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onResume(Context context) {
        resumedPages++;
    }

    public static void onPause(Context context) {
        resumedPages--;
    }

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME, E_DUM_NORMAL, E_DUM_GAME
    }
}
