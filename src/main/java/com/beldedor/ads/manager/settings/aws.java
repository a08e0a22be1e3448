package com.beldedor.ads.manager.settings;

import android.text.TextUtils;

public class aws {

    public static String bu;
    public static String k;
    public static String pa;
    public static String po;
    public static String si;

    /**
     * 校验必要参数是否都已配置
     */
    public static boolean va() {
        // True only when all five fields are non-empty.
        if (TextUtils.isEmpty(bu)
                || TextUtils.isEmpty(pa)
                || TextUtils.isEmpty(k)
                || TextUtils.isEmpty(po)
                || TextUtils.isEmpty(si)) {

            return false;
        } else {
            return true;
        }
    }
}
