// Stand-in for the ad SDK's native ad template: inflates getLayoutId() and shows an ad's title on its action button.
package com.dallara.shadow.mediation.display;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.fs.activity.XMLandingActivity;
import com.dallara.fs.core.AdModel;
import com.dallara.sdk.R;
import com.dallara.shadow.mediation.display.a.d;

public abstract class a_2 extends FrameLayout {

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public abstract int getLayoutId();

    public abstract d getMediaView();

    public TextView getActionButton() {
        return (TextView) findViewById(R.id.adv_action_view);
    }

    public ImageView getIconView() {
        return (ImageView) findViewById(R.id.adv_icon_view);
    }

    public void bindAd(final AdModel ad) {
        getActionButton().setText(ad.getTitle());
        getActionButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XMLandingActivity.setPendingAd(ad);
                getContext().startActivity(new Intent(getContext(), XMLandingActivity.class));
            }
        });
    }
}
