// Stand-in for the Mobvista SDK (not available here).
package com.mobvista.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDKFactory {

    private static final MobVistaSDK SDK = new MobVistaSDK() {
        private Map<String, String> config;

        @Override
        public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        /** Fails for an empty app id. */
        @Override
        public void init(Map<String, String> config, Context context) {
            if (TextUtils.isEmpty(config.get("appId"))) {
                throw new IllegalArgumentException("empty app id");
            }
            this.config = config;
        }
    };

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
