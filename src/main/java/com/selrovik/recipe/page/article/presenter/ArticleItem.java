/*
 * Binds one article part to its row. The row spans every column of a staggered grid, its text is
 * the bean's desc, and its picture is hidden when the bean has no img.
 */
package com.selrovik.recipe.page.article.presenter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.rank.bean.RankBean;

/**
 * A part of an article across the page: a paragraph (its text, "desc") with its picture when it
 * has one.
 */
public class ArticleItem extends PageListItem<RankBean> {

    @Override
    public void onBindView(View view, int position) {
        // Only a staggered grid's layout params can span columns; other layout managers leave the
        // row as it is.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        RankBean bean = getRecycledBean();
        ((TextView) view.findViewById(R.id.article_text)).setText(bean.desc);
        ImageView image = (ImageView) view.findViewById(R.id.article_img);
        image.setVisibility(TextUtils.isEmpty(bean.img) ? View.GONE : View.VISIBLE);
        // The image view goes to the loader whether or not it is hidden, with default_low as its
        // placeholder.
        ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_low, bean.img);
    }
}
