package com.beldedor.ads.manager.settings;

import android.text.TextUtils;

public class AwsSettings {

    /**
     * Static and shared by the whole process. isComplete reads the fields at call time, so later
     * assignments change its answer.
     */
    public static String bucket;
    public static String key;
    public static String path;
    public static String policy;
    public static String signature;

    /**
     * 校验必要参数是否都已配置
     */
    public static boolean isComplete() {
        // True only when all five fields are non-empty.
        if (TextUtils.isEmpty(bucket)
                || TextUtils.isEmpty(path)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(policy)
                || TextUtils.isEmpty(signature)) {

            return false;
        } else {
            return true;
        }
    }
}
