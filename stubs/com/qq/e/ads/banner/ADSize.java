// Stand-in for the GDT (Tencent) ad SDK (not available here).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
