/*
 * Binds one RankBean of a rank's list into a row. The row shows its place, title, desc and
 * picture, with default_low as the image placeholder, and the bean's url becomes the tap target
 * through OpenUrlUtil.
 */
package com.selrovik.recipe.page.rank.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.rank.bean.RankBean;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * An entry of a rank's list with its place (its row, from 1); a tap opens it.
 */
public class RankRecipeItem extends PageListItem<RankBean> {

    @Override
    public void onBindView(View view, int position) {
        // The place comes from the row position, not from the bean: position 0 shows "1".
        // Numbering therefore stays correct only while no other rows come before the entries.
        RankBean bean = getRecycledBean();
        ((TextView) view.findViewById(R.id.rank_no)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.rank_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.rank_desc)).setText(bean.desc);
        ImageLoaderUtilV2.instance.setImage((ImageView) view.findViewById(R.id.rank_img), R.drawable.default_low, bean.img);
        OpenUrlUtil.attachToOpenUrl(view, bean.getUrl());
    }
}
