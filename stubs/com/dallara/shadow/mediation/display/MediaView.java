// Stand-in for the ad SDK's media view: the frame a native ad's picture or video goes in.
package com.dallara.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dallara.shadow.mediation.display.a.d;

public class MediaView extends FrameLayout implements d {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
