package com.selrovik.recipe.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a payment to the WeChat app. When WeChat is missing it broadcasts "weixinPayAction" with
 * errcode -30, and -40 when the payment could not be handed over.
 */
public class WechatPayActivity extends Activity {

    /**
     * @param params the server's payment fields as JSON: appid, partnerid, prepayid, noncestr,
     *               timestamp, package, sign
     */
    public static void start(Context context, String params) {
        context.startActivity(new Intent(context, WechatPayActivity.class).putExtra("params", params));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        if (!api.isWXAppInstalled()) {
            sendResult(-30);
        } else {
            PayReq req = toPayReq(getIntent().getStringExtra("params"));
            if (req == null || !api.sendReq(req)) {
                sendResult(-40);
            }
        }
        finish();
    }

    private void sendResult(int errcode) {
        sendBroadcast(new Intent("weixinPayAction").putExtra("errcode", errcode));
    }

    private static PayReq toPayReq(String params) {
        if (params == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(params);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            return req;
        } catch (JSONException e) {
            return null;
        }
    }
}
