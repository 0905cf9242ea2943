/*
 * Builds the dialog's views once, in the constructor, and keeps them in the public Views holder a
 * so outside code can reach them. setAd fills the message from the entity's backMsg and puts a new
 * CommonMaterialView bound to the ad in the container. Dialog's own isShowing and dismiss satisfy
 * h.
 */
package com.dallara.i;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallara.fs.core.AdModel;
import com.sylavex.cooperativestorelib.R;
import com.sylavex.cooperativestorelib.main.CallbackEntity;
import com.sylavex.cooperativestorelib.widget.CommonMaterialView;

/**
 * The sign-in dialog: the page's message above an info-flow ad. Its close button a.m stays
 * invisible until the store page shows it.
 */
public class c_2 extends Dialog implements h {
    public Views a = new Views();

    public static class Views {
        public TextView message;
        public FrameLayout adContainer;
        public View m;
    }

    public c_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fls_dialog_sign_ad);
        a.message = (TextView) findViewById(R.id.tv_sign_message);
        a.adContainer = (FrameLayout) findViewById(R.id.fl_sign_ad);
        a.m = findViewById(R.id.iv_sign_close);
        a.m.setVisibility(View.INVISIBLE);
        a.m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAd(CallbackEntity entity, AdModel ad) {
        a.message.setText(entity.backMsg);
        CommonMaterialView adView = new CommonMaterialView(getContext());
        adView.bindAd(ad);
        // Emptied first so that calling setAd again shows one ad, not two.
        a.adContainer.removeAllViews();
        a.adContainer.addView(adView);
    }
}
