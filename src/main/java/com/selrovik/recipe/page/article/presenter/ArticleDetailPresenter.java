/*
 * Loads an article and fills its page from the answer. createAdapter builds a BaseDataAdapter that
 * asks for "article.detail" with the entry URI's query parameters. Its onResponseData keeps the
 * first page's "info" in mInfo before the base class turns the answer into list items. Its
 * onDataLoaded then hands mInfo to the view and wires the bottom comment button, so both callbacks
 * share mInfo, written and read for the same first page.
 */
package com.selrovik.recipe.page.article.presenter;

import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.article.bean.ArticleInfoBean;
import com.selrovik.recipe.page.article.view.ArticleDetailView;
import com.selrovik.recipe.page.mvp.BaseDataAdapter;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.Collection;

/**
 * An article (the entry URI's "id"): its head (the answer's "info") and its parts; the bottom bar
 * opens its comments. The progress bar shows until the first answer is in.
 */
public class ArticleDetailPresenter extends BasePresenter<ArticleDetailView> {
    static final String ARTICLE_DETAIL = "article.detail";

    private ArticleInfoBean mInfo;

    @Override
    public DataAdapter<?> createAdapter() {
        // The bar starts visible at zero when the adapter is made, and stays until onDataLoaded
        // sets it to 100 and hides it, on any page.
        mView.showProgressBar(true);
        mView.setProgress(0);
        return new BaseDataAdapter(this, null, ARTICLE_DETAIL, Utility.parseQueryParam(mView.getEntryUri()), null) {
            @Override
            protected Collection<PageListItem> onResponseData(JSONObject json, boolean firstPage) {
                if (firstPage) {
                    // Only the first page carries the head; later pages leave mInfo as it was.
                    mInfo = JsonUtil.jsonStringToObject(json.optString("info"), ArticleInfoBean.class);
                }
                return super.onResponseData(json, firstPage);
            }

            @Override
            public void onDataLoaded(DataListResults<PageListItem> results, boolean firstPage) {
                super.onDataLoaded(results, firstPage);
                mView.setProgress(100);
                mView.showProgressBar(false);
                // A first page without a readable "info" leaves the head and the comment button as
                // they were.
                if (firstPage && mInfo != null) {
                    mView.setArticleInfo(mInfo);
                    TextView comments = (TextView) mView.getBottomView().findViewById(R.id.bottom_comment);
                    // The count fills the string's format argument, and a tap on the button opens
                    // the head's comment URL.
                    comments.setText(comments.getResources().getString(R.string.article_comment_count, mInfo.getCntComment()));
                    OpenUrlUtil.attachToOpenUrl(comments, mInfo.getCommentUrl());
                }
            }
        };
    }
}
