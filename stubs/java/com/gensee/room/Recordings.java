// Not a Gensee SDK type: the Gensee stand-in's own in-memory site. Its live rooms (Player, RtSdk)
// record what is said in a room under the room's liveId; its replay site (VodSite, VODPlayer)
// plays those records back. A liveId that was never live has no record.
package com.gensee.room;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Recordings {
    public static final class Record {
        public final List<ChatMsg> chats = new ArrayList<>();
        public final List<QAMsg> qas = new ArrayList<>();
        final long start = System.currentTimeMillis();
        long end;

        public synchronized int duration() {
            return (int) ((end > 0 ? end : System.currentTimeMillis()) - start);
        }
    }

    private static final Map<String, Record> RECORDS = new HashMap<>();

    private Recordings() {
    }

    /** A member joins the room: its record starts (or goes on). */
    public static synchronized Record open(String liveId) {
        Record record = RECORDS.get(liveId);
        if (record == null) {
            record = new Record();
            RECORDS.put(liveId, record);
        }
        record.end = 0;
        return record;
    }

    public static synchronized void close(Record record) {
        record.end = System.currentTimeMillis();
    }

    public static synchronized Record find(String liveId) {
        return liveId == null ? null : RECORDS.get(liveId);
    }
}
