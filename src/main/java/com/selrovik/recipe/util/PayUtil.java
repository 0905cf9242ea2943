package com.selrovik.recipe.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * Pays through Alipay and tells the listener whether Alipay reported the payment done (status
 * 9000).
 */
public class PayUtil {

    public interface PayResultInterface {
        void paySuccess();

        void payFailed();
    }

    private final Activity mActivity;
    private PayResultInterface mListener;

    public PayUtil(Activity activity) {
        mActivity = activity;
    }

    public void setPayResultListener(PayResultInterface listener) {
        mListener = listener;
    }

    /**
     * Hands the signed order string to Alipay off the UI thread; the listener hears on the UI
     * thread.
     */
    public void aliPay(final String params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(mActivity).pay(params, true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (TextUtils.equals(resultStatus(result), "9000")) {
                            mListener.paySuccess();
                        } else {
                            mListener.payFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The code in "resultStatus={code};memo={...};result={...}".
     */
    static String resultStatus(String result) {
        if (result == null) {
            return null;
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }
}
