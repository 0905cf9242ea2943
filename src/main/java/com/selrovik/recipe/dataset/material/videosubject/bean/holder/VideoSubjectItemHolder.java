/*
 * Fills a video subject row with its title and text, followed by a horizontal list of its recipes.
 * The list is a VideoRecipeAdapter over the item's dataset.
 */
package com.selrovik.recipe.dataset.material.videosubject.bean.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.videosubject.adapter.VideoRecipeAdapter;

/**
 * A video subject: its title and text, and its recipes in a row.
 */
public class VideoSubjectItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        setText(view, R.id.tvTitle, data.title);
        setText(view, R.id.tvDesc, data.desc);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rvList);
        // A horizontal, non-reversed LinearLayoutManager puts the recipes in a single row that
        // scrolls sideways.
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        VideoRecipeAdapter adapter = new VideoRecipeAdapter(view.getContext());
        // The list's performance flag is handed on, so the recipe pictures can wait while the
        // outer list moves.
        adapter.setPerformanceMode(performance);
        adapter.setItems(data.dataset);
        list.setAdapter(adapter);
    }
}
