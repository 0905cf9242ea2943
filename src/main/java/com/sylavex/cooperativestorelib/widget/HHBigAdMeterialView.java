/*
 * Ad template view that inflates adv_material_view_big, returns adMediaView from getMediaView and
 * supplies the TextView with id tv_adv_action_view as its action button.
 */
package com.sylavex.cooperativestorelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.shadow.mediation.display.MediaView;
import com.dallara.shadow.mediation.display.a.d;
import com.dallara.shadow.mediation.display.a_2;
import com.sylavex.cooperativestorelib.R;

/**
 * 自定义的广告模板
 */
public class HHBigAdMeterialView extends a_2 {

    public MediaView adMediaView;

    public HHBigAdMeterialView(Context context) {
        super(context);
    }

    public HHBigAdMeterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHBigAdMeterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public TextView getActionButton() {
        // The cast requires that view in the layout to be a TextView or a subclass; the lookup
        // runs again on every call.
        return (TextView) findViewById(R.id.tv_adv_action_view);
    }

    @Override
    public ImageView  getIconView() {
        return super.getIconView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_material_view_big;
    }

    @Override
    public d getMediaView() {
        return adMediaView;
    }

}
