// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdError(AdError adError);

    void onAdPlayable();

    void onAdStart();

    void onAdEnd(AdResult result);
}
