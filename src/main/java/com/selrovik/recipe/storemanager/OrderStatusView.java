/*
 * RelativeLayout variant of OrderStatusControl built from order_status, with a notice text and two
 * buttons that all start hidden. A style flag of 1 selects the default control background; any
 * other value selects the orange background with orange text. Unlike OrderStatusDetailView, none
 * of these methods ever makes the notice visible.
 */
package com.selrovik.recipe.storemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

public class OrderStatusView extends RelativeLayout implements OrderStatusControl {
    public TextView noticeView;
    public TextView leftButton;
    public TextView rightButton;


    public OrderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public OrderStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderStatusView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.order_status, this);
        noticeView = (TextView) findViewById(R.id.notice);
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);

        // Everything starts GONE, so an unbound control takes no space.
        noticeView.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        leftButton.setVisibility(GONE);
    }

    @Override
    public void setNotice(int message) {
        // The text is stored, but the notice stays GONE and both buttons are hidden as well, so
        // after this call the control shows nothing.
        noticeView.setText(message);
        noticeView.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        leftButton.setVisibility(GONE);
    }

    @Override
    public void hideButtons() {

    }

    @Override
    public void showSingleButton(int text, OnClickListener listener, int i) {
        // The single button uses rightButton here, the opposite side from OrderStatusDetailView.
        leftButton.setVisibility(GONE);
        rightButton.setText(text);
        noticeView.setVisibility(GONE);
        rightButton.setVisibility(VISIBLE);
        rightButton.setOnClickListener(listener);
        // i为1时使用默认背景，其余为橙色
        if (i == 1) {
            // For style 1 only the background changes; the text colour stays whatever it was
            // before.
            rightButton.setBackgroundResource(R.drawable.order_control_bg);
        } else {
            rightButton.setBackgroundResource(R.drawable.order_control_orange_bg);
            rightButton.setTextColor(getResources().getColor(R.color.common_orange));
        }
    }

    @Override
    public void showTwoButtons(int leftText, OnClickListener leftListener, int i,
                  int rightText, OnClickListener rightListener, int i1) {
        noticeView.setVisibility(GONE);

        // Here the arguments map straight across: the left text, listener and style go to
        // leftButton, and the right set goes to rightButton.
        leftButton.setText(leftText);
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(leftListener);
        if (i == 1) {
            leftButton.setBackgroundResource(R.drawable.order_control_bg);
            leftButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            leftButton.setBackgroundResource(R.drawable.order_control_orange_bg);
            leftButton.setTextColor(getResources().getColor(R.color.common_orange));
        }

        rightButton.setText(rightText);
        rightButton.setVisibility(VISIBLE);
        rightButton.setOnClickListener(rightListener);
        if (i1 == 1) {
            rightButton.setBackgroundResource(R.drawable.order_control_bg);
            rightButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            rightButton.setBackgroundResource(R.drawable.order_control_orange_bg);
            rightButton.setTextColor(getResources().getColor(R.color.common_orange));
        }
    }

    @Override
    public void setNoticeColor(int color) {
        noticeView.setTextColor(color);
    }
}
