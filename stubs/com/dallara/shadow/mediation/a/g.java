// Stand-in for the ad SDK's native (info-flow) ad listener; onLoad answers whether the ad is to be shown.
package com.dallara.shadow.mediation.a;

import com.dallara.shadow.mediation.g.f;

public interface g {
    boolean onLoad(Object ad);

    void onError(f error);
}
