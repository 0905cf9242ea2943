// Stand-in for the ad SDK's ad request parameters.
package com.dallara.shadow.mediation.params;

public class AdRequestParams {
    private String mPositionId;
    private String mAppSid;

    public void setPositionId(String positionId) {
        mPositionId = positionId;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public void setAppSid(String appSid) {
        mAppSid = appSid;
    }
}
