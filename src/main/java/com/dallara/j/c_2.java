/*
 * Closes any dialog still showing, creates a new sign-in dialog and starts a native ad load for
 * the entity's position. The new dialog is returned at once, before any ad arrives. The caller's
 * listener sees each loaded ad and each error first, and its return value decides whether the
 * dialog is filled and shown.
 */
package com.dallara.j;

import android.app.Activity;
import android.webkit.WebView;

import com.dallara.fs.core.AdModel;
import com.dallara.i.h;
import com.dallara.shadow.mediation.MediationManager;
import com.dallara.shadow.mediation.a.g;
import com.dallara.shadow.mediation.g.f;
import com.dallara.shadow.mediation.params.AdRequestParams;
import com.dallara.util.AppUtils;
import com.sylavex.cooperativestorelib.main.CallbackEntity;

/**
 * Shows the sign-in dialog with an info-flow ad of the entity's pageTypeFlow position.
 */
public class c_2 {

    public static h a(final Activity activity, final CallbackEntity entity, String json, WebView webView,
                      final g listener, h dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final com.dallara.i.c_2 signDialog = new com.dallara.i.c_2(activity);
        AdRequestParams params = new AdRequestParams();
        params.setPositionId(entity.pageTypeFlow);
        params.setAppSid(AppUtils.getAppSid(activity));
        MediationManager.get().getAdLoader(entity.pageTypeFlow).loadNativeAd(activity, params, new g() {
            @Override
            public boolean onLoad(Object ad) {
                boolean show = listener.onLoad(ad);
                // Shown only when the caller's listener returned true and the activity is not
                // finishing.
                if (show && !activity.isFinishing()) {
                    signDialog.setAd(entity, (AdModel) ad);
                    signDialog.show();
                }
                return show;
            }

            @Override
            public void onError(f error) {
                listener.onError(error);
            }
        });
        return signDialog;
    }
}
