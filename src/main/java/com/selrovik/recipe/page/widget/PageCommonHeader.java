package com.selrovik.recipe.page.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The title bar of the page screens: back (an arrow, or the text "cancel"), the title and a
 * "next" text on the right. Back and next keep the ids back and next, so one click listener can
 * tell them apart; back leaves the screen until a listener is set.
 */
public class PageCommonHeader extends RelativeLayout {
    private View mBack;
    private View mBackIcon;
    private View mBackText;
    private TextView mTitle;
    private TextView mNext;

    public PageCommonHeader(Context context) {
        this(context, null);
    }

    public PageCommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.page_common_header, this, true);
        mBack = findViewById(R.id.back);
        mBackIcon = findViewById(R.id.page_header_back_icon);
        mBackText = findViewById(R.id.page_header_back_text);
        mTitle = (TextView) findViewById(R.id.page_header_title);
        mNext = (TextView) findViewById(R.id.next);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setBackClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setNextClickListener(OnClickListener listener) {
        mNext.setOnClickListener(listener);
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    /**
     * Back as the text "cancel" (true) or as an arrow.
     */
    public void setIsBackText(boolean isText) {
        mBackText.setVisibility(isText ? VISIBLE : GONE);
        mBackIcon.setVisibility(isText ? GONE : VISIBLE);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * A picture of the given size after the title; 0 takes it away.
     */
    public void setTitleIcon(int drawableRes, int width, int height) {
        Drawable drawable = drawableRes == 0 ? null : getResources().getDrawable(drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        mTitle.setCompoundDrawables(null, null, drawable, null);
    }

    public void setNextText(String text) {
        mNext.setText(text);
    }

    public void setNextTextVisible(boolean visible) {
        mNext.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setNextEnabled(boolean enabled) {
        mNext.setEnabled(enabled);
    }

    /**
     * Lays the bar out again after its texts changed; relayout false only redraws it.
     */
    public void refresh(boolean relayout) {
        if (relayout) {
            requestLayout();
        }
        invalidate();
    }
}
