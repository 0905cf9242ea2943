// Stand-in for the WeChat SDK (not served): WeChat is not installed here.
package com.tencent.mm.opensdk.openapi;

public class IWXAPI {

    public boolean isWXAppInstalled() {
        return false;
    }
}
