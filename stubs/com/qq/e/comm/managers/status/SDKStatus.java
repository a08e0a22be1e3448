// Stand-in for the GDT (Tencent) ad SDK (not available here).
package com.qq.e.comm.managers.status;

public class SDKStatus {

    public static String getSDKVersion() {
        return "";
    }
}
