/*
 * Builds a title bar in code. init() adds a square back image on the left, a centred single-line
 * title and a one-pixel divider along the bottom, all sized from the title bar height dimension.
 * Each setter returns the bar so calls can be chained. Every setter except setTitleBg uses a view
 * that init() creates, so init() must come first. TitleBg and LeftImg pair a choice with its
 * colour or image resource.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * A screen's title bar: a back button on the left, the title in the middle and a divider line
 * below. Set up with init() and the chained setters.
 */
public class TitleBarNew extends RelativeLayout {

    public enum TitleBg {
        WHITE(R.color.white);

        public final int colorRes;

        TitleBg(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public enum LeftImg {
        BACK_BLACK(R.drawable.title_bar_back_black);

        public final int imgRes;

        LeftImg(int imgRes) {
            this.imgRes = imgRes;
        }
    }

    private ImageView mLeftView;
    private TextView mTitleView;
    private View mDivider;

    public TitleBarNew(Context context) {
        super(context);
    }

    public TitleBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the bar's views (once) and returns the bar for the setters.
     */
    public TitleBarNew init() {
        // mTitleView doubles as the made-once flag, so a second init() adds no duplicate views.
        if (mTitleView == null) {
            // The pixel height of the bar. The left image is a square of this side and the title
            // is this tall, with both centred vertically.
            int size = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            mLeftView = new ImageView(getContext());
            mLeftView.setId(R.id.title_bar_left);
            mLeftView.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams leftParams = new LayoutParams(size, size);
            leftParams.addRule(ALIGN_PARENT_LEFT);
            leftParams.addRule(CENTER_VERTICAL);
            addView(mLeftView, leftParams);

            mTitleView = new TextView(getContext());
            mTitleView.setId(R.id.title_bar_title);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setSingleLine(true);
            // Given in sp, so the title scales with the user's font size setting.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
            titleParams.addRule(CENTER_IN_PARENT);
            addView(mTitleView, titleParams);

            mDivider = new View(getContext());
            mDivider.setBackgroundResource(R.color.common_light_gray);
            // The height 1 is in raw pixels, not dp, so the line stays one pixel thick at any
            // density.
            LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            dividerParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(mDivider, dividerParams);
        }
        return this;
    }

    /**
     * Sets the bar's own background, so unlike the other setters it works before init().
     */
    public TitleBarNew setTitleBg(int colorRes) {
        setBackgroundResource(colorRes);
        return this;
    }

    public TitleBarNew setTitle(String title, int colorRes) {
        mTitleView.setText(title);
        // colorRes must be a colour resource id, looked up here, not an ARGB value.
        mTitleView.setTextColor(getResources().getColor(colorRes));
        return this;
    }

    public TitleBarNew setTitleRes(int titleRes, int colorRes) {
        return setTitle(getResources().getString(titleRes), colorRes);
    }

    public TitleBarNew setLeftImg(int imgRes) {
        mLeftView.setImageResource(imgRes);
        return this;
    }

    public TitleBarNew setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleBarNew setLeftClickListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
        return this;
    }
}
