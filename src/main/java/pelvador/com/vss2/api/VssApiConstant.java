/*
 * Shared URL parts for vss requests, plus the string "1" used as the banned flag value.
 */
package pelvador.com.vss2.api;

public class VssApiConstant {
    /**
     * vss 房间接口地址，不带结尾斜杠；可改，测试时指向本机替代服务器
     */
    public static String API_HOST = "https://vss.example";
    public static final String API_AREA = "/vss/";

    public static final String BANNED = "1";
}
