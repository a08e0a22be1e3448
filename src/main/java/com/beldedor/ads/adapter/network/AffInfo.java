/*
 * Holds one ad slot's configuration as public fields and derives a placement key from it. The ad
 * type is fixed at construction; getPlacementKey combines it with the network code to decide which
 * of the several slot id fields identifies the slot, and toString hands back the raw affJson text.
 */
package com.beldedor.ads.adapter.network;

/**
 * 广告配置信息。
 */
public class AffInfo {

    public String tag;

    public String vungleIds;

    // 广告投放渠道（admob、inmobi等等）
    public String network;

    // 广告位id
    public String slotId;

    // playableAds广告位id
    public String playableSlotId;

    // 渠道SDK广告位id
    public String sdkSlotId;

    // mobvista广告位id
    public String mobSlotId;

    // nend 数字id
    public int nendSlotId;

    public String publisherId;

    public String appKey;

    public int contentType;

    // toString()返回的名字。
    public String affJson;

    public String appSign;

    public String mediaId;

    public String appId;

    // account_id（InMobi 账号）
    public String accountId;

    public String rewardId;

    public String zoneId;

    public String exitAdsType;

    public String layout;

    public int listNumber;

    public String apiKey;

    public boolean showMore;

    public long autoClose;
    public long timeoutMillis;

    // 广告类别：插屏、视频、ICON等。
    public AdType adType;

    public AffInfo(AdType type) {
        this.adType = type;
    }

    /**
     * Builds network + "_" + the slot id that fits the network, e.g. network nend with nendSlotId
     * 7 gives "nend_7", and vungle with sdkSlotId "x" gives "vungle_x". For interstitial, banner
     * and rectangle a null network throws NullPointerException from equals; for the other types it
     * is concatenated as "null".
     */
    public String getPlacementKey() {
        String key ;
        if (adType == AdType.INTERSTITIAL || adType == AdType.BANNER || adType == AdType.RECTANGLE) {
            if (network.equals(AdNetwork.PLAYABLEADS.getCode()) || network.equals(AdNetwork.PLAYABLEADS_INNER.getCode())) {
                key = network + "_" + playableSlotId;
            } else if (network.equals(AdNetwork.UNITY.getCode())
                    || network.equals(AdNetwork.VUNGLE.getCode())
                    || network.equals(AdNetwork.IRONSOURCE.getCode()) || network.equals(AdNetwork.IRONSOURCE_R.getCode())
                    || network.equals(AdNetwork.INMOBI.getCode())
                    || network.equals(AdNetwork.YOUAPPI.getCode()) || network.equals(AdNetwork.YOUAPPI_R.getCode())
                    || network.equals(AdNetwork.DAP.getCode())
                    || network.equals(AdNetwork.GDT.getCode())
                    || network.equals(AdNetwork.TAPJOY.getCode())
                     || network.equals(AdNetwork.BATMOBI.getCode())){
                key = network + "_" + sdkSlotId;
            } else if (network.equals(AdNetwork.MOBVISTA.getCode()) ||
                    network.equals(AdNetwork.ADMOB_R.getCode())) {
                key = network + "_" + mobSlotId;
            } else {
                if (network.equals(AdNetwork.NEND.getCode())) {
                    key = network + "_" + nendSlotId;
                } else {
                    key = network + "_" + slotId;
                }
            }
        } else if (adType == AdType.EXIT) {
            key = network;
        } else if (adType == AdType.REWARDVIDEO) {
            key = network;
        } else if (adType == AdType.ICON) {
            key = network + "_" + slotId;
        } else {
            key = network + "_" + slotId;
        }

        return key;
    }

    public String getNetworkName() {
        return network;
    }

    @Override
    public String toString() {
        // May return null when affJson is unset.
        return affJson;
    }
}
