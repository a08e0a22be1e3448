package com.beldedor.ads.rank;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.tool.utils.StringUtils;

/**
 * The local ad data: the user's package list that OnlineConfig saves to
 * files/data_local_ad_info_text/local_data_info. Read once it exists, then kept in memory.
 */
public class LocalAdInfoCache {

    /**
     * Created when the class loads. There is one shared instance.
     */
    private static final LocalAdInfoCache INSTANCE = new LocalAdInfoCache();

    private String localAdData;

    public static LocalAdInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The saved text, or null while nothing is saved.
     */
    public synchronized String getLocalAdData(Context context) {
        // An empty or null result is not kept, so the file is read again on each call until it
        // yields text.
        if (TextUtils.isEmpty(localAdData)) {
            localAdData = StringUtils.getStringFromFile(context, "data_local_ad_info_text/local_data_info");
        }
        return localAdData;
    }
}
