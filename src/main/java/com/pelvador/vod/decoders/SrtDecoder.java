/*
 * Parses SRT text into two parallel arrays: cues, and their times in milliseconds. Each subtitle
 * adds a text cue at its start and a null cue at its end. Lines that are not timing lines are
 * skipped. The non-blank lines right after a timing line form that subtitle's text.
 */
package com.pelvador.vod.decoders;

import com.google.android.exoplayer2.text.Cue;
import com.pelvador.vod.datas.SrtSubtitle;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SRT字幕解析
 * 每条字幕在开始时间放入文本，结束时间放入空(null)，时间单位毫秒
 */
public class SrtDecoder {
    /**
     * Accepts a comma or a dot before the fraction and one to three fraction digits, and ignores
     * anything after the end time.
     */
    private static final Pattern TIMING = Pattern.compile(
            "\\s*(\\d+):(\\d+):(\\d+)[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d{1,3}).*");

    public SrtSubtitle decode(byte[] bytes) {
        List<Cue> cues = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        String text = new String(bytes, Charset.forName("UTF-8"));
        // Drops a leading byte-order mark so that the first timing line can still match.
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        String[] lines = text.split("\\r?\\n|\\r");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = TIMING.matcher(lines[i]);
            if (!m.matches()) continue;
            StringBuilder cueText = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                if (cueText.length() > 0) cueText.append('\n');
                // Tags such as <i> are stripped and each line is trimmed. The block ends at the
                // first blank line or at the end of input.
                cueText.append(lines[++i].replaceAll("<[^>]*>", "").trim());
            }
            long start = toMs(m, 1);
            long end = toMs(m, 5);
            // 与上一条结束时间相同则复用该时间点
            if (!times.isEmpty() && times.get(times.size() - 1) == start && cues.get(cues.size() - 1) == null) {
                // For A at 1000–2000 and B at 2000–3000 this gives cues [A, B, null] at times
                // [1000, 2000, 3000], instead of two entries at 2000.
                cues.set(cues.size() - 1, new Cue(cueText.toString()));
            } else {
                cues.add(new Cue(cueText.toString()));
                times.add(start);
            }
            cues.add(null);
            times.add(end);
        }
        long[] timeArray = new long[times.size()];
        for (int i = 0; i < timeArray.length; i++) timeArray[i] = times.get(i);
        return new SrtSubtitle(cues.toArray(new Cue[0]), timeArray);
    }

    private static long toMs(Matcher m, int group) {
        // The fraction is padded on the right to three digits, so "5" means 500 ms and "05" means
        // 50 ms. For example, 00:01:02,5 gives 60000 + 2000 + 500 = 62500.
        String millis = (m.group(group + 3) + "00").substring(0, 3);
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(millis);
    }
}
