/*
 * Enumerates the ad networks, each paired with the string code that AffInfo.network holds;
 * AffInfo.getPlacementKey compares network against these codes to pick which slot id to use.
 */
package com.beldedor.ads.adapter.network;

public enum AdNetwork {
    ADMOB("admob"),
    FACEBOOK("facebook"),
    FBN("fbn"),
    INNER("inner"),
    EXIT_INNER_SINGLE("exit_inner_single"),
    EXIT_INNER_LIST("exit_inner_list"),
    ADCOLONY("adcolony"),
    CHARTBOOST("chartboost"),
    MOBVISTA("mobvista"),
    VUNGLE("vungle"),
    APPLOVIN("applovin"),
    PLAYABLEADS_INNER("playable_inner_promotion"),
    PLAYABLEADS("playableads"),
    UNITY("unity"),
    APPNEXT("appnext"),
    IRONSOURCE("ironsource"),

    /**
     * Codes need not match constant names: ADMOB_R's code is admob_reward_interstitial, so lookups
     * must go through getCode().
     */
    ADMOB_R("admob_reward_interstitial"),

    VK("vk"),
    BATMOBI("batmobi"),
    INMOBI("inmobi"),
    DOMOB("domob"),
    DAP("dap"),
    MAIO("maio"),
    NEND("nend"),
    ONEWAY("oneway"),
    GDT("gdt"),
    IRONSOURCE_R("ironsource_reward_interstitial"),
    YOUAPPI("youappi"),
    YOUAPPI_R("youappi_reward_interstitial"),
    TAPJOY("tapjoy");

    private String code;

    AdNetwork(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
