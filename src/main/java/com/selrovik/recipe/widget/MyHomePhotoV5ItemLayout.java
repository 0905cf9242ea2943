package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.photo.PhotoV5;

/**
 * A photo of a user's photo list: the day it was shared (shown on the first of a day), the picture,
 * its text, and a check mark for picking.
 */
public class MyHomePhotoV5ItemLayout extends LinearLayout {
    private TextView mTimeView;
    private ImageView mImageView;
    private TextView mIntroView;
    private ImageView mCheckView;

    public MyHomePhotoV5ItemLayout(Context context) {
        this(context, null);
    }

    public MyHomePhotoV5ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeView = (TextView) findViewById(R.id.photo_time);
        mImageView = (ImageView) findViewById(R.id.photo_image);
        mIntroView = (TextView) findViewById(R.id.photo_intro);
        mCheckView = (ImageView) findViewById(R.id.photo_check);
    }

    public void setCheckImgVisible(boolean visible) {
        mCheckView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * @param showTime true shows the day above the photo
     */
    public void setData(PhotoV5 data, boolean showTime) {
        mTimeView.setText(data.FormatTime);
        mTimeView.setVisibility(showTime ? VISIBLE : GONE);
        ImageLoaderUtilV2.instance.setImage(mImageView, R.drawable.default_content_image, data.getImageUrl());
        mIntroView.setText(data.Intro);
    }
}
