package com.beldedor.ads.manager.strategy;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.manager.config.ConfigItem;

import java.util.Map;

/**
 * A strategy is shared per ad type and placement, so setConfigItem may be called again on an
 * existing instance.
 */
public interface RequestStrategy<T extends BaseAdAdapter> {

    void setLoadCallback(RequestCallback callback);

    void setFactory(AdapterFactory<T> factory);

    void preload(Context context);

    void setConfigItem(ConfigItem item);

    void doAfterAdapterShowed(T adapter);

    void load(Context context);

    boolean isReady();

    Map<String, T> getReadyAds();

    /**
     * The second overload prefers a ready ad of the given platform and says whether to start a
     * fill.
     */
    T peek(Context context, boolean remove);

    T peek(Context context, boolean remove, String platform, boolean fillUp);

    interface RequestCallback {
        void onLoaded();
    }
}
