package com.sylavex.cooperativestorelib.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dallara.shadow.mediation.display.MediaView;
import com.dallara.shadow.mediation.display.a.d;
import com.dallara.shadow.mediation.display.a_2;
import com.sylavex.cooperativestorelib.R;
import com.sylavex.cooperativestorelib.main.FLSManager;

/**
 * 自定义的广告模板； 加入了自定义按钮图片
 */
public class CommonMaterialView extends a_2 {
    public MediaView adMediaView;
    public ImageView buttonImage;

    public CommonMaterialView(Context context) {
        super(context);
    }

    public CommonMaterialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonMaterialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_material_view_common;
    }

    @Override
    public d getMediaView() {
        // Returns whatever is stored in the public adMediaView field; this class does not assign
        // it.
        return adMediaView;
    }

    /**
     * 自定义图片按钮；
     * 点击时转发给 actionView
     */
    public void setButtonImg(String url) {
        // buttonImage must already be set before this call. callOnClick runs the action view's
        // click listener directly, without the press feedback that performClick gives.
        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.adv_action_view).callOnClick();
            }
        });

        FLSManager.getInstance().getImageLoader().a(buttonImage.getContext(), buttonImage, url);
    }

}
