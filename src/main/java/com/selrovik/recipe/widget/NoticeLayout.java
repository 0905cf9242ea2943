package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.NoticeItemData;

/**
 * One notice of the old notice list: its text, its time and a mark while it is unread.
 */
public class NoticeLayout extends LinearLayout {

    public NoticeLayout(Context context) {
        super(context);
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(NoticeItemData data, boolean scrolling) {
        ((TextView) findViewById(R.id.notice_content)).setText(data.getContent());
        ((TextView) findViewById(R.id.notice_time)).setText(data.getCreateTime());
        findViewById(R.id.notice_unread).setVisibility(data.getStatus() == 0 ? View.VISIBLE : View.GONE);
    }
}
