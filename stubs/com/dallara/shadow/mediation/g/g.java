// Stand-in for the ad SDK's reward video error: a code and a message.
package com.dallara.shadow.mediation.g;

public class g {
    public int a;
    private final String mMessage;

    public g(int code, String message) {
        a = code;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
