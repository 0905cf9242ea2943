// Stand-in for the WeChat SDK (not served): WeChat is not installed here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class IWXAPI {

    public boolean isWXAppInstalled() {
        return false;
    }

    /** Nothing is sent without WeChat. */
    public boolean sendReq(BaseReq req) {
        return false;
    }
}
