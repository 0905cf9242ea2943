/*
 * A BottomView that inflates its own layout into itself and keeps the title and download-label
 * views for later updates. Callers set the text with setTitle and the label with
 * setDownloadStatus. The back button finishes the hosting activity, but only when the view's
 * context is an Activity.
 */
package com.selrovik.recipe.page.favorite.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.mvp.view.BottomView;

/**
 * The top bar of a detail page: back, the title and the download state of what the page shows.
 */
public class FavoriteDetailHeader extends BottomView {
    private TextView mTitleView;
    private TextView mDownloadView;

    public FavoriteDetailHeader(Context context) {
        // Passing null attrs sends creation from code through the same setup as inflation from
        // XML.
        this(context, null);
    }

    public FavoriteDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this header, so the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.view_favorite_detail_header, this, true);
        mTitleView = (TextView) findViewById(R.id.detail_header_title);
        mDownloadView = (TextView) findViewById(R.id.detail_header_download);
        findViewById(R.id.detail_header_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context isn't an Activity, the back tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * DownloadStorage.STATUS_DONE shows that all is downloaded; other states show nothing.
     */
    public void setDownloadStatus(int status) {
        // GONE rather than INVISIBLE, so the hidden label takes no room in the bar.
        mDownloadView.setVisibility(status == DownloadStorage.STATUS_DONE ? VISIBLE : GONE);
    }
}
