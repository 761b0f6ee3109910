/*
 * Lists the subtitle tracks on offer and picks one, either the entry marked default or the entry
 * for a language code, falling back to the first entry.
 */
package com.pelvador.vod.datas;

import java.util.List;

public class SubtitleInfo {
    public  List<SrtBean> srt;

    public String currentLang;

    public static class SrtBean {

        /**
         * lang : zh
         * remark : 中文
         * is_default : 1
         */

        public String lang;
        public String remark;
        public String url;
        public Integer is_default;

    }

    /**
     * Returns the first entry whose is_default is 1, else the first entry; null only when the list
     * is null or empty.
     */
    public SrtBean getCurrentSrt() {
        if (srt != null && srt.size() > 0) {
            for (SrtBean data : srt) {
                // An entry without is_default is skipped, not unboxed.
                if (data.is_default != null && data.is_default == 1)
                    return data;
            }
            return srt.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the first entry whose lang equals the given code, else the first entry; null only
     * when the list is null or empty, and an entry with a null lang throws when it is reached.
     */
    public SrtBean getSrt(String lang) {
        if (srt != null && srt.size() > 0) {
            for (SrtBean data : srt) {
                if (data.lang.equals(lang)) {
                    return data;
                }
            }
            return srt.get(0);
        } else {
            return null;
        }
    }
}
