/*
 * Raw message as pushed over the long connection. It holds routing fields, data and context as
 * unparsed JSON text, a timestamp string, and three viewer counters.
 */
package pelvador.com.vss2.data;

/**
 * 长连接推送的一条消息；data 与 context 是 JSON 文本
 */
public class ResponseImMessageInfo {
    private String service_type;
    private String sender_id;
    private String channel;
    private String data;
    private String context;
    private String date_time;
    /**
     * uv, pv and context_pv are primitive ints, so a counter that is not filled reads as 0, not
     * null.
     */
    private int uv;
    private int pv;
    private int context_pv;

    public String getService_type() {
        return service_type;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public String getContext() {
        return context;
    }

    public String getDate_time() {
        return date_time;
    }

    public int getUv() {
        return uv;
    }

    public int getPv() {
        return pv;
    }

    public int getContextPv() {
        return context_pv;
    }
}
