/*
 * Fills a VIP cook card from the holder's CommonUser item. Avatar, nickname and VIP description go
 * through showCard. A tap on the avatar opens the user's page, built from the user_uri string and
 * the user's id. The user's dataset is shown in a three-column grid backed by a new
 * VideoVipRecipeAdapter.
 */
package com.selrovik.recipe.dataset.material.videovip.bean.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonUser;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.videovip.adapter.VideoVipRecipeAdapter;

/**
 * A VIP cook: avatar, name and title, and three of their recipes; the avatar opens their page.
 */
public class VideoVipItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonUser user = (CommonUser) getItem();
        showCard(view, R.id.ivCover, user.avatar, R.id.tvTitle, user.nickname, R.id.tvDesc, user.vipDesc, performance);
        openOnClick(view.findViewById(R.id.ivCover), view.getResources().getString(R.string.user_uri, String.valueOf(user.id)));
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rvList);
        // A new layout manager and adapter are set on every show, so a reused row never keeps the
        // previous cook's recipes.
        list.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        VideoVipRecipeAdapter adapter = new VideoVipRecipeAdapter(view.getContext());
        adapter.setPerformanceMode(performance);
        adapter.setItems(user.dataset);
        list.setAdapter(adapter);
    }
}
