package com.selrovik.recipe.page.article.view;

import com.selrovik.recipe.page.article.bean.ArticleInfoBean;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * An article's page: its head, its parts as a list, a progress bar while it loads and a bottom
 * bar.
 */
public interface ArticleDetailView extends DataView {
    void setArticleInfo(ArticleInfoBean bean);

    void setProgress(int progress);

    void showProgressBar(boolean flg);

    BottomView getBottomView();
}
