/*
 * Loads the payment configuration once from asset JSON text read by LtGetAssetUtil. It exposes the
 * channel name, a gpKey with all whitespace removed, and a list of charge items. The singleton is
 * built on the first getInstance call with the Context passed then; contexts passed later are
 * ignored. Malformed JSON or missing item fields are reported to the user in an alert dialog
 * instead of being thrown.
 */
package com.lorlelio.LtPaySdk2.models;

import android.content.Context;

import com.lorlelio.LtPaySdk2.util.LtGetAssetUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtChageDatas {

    /**
     * Declared as an inner, non-static class so its constructor can use the outer instance's
     * context for the error dialog.
     */
    public class ChargeItem{
        //计费点编码
        public String point_id = null;
        // 产品ID
        public String productId = null;
        //价格
        public String price = null;
        // 货币
        public String price_currency_code = null;
        //标题
        public String title = null;
        //描述
        public String description = null;

        public ChargeItem(JSONObject json){
            try {
                // Fields are read in order, and the first missing key throws. That field and all
                // later ones stay null, but the constructor still completes, so the partial item
                // is added to the list.
                point_id = json.getString("point_id").trim();
                productId = json.getString("productId").trim();
                price = json.getString("price").trim();
                price_currency_code = json.getString("price_currency_code").trim();
                title = json.getString("title").trim();
                description = json.getString("description").trim();
            } catch (Exception e) {
                e.printStackTrace();
                LtGetAssetUtil.getInstance().showAlertDialog(context, "配置文件错误，缺少数据，请检查");
            }
        }
    }

    private String channel = null;

    private String gpKey = null;

    /**
     * Stays null when gpGoodsData is absent or empty, so callers must check for null rather than
     * for an empty list.
     */
    private ArrayList<ChargeItem> itemList = null;

    private Context context = null;

    private static LtChageDatas instance = null;

    public static LtChageDatas getInstance(Context context){
        // The context passed on the first call is kept for as long as the singleton lives.
        if(instance == null)
            instance = new LtChageDatas(context);
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getGpKey() {
        return gpKey;
    }

    public ArrayList<ChargeItem> getItemList() {
        return itemList;
    }

    private LtChageDatas(Context context){
        this.context = context;
        String data = LtGetAssetUtil.getInstance().readFromAssets(context);
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("Channel")){
                channel = json.getString("Channel").trim();
            }
            if(json.has("gpKey")){
                gpKey = json.getString("gpKey");
                //去掉所有空白字符
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                gpKey = p.matcher(gpKey).replaceAll("");
            }
            if(json.has("gpGoodsData")){
                JSONArray array = json.getJSONArray("gpGoodsData");
                if(array != null){
                    if(array.length()>0){
                        itemList = new ArrayList<ChargeItem>();
                        for (int i = 0;i < array.length();i++) {
                            JSONObject obj = array.getJSONObject(i);
                            itemList.add(new ChargeItem(obj));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LtGetAssetUtil.getInstance().showAlertDialog(context, "配置文件错误，格式不对，请检查");
        }
    }
}
