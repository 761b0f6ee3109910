package pelvador.com.vss2.utils;

/**
 * JSON 转对象，与 vhss 同一实现：字段名即 JSON 键，解析失败返回 null
 */
public class VHJSON {

    /**
     * Callers must check for null, because a failed parse gives null rather than throwing.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return com.pelvador.vhss.netutils.VHJSON.parseObject(json, clazz);
    }
}
