/*
 * Static helpers for the watch screens: the viewer's join id, the email value sent to the SDK,
 * ordered insertion into a list, and date-string and second-count conversions.
 */
package com.pelvador.uilibs.util;

import android.text.TextUtils;

import com.pelvador.uilibs.WatchParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PelvadorUtil {
    /**
     * 当前观众在活动中的 join_id，活动信息加载后写入
     */
    public static String joinId;

    /**
     * 观看端用登录名作为 SDK 的 email 参数
     */
    public static String getEmail(WatchParam param) {
        // A null param and an empty login name both give the empty string, never null.
        return param == null || TextUtils.isEmpty(param.loginName) ? "" : param.loginName;
    }

    /**
     * 插在第一个使 before(item, e) 成立的元素 e 之前，没有则追加到末尾
     */
    public static <T> void insertInOrder(List<T> list, T item, Before<T> before) {
        // Example: list [1, 3, 5], before = item < other and item 4 stops at 5 and gives [1, 3, 4,
        // 5]; with a strict less-than, an item equal to an element goes after it.
        for (int i = 0; i < list.size(); i++) {
            if (before.before(item, list.get(i))) {
                list.add(i, item);
                return;
            }
        }
        list.add(item);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，无法解析时为 0
     */
    public static long transTimeStr2long(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        try {
            // Parsed in the device's default time zone; a new formatter per call means no
            // formatter state is shared between callers.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 秒数转 "HH:mm:ss"
     */
    public static String countTime2Str(int seconds) {
        // Hours do not wrap at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public interface Before<T> {
        boolean before(T item, T other);
    }
}
