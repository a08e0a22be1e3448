package com.beldedor.ads.adapter.exit;

import android.content.Context;

import com.beldedor.ads.adapter.exit.inner.single.ExitAdLoader;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.adapter.network.AdapterFactory;

public class ExitAdapterFactory extends AdapterFactory {

    /**
     * Both inner exit variants show the single-image screen; its "more" button opens the list.
     * Other names give null.
     */
    @Override
    public ExitAdLoader createAdapter(Context context, String network) {
        // network must not be null. Each call gives a new loader, and the network code is kept as
        // its type.
        if (network.equals(AdNetwork.EXIT_INNER_SINGLE.getCode()) || network.equals(AdNetwork.EXIT_INNER_LIST.getCode())) {
            return new ExitAdLoader(context, network);
        }
        return null;
    }
}
