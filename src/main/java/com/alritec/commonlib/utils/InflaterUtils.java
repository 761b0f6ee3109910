package com.alritec.commonlib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class InflaterUtils {

    public static View inflater(Context context, int layoutId) {
        return inflater(LayoutInflater.from(context), layoutId);
    }

    public static View inflater(LayoutInflater inflater, int layoutId) {
        return inflater.inflate(layoutId, null);
    }
}
