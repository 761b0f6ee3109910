/*
 * Feeds SRT bytes to SrtDecoder and checks the resulting cue times and the text lookups by index
 * and by time, including a BOM, CRLF line ends, italic tags and input with no timing lines.
 */
package com.pelvador.vod.decoders;

import com.pelvador.vod.datas.SrtSubtitle;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SrtDecoderTest {

    @Test
    public void cuesStartAtTheirTimeAndGapsAreEmpty() throws Exception {
        String srt = "\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\n<i>Hello</i>\r\nthere\r\n\r\n"
                + "2\r\n00:00:03,000 --> 00:00:04,250\r\nNext\r\n\r\n"
                + "3\r\n01:00:00,000 --> 01:00:01,000\r\nLate\r\n";
        SrtSubtitle s = new SrtDecoder().decode(srt.getBytes("UTF-8"));
        // Each boundary appears once: the first cue ends at 3000 where the second starts. One hour
        // gives the last cue 3600000 to 3601000, for five values.
        assertArrayEquals(new long[]{1500, 3000, 4250, 3600000, 3601000}, s.times);
        // Italic tags are stripped and the cue's two lines are joined with a newline.
        assertEquals("Hello\nthere", s.getTextForIndex(0).toString());
        assertEquals("Next", s.getTextForTime(3500).toString());
        // 5000 lies in the gap between 4250 and 3600000, and 1000 lies before the first cue, so
        // both give null.
        assertNull(s.getTextForTime(5000));
        assertNull(s.getTextForTime(1000));
        assertEquals("Late", s.getTextForTime(3600500).toString());
    }

    @Test
    public void textWithoutTimingGivesNoCues() throws Exception {
        // Text with no timing line yields no cues, so count is 0.
        assertEquals(0, new SrtDecoder().decode("not a subtitle\n\n".getBytes("UTF-8")).count);
    }
}
