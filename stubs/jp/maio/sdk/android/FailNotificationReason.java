// Stand-in for the maio SDK (not available here).
package jp.maio.sdk.android;

public enum FailNotificationReason {
    NO_MEDIA_ID
}
