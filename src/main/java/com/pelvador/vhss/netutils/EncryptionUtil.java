package com.pelvador.vhss.netutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 签名加密，仅在 platform "5" 且 sign_type "1" 时使用。树中没有该算法的说明，这里对签名做 Base64 编码。
 */
public class EncryptionUtil {

    public static String encrypt(String str) {
        // NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
