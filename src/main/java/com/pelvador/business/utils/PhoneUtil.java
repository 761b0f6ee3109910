/*
 * Returns the device's ANDROID_ID from secure settings as a device identifier, or an empty string
 * when the system returns none.
 */
package com.pelvador.business.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneUtil {

    /**
     * 设备标识：应用已不能读取 IMEI，用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
