/*
 * Routes in-game purchases from a Unity game to a channel-specific payment implementation and
 * sends the results back to Unity. initCharge reads the Channel value through LtChageDatas. When
 * the value is "GP", it creates an LtPayGp and initializes it. doCharge must run after that: with
 * no implementation it reports PAYMENT_FAILED to the given callback. unityCb joins a state code
 * and its parameters into one comma-separated string and sends it to the Unity objects named by
 * HANDLE_NAME and "JavaInterface".
 */
package com.lorlelio.LtPaySdk2.biz;

import android.app.Activity;
import android.util.Log;

import com.lorlelio.LtPaySdk2.Adapter.LtPayImp;
import com.lorlelio.LtPaySdk2.CheckOut.GpPay.LtPayGp;
import com.lorlelio.LtPaySdk2.LtPayCb;
import com.lorlelio.LtPaySdk2.LtPayJoy;
import com.lorlelio.LtPaySdk2.common.LtPayResult;
import com.lorlelio.LtPaySdk2.models.LtChageDatas;
import com.lorlelio.LtPaySdk2.util.LtGetAssetUtil;
import com.unity3d.player.UnityPlayer;

public class LtPayBiz {
    //参数
    public static  String HANDLE_NAME = null;

    public static LtPayCb unityCb = new LtPayCb() {
        @Override
        public void LtPayResult(int state, String[] param) {
            Log.e("PaymentGpPay" , " unity payresult");
            // Example: state 1 with params {"3","abc"} gives "1,3,abc". A null or empty array
            // leaves just "1".
            String result = state+"";
            if(param != null && param.length >0){
                for (int i=0;i<param.length;i++){
                    result +=","+param[i];
                }
            }
            Log.i("PaymentGpPay", "result is " +result);
            if (HANDLE_NAME == null || HANDLE_NAME.equals("")) {
                return;
            }
            //Unity执行回调方法处理返回结果
            // handleResult 是Unity 回调函数名
            //result 是String 型参数类型
            UnityPlayer.UnitySendMessage(HANDLE_NAME, "handleResult", result);
            // Sent to "JavaInterface" as well, so that object receives every result that passes
            // the HANDLE_NAME check.
            UnityPlayer.UnitySendMessage("JavaInterface", "handleResult", result);
        }

    };

    /**
     * Set only by initCharge. It stays null for any channel other than "GP", and doCharge then
     * reports failure.
     */
    private LtPayImp ltPayImp = null;

    private static  LtPayBiz instance = null;

    private LtPayBiz(){};

    public static LtPayBiz getInstance(){
        if(instance == null){
            instance = new LtPayBiz();
        }
        return instance;
    }

    /**
     * 初始化计费
     */
    public void initCharge(Activity act){
        Log.d("PaymentGpPay", "游戏界面初始化计费");
        try {
            String CurrentChannel = LtChageDatas.getInstance(act).getChannel();
            if(CurrentChannel == null || "".equals(CurrentChannel)){
                LtGetAssetUtil.getInstance().showAlertDialog(act, "请确认配置文件Channel值");
            }else{
                // Only the "GP" channel is handled; any other non-empty value creates no
                // implementation.
                if(CurrentChannel.equals("GP")){

                    ltPayImp = new LtPayGp();
                }

                if(ltPayImp != null) {
                    ltPayImp.initPay(act);
                }

            }
        } catch (Exception e) {
            // Exceptions are only printed; the caller gets no signal that initialization failed.
            e.printStackTrace();
        }
    }
    /**
     * 计费 point 计费点，mResultCb计费结果处理,isSub 是否是加入订阅
     */
    public void doCharge(Activity act,  LtPayCb mResultCb , int point , boolean isSub){
        try {
            if(ltPayImp != null) {
                // mResultCb is not handed to the implementation; only the point, LtPayJoy.PayStr
                // and isSub are passed on.
                ltPayImp.Pay(act, point, LtPayJoy.PayStr , isSub);
            } else {
                // The failure parameters are the point as text followed by PayStr, e.g. point 5
                // gives {"5", PayStr}.
                mResultCb.LtPayResult(LtPayResult.PAYMENT_FAILED , new String[]{point+"",LtPayJoy.PayStr});
            }
        } catch (Exception e) {
            e.printStackTrace();
            mResultCb.LtPayResult(LtPayResult.PAYMENT_FAILED , new String[]{point+"",LtPayJoy.PayStr});
        }
    }
}
