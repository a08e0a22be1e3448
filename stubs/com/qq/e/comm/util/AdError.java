// Stand-in for the GDT (Tencent) ad SDK (not available here).
package com.qq.e.comm.util;

public class AdError {
}
