package com.selrovik.recipe.message;

import android.content.Context;
import android.view.View;

import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.page.widget.DataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages the notices of one session ("sessionId") from the page API. Each row is laid out and
 * shown by the first delegate that has a layout for it.
 */
public class BaseNoticeAdapter extends DataAdapter<NoticeItem> {
    static final String NOTICE_LIST = "msg.notice.list";

    /**
     * Lays out and shows the rows it knows.
     */
    public interface Delegate extends CommonPopupWidget.ItemLayoutConfig {
        void bindView(View view, Object item, int position, boolean scrolling);
    }

    private final List<Delegate> mDelegates = new ArrayList<Delegate>();

    public BaseNoticeAdapter(Context context, Map<String, String> params) {
        super(context, NOTICE_LIST, params);
    }

    public void addDelegate(Delegate delegate) {
        mDelegates.add(delegate);
    }

    private Delegate delegateFor(Object item) {
        for (Delegate delegate : mDelegates) {
            if (delegate.getItemLayout(item) != 0) {
                return delegate;
            }
        }
        return null;
    }

    @Override
    protected int defaultLayout(Object item) {
        Delegate delegate = delegateFor(item);
        return delegate != null ? delegate.getItemLayout(item) : super.defaultLayout(item);
    }

    @Override
    public void bindView(View view, NoticeItem item, int position, boolean scrolling) {
        Delegate delegate = delegateFor(item);
        if (delegate != null) {
            delegate.bindView(view, item, position, scrolling);
        }
    }
}
