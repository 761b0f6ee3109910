/*
 * Builds and signs requests for the network classes in this package. getSignParam stamps a request
 * map with a time and, on platform "5", extra fields, then getParam computes two MD5-based
 * signatures over the sorted key/value pairs and strips two keys that are signed but not sent.
 * getBaseRequest turns a signed map into a request carrying headers taken from TokenManger.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.api.CoreNetApi;
import com.pelvador.vhss.netutils.EncryptionUtil;
import com.pelvador.vhss.netutils.Md5Encode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class BaseNetwork {
    private static final String PKG_KEY = "package_name";
    private static final String SIGNATURE_KEY = "signature";
    /**
     * Any path containing "http" is treated as a full URL and returned unchanged; otherwise host,
     * area and path are joined with no separator added.
     */
    public static String createVssUrl(String path) {
        if (path.contains("http")) {
            return path;
        }
        return String.format("%s%s%s", CoreApiConstant.API_HOST, CoreApiConstant.API_AREA, path);
    }
    /**
     * Changes and returns the same map it receives when that map is non-null, so callers should
     * not reuse a map across requests.
     */
    static HashMap<String, String> getSignParam(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The timestamp is in whole seconds, so for example 1700000000123 ms becomes "1700000000".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("signed_at", time);

        // Only on platform "5" are the shared CoreNetApi fields and the sign type merged in, and
        // they are merged before signing so they are covered by the signature.
        if(TextUtils.equals(CoreApiConstant.API_PLATFORM,"5")){
            params.putAll(CoreNetApi.getNet().getHashMap());
            params.put("sign_type", TokenManger.getSignType());
        }

        return getParam(params);
    }
    /**
     * Keys are sorted by String natural order and each key is followed directly by its value, so
     * {b=2, a=1} gives "a1b2"; a null value is appended as "null".
     */
    private static HashMap<String, String> getParam(HashMap<String, String> params) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        String sign;
        String sign_special;
        String signText = "";
        String specialSignText = "";
        boolean isContainKey=!TextUtils.isEmpty(CoreApiConstant.SECRET_KEY) && TextUtils.equals(TokenManger.getSignType(), "0");
        for (String key : keys) {
            String value = params.get(key);
            if (isContainKey) {
                signText = signText + key + value;
                // sign_special covers the same pairs as sign except package_name and signature.
                if (!key.equals(PKG_KEY) && !key.equals(SIGNATURE_KEY)) {
                    specialSignText = specialSignText + key + value;
                }
            } else {
                signText = signText + key + value;
                if (!key.equals(PKG_KEY) && !key.equals(SIGNATURE_KEY)) {
                    specialSignText = specialSignText + key + value;
                }
            }
        }
        // With a non-empty secret and sign type "0", both texts are wrapped with the secret on
        // both sides before hashing.
        if(isContainKey){
            signText = String.format("%s%s%s", CoreApiConstant.SECRET_KEY, signText, CoreApiConstant.SECRET_KEY);
            specialSignText = String.format("%s%s%s",CoreApiConstant.SECRET_KEY, specialSignText,CoreApiConstant.SECRET_KEY);
        }

        // Sign type "1" on platform "5" passes each MD5 result through EncryptionUtil; every other
        // combination sends the plain MD5.
        if(TextUtils.equals(TokenManger.getSignType(), "1") && TextUtils.equals(CoreApiConstant.API_PLATFORM,"5")){
            sign = EncryptionUtil.encrypt(Md5Encode.getMD5(signText));
            sign_special = EncryptionUtil.encrypt(Md5Encode.getMD5(specialSignText));
        }else{
            sign = Md5Encode.getMD5(signText);
            sign_special = Md5Encode.getMD5(specialSignText);
        }
        // sign and sign_special are added after hashing, so they are not part of their own input.
        params.put("sign", sign);
        params.put("sign_special", sign_special);
        // package_name and signature are removed only after signing, so they count toward sign but
        // are never sent.
        if (params.containsKey(PKG_KEY)) {
            params.remove(PKG_KEY);
        }
        if (params.containsKey(SIGNATURE_KEY)) {
            params.remove(SIGNATURE_KEY);
        }
        return params;
    }

    /**
     * A fresh random request-id is generated per request; the token, interact-token and gray-id
     * values are read from TokenManger at build time.
     */
    static IVHRequest getBaseRequest(HashMap<String, String> map, String url) {
        return new IVHRequest.Builder().setUrl(createVssUrl(url)).addHeader("platform", CoreApiConstant.API_PLATFORM)
                .addHeader("token", TokenManger.getToken()).addHeader("interact-token", TokenManger.getInteractToken())
                .addHeader("request-id", UUID.randomUUID().toString()).addHeader("gray-id",TokenManger.getGrayId())
                .addFormParas(map)
                .build();
    }

}
