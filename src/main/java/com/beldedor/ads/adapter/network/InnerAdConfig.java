package com.beldedor.ads.adapter.network;

/**
 * 互推广告（inner ad）的一条配置，由 OnlineConfig 从 inner_ads_list 解析。
 */
public class InnerAdConfig {
    /**
     * All fields are public and filled in directly. Absent values stay null or 0.
     */
    public String id;

    // 横屏图片
    public String imageH;
    public long imageHSize;
    public String imageHMd5;

    // 竖屏图片
    public String imageV;
    public long imageVSize;
    public String imageVMd5;

    // 按钮图片
    public String button;
    public long buttonSize;
    public String buttonMd5;

    public String icon;
    public String title;
    public String desc;
    public String packageName;

    // 落地页
    public String marketUrl;
    // 点击上报
    public String clickCallback;

    public int weight;
    // 倒计时秒数
    public int minTime;
    // 关闭按钮位置 ("left" / "right")
    public String closePos;
    // 布局类型
    public int cType;
}
