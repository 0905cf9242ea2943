// Stand-in for the ad SDK's native ad error.
package com.dallara.shadow.mediation.g;

public class f {
    private final String mMessage;

    public f(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
