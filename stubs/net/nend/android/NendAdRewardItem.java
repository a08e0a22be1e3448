// Stand-in for the nend SDK (not available here).
package net.nend.android;

public class NendAdRewardItem {
}
