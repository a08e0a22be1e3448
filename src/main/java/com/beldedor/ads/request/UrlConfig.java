package com.beldedor.ads.request;

import com.beldedor.channel.ChannelConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Back-end URLs, all under ChannelConfig.getServerUrl().
 */
public class UrlConfig {

    /**
     * The six region-check URLs, {base}/region?n=1 .. 6. The base is read each time they are
     * walked, so a changed server setting takes effect at once.
     */
    public static final Iterable<String> REGION_URLS = new Iterable<String>() {
        @Override
        public Iterator<String> iterator() {
            // A new list is built for each iterator, so walks do not share state, and remove()
            // affects only that list.
            String base = ChannelConfig.getServerUrl();
            List<String> urls = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                urls.add(base + "/region?n=" + i);
            }
            return urls.iterator();
        }
    };

    public static String getCheckConfigUrl() {
        // No slash is inserted, so a server URL ending in "/" gives a double slash in every path
        // here.
        return ChannelConfig.getServerUrl() + "/config/check";
    }

    public static String getOnlineConfigUrl() {
        return ChannelConfig.getServerUrl() + "/config";
    }

    public static String getAbtConfigUrl() {
        return ChannelConfig.getServerUrl() + "/abt";
    }
}
