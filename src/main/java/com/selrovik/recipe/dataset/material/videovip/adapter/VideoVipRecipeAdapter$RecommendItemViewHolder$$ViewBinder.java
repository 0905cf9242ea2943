package com.selrovik.recipe.dataset.material.videovip.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.recipe.R;

/**
 * Assigns the two holder fields from the views found under their ids.
 */
public class VideoVipRecipeAdapter$RecommendItemViewHolder$$ViewBinder<T extends VideoVipRecipeAdapter.RecommendItemViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ItemUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent, so the row layout must hold ivCover and
    // tvTitle. castView fails on a wrong view type.
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    return unbinder;
  }

  protected ItemUnbinder<T> createUnbinder(T target) {
    return new ItemUnbinder<>(target);
  }

  protected static class ItemUnbinder<T extends VideoVipRecipeAdapter.RecommendItemViewHolder> implements Unbinder {
    private T target;

    protected ItemUnbinder(T target) {
      this.target = target;
    }


  }
}
