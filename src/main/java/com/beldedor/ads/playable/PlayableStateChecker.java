package com.beldedor.ads.playable;

import com.beldedor.ads.manager.settings.AwsSettings;

/**
 * The playable-ad checks are on only when the config delivered the complete upload settings
 * (aws_config), the same condition the adapters check before an ad check.
 */
public class PlayableStateChecker {

    public static boolean isEnabled() {
        // Worked out on every call, so it follows later changes to the AwsSettings fields.
        return AwsSettings.isComplete();
    }
}
