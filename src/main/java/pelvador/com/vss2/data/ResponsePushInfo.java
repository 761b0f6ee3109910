package pelvador.com.vss2.data;

/**
 * 推流信息；SDK 内没有读取它的字段
 */
public class ResponsePushInfo {
}
