/*
 * Holds subtitle cues paired with their start times and looks up the text showing at a given time.
 */
package com.pelvador.vod.datas;

import com.google.android.exoplayer2.text.Cue;

public class SrtSubtitle {
    public Cue[] cues;

    public long[] times;

    public int count;

    public SrtSubtitle(Cue[] cues, long[] times) {
        this.cues = cues;
        this.times = times;
        this.count = times.length;
    }

    public CharSequence getTextForIndex(int index) {
        return cues[index].text;
    }

    /**
     * Cue i covers times[i] up to just before times[i + 1], so the last time only closes the span
     * before it; a time before times[0] or at or after the last time gives null.
     */
    public CharSequence getTextForTime(long time) {
        for (int i = 0; i < count - 1; i++) {
            if (time >= times[i] && time < times[i + 1]) {
                return cues[i] != null ? cues[i].text : null;
            }
        }
        return null;
    }

    public long getIndexTime(int index) {
        return times[index];
    }
}
