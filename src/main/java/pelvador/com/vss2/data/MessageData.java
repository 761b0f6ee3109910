/*
 * Immutable envelope handed to message listeners. It holds the message type, the decoded payload
 * typed by T, and the raw pushed message it came from.
 */
package pelvador.com.vss2.data;

/**
 * 分发给 IVssMessageListener 的消息：类型、解析后的对象、原始消息
 */
public class MessageData<T> {
    private String type;
    /**
     * IVssMessageListener receives MessageData raw, so T is lost at the listener and callers check
     * getType before casting getT.
     */
    private T t;
    private ResponseImMessageInfo imMessageInfo;

    public MessageData(String type, T t, ResponseImMessageInfo imMessageInfo) {
        this.type = type;
        this.t = t;
        this.imMessageInfo = imMessageInfo;
    }

    public String getType() {
        return type;
    }

    public T getT() {
        return t;
    }

    public ResponseImMessageInfo getImMessageInfo() {
        return imMessageInfo;
    }
}
