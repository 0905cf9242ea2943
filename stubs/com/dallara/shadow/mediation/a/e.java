// Stand-in for the ad SDK's reward video listener.
package com.dallara.shadow.mediation.a;

import com.dallara.shadow.mediation.g.g;
import com.dallara.shadow.mediation.g.h;

public interface e {
    void onAdShow();

    void onAdClick();

    void onComplete(h result);

    void onError(g error);
}
