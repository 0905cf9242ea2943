// Stand-in for the Alipay SDK (not served): Alipay is not installed here, so every payment ends as
// cancelled by the user and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The SDK's answer "resultStatus={code};memo={text};result={...}"; 6001 is "cancelled". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付宝未安装};result={}";
    }
}
