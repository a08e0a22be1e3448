// Stand-in for the Domob independent video SDK (not available here).
package com.pad.android_independent_video_sdk;

public interface IndependentVideoListener {

    void videoDidFinishLoad(boolean success);

    void videoDidLoadError(String reason);

    void videoDidStartLoad();

    void videoWillPresent();

    void videoDidClosed();

    void videoCompletePlay();

    void videoVailable(IndependentVideoAvailableState state);

    void videoPlayError(String reason);
}
