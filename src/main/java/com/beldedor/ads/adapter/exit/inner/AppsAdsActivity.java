package com.beldedor.ads.adapter.exit.inner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.manager.settings.AdSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用墙：列出配置里的互推 offer，点击打开其落地页。
 */
public class AppsAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy is taken so click positions index the same list the titles were built from, in
        // the same order, even if the settings list changes.
        final List<InnerAdConfig> offers = new ArrayList<>(AdSettings.getInstance().getAdapterList());
        List<String> titles = new ArrayList<>();
        for (InnerAdConfig ac : offers) {
            titles.add(ac.title);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to offers, because titles were added one per offer in
                // list order.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offers.get(position).marketUrl)));
            }
        });
        setContentView(listView);
    }
}
