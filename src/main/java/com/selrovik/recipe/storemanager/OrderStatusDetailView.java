/*
 * Horizontal row implementing OrderStatusControl with a notice text and up to two buttons,
 * inflated from order_status_detail into itself. Callers switch it between a notice with no
 * buttons, one button, or two buttons. A style flag of 1 gives a button the gray background with
 * black text; any other value gives the green background with white text.
 */
package com.selrovik.recipe.storemanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

public class OrderStatusDetailView extends LinearLayout implements OrderStatusControl {
    public TextView noticeView;
    public TextView leftButton;
    public TextView rightButton;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OrderStatusDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public OrderStatusDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderStatusDetailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * All three constructors funnel here. The layout is inflated with this view as its parent, so
     * the notice and button views are found among this view's own children.
     */
    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.order_status_detail, this);
        noticeView = (TextView) findViewById(R.id.notice);
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);
    }

    @Override
    public void setNotice(int message) {
        // Showing a notice hides both buttons with GONE, so they give up their space.
        noticeView.setText(message);
        rightButton.setVisibility(GONE);
        leftButton.setVisibility(GONE);
    }

    @Override
    public void showSingleButton(int text, OnClickListener listener, int i) {
        // The single button always uses leftButton; rightButton is removed from the layout.
        rightButton.setVisibility(GONE);
        leftButton.setText(text);
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(listener);
        // i为1表示灰色，其余为绿色
        if (i == 1) {
            leftButton.setBackgroundResource(R.drawable.btn_gray);
            leftButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            leftButton.setBackgroundResource(R.drawable.green_all);
            leftButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showTwoButtons(
            int leftText, OnClickListener leftListener, int i,
            int rightText, OnClickListener rightListener, int i1
    ) {
        // The arguments cross over: the first text, listener and style go to rightButton, and the
        // second set goes to leftButton. Example: showTwoButtons(A, la, 1, B, lb, 0) puts gray A
        // on rightButton and green B on leftButton.
        rightButton.setText(leftText);
        rightButton.setVisibility(VISIBLE);
        rightButton.setOnClickListener(leftListener);
        if (i == 1) {
            rightButton.setBackgroundResource(R.drawable.btn_gray);
            rightButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            rightButton.setBackgroundResource(R.drawable.green_all);
            rightButton.setTextColor(getResources().getColor(R.color.white));
        }
        leftButton.setText(rightText);
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(rightListener);
        if (i1 == 1) {
            leftButton.setBackgroundResource(R.drawable.btn_gray);
            leftButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            leftButton.setBackgroundResource(R.drawable.green_all);
            leftButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void setNoticeColor(int color) {
        noticeView.setTextColor(color);
    }

    @Override
    public void hideButtons() {
        // INVISIBLE rather than GONE, so the buttons disappear but keep their space, unlike in
        // setNotice.
        leftButton.setVisibility(INVISIBLE);
        rightButton.setVisibility(INVISIBLE);
    }
}
