/*
 * Starts payments through the Alipay and WeChat SDKs and reports the outcome to an OnPayListener.
 * For Alipay, the blocking payV2 call runs on a new thread. Its result map then goes to a
 * main-looper Handler, which wraps it in PayResult and calls onSuccess only for status 9000,
 * otherwise onFail. For WeChat, the code checks that the app is installed and new enough, puts the
 * listener in a static field on WXPayEntryActivity and sends a PayReq built from the server's
 * JSON. Empty or invalid order data only shows a toast and never reaches the listener.
 */
package com.selvador.user.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.Utils;
import com.selvador.user.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;

/**
 * 发起交易工具
 *
 */
public class PayUtil {
    /**
     * Message.what tag that links the worker thread's result to the Handler's switch case.
     */
    private static final int SDK_PAY_ALI = 1;
    //支付宝支付
    public static void payAli(final String orderInfo, final Activity activity, final OnPayListener mOnPayListener){
        // Empty order info stops here with a toast, and the listener is not called.
        if(Utils.isEmpty(orderInfo)){
            Toast.makeText(activity, "订单状态异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // The Handler is bound to the main looper, so the toast and the listener calls run on the
        // UI thread even though the result is produced on the worker thread.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()){
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SDK_PAY_ALI: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getMemo();// 同步返回需要验证的信息
                        // Only the exact string "9000" counts as success. Any other status goes to
                        // onFail, including null when the key is absent. Both callbacks receive
                        // the memo, not the result field.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            if(mOnPayListener != null){
                                mOnPayListener.onSuccess(resultInfo);
                            }
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            if(mOnPayListener != null){
                                mOnPayListener.onFail(resultInfo);
                            }
                        }
                        break;
                    }
                }
            }
        };
        @SuppressWarnings("all")
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String,String> result = alipay.payV2(orderInfo,true);
                // payV2 blocks until the Alipay flow finishes, which is why this runnable runs on
                // its own thread rather than the main one.
                LogUtils.debug(result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_ALI;
                msg.obj = result;
                // Posting through the Handler moves result handling back onto the main thread.
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The thread is started and not kept, so nothing joins it or cancels it.
        payThread.start();
    }
    //支付宝支付参数封装类
    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;
        /**
         * Copies only the resultStatus, result and memo keys and ignores any others. A null map
         * leaves all three fields null.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }
        /**
         * Parses a semicolon-separated string in the layout that toString writes, such as
         * "resultStatus={9000};memo={ok};result={...}". Each entry is matched by its leading key
         * name. An empty string leaves all fields null.
         */
        public PayResult(String rawResult) {
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = getValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = getValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = getValue(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            // Writes the same key={value} layout that the string constructor reads.
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
        /**
         * Returns the text between "key={" and the last "}". For example, content "memo={ok}" with
         * key "memo" gives prefix index 0 plus length 6, up to index 8, which is "ok".
         */
        private String getValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }
        public String getResultStatus(){
            return resultStatus;
        }
        public String getMemo(){
            return memo;
        }
        public String getResult(){
            return result;
        }
    }
    //微信支付
    public static void payWX(String resp, Activity activity, OnPayListener mOnPayListener){
        // The checks run in this order: WeChat installed, API level at least the SDK's
        // pay-supported level, a non-empty response, then valid JSON. Each failing step shows its
        // own toast, and the listener is never called.
        String APP_ID = WXPayEntryActivity.APP_ID;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, APP_ID);
        msgApi.registerApp(APP_ID);
        boolean isPaySupported = msgApi.isWXAppInstalled();
        if(isPaySupported){
            isPaySupported =  msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
            if(isPaySupported){
                //解析body
                if(Utils.isEmpty(resp)){
                    Toast.makeText(activity, "订单状态异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // WeChat reports the pay result to WXPayEntryActivity rather than to this call, so
                // the listener is parked in a static field there. It is set before the JSON check,
                // so it stays set even when the request is then refused. A later payWX call
                // replaces it.
                WXPayEntryActivity.mOnPayListener = mOnPayListener;
                if(isJsonObject(resp)){
                    //获取到数值之后的json数据对象
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resp);

                    // 微信支付Model
                    PayReq req = new PayReq();

                    // The PayReq fields come from the server's lower-case keys. A missing key
                    // leaves its field null, because fastjson's getString returns null for absent
                    // keys.
                    req.appId = jsonObject.getString("appid");
                    req.partnerId = jsonObject.getString("partnerid");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.nonceStr = jsonObject.getString("noncestr");
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.packageValue = jsonObject.getString("package");
                    req.sign = jsonObject.getString("sign");
                    req.extData = "app data"; // optional
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    msgApi.sendReq(req);
                }else{
                    Toast.makeText(activity, "订单状态异常", Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(activity, "您的微信版本不支持支付功能", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(activity,"微信尚未安装",Toast.LENGTH_SHORT).show();
        }

    }

    /***
     * 判断是否是json格式
     * @param content
     * @return
     */
    public static boolean isJsonObject(String content) {
        // Only a JSON object passes. Arrays, bare values and malformed text make org.json throw
        // JSONException, which becomes false.
        try{
            new org.json.JSONObject(content);
        }catch(JSONException e){
            return false;
        }
        return true;
    }

    /**
     * From payAli, both callbacks get the Alipay memo. For WeChat, the listener is only stored
     * here for WXPayEntryActivity to call.
     */
    public interface OnPayListener{
        void onSuccess(String resultInfo);
        void onFail(String resultInfo);
    }
}
