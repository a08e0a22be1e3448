// Stand-in for the Domob independent video SDK (not available here).
package com.pad.android_independent_video_sdk;

public enum IndependentVideoAvailableState {
    VideoStateFinishedCache
}
