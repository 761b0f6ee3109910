/*
 * Holds one process-wide parameter map, created lazily by getNet.
 */
package com.pelvador.vhss.api;

import java.util.HashMap;

/**
 * 附加签名参数（如 package_name、signature）的存放处；platform 为 "5" 时并入每个请求的签名，
 * 签名后由 BaseNetwork 从请求中移除
 */
public class CoreNetApi {
    private static CoreNetApi net;
    private HashMap<String, String> hashMap = new HashMap<>();

    /**
     * Synchronized so concurrent first calls share a single instance.
     */
    public static synchronized CoreNetApi getNet() {
        if (net == null) {
            net = new CoreNetApi();
        }
        return net;
    }

    /**
     * Returns the live map itself, so callers' puts and removes change the shared state.
     */
    public HashMap<String, String> getHashMap() {
        return hashMap;
    }
}
