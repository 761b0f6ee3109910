package pelvador.com.vss2.data;

/**
 * 滚动字幕配置；SDK 内没有读取它的字段
 */
public class ResponseScrollingInfo {
}
