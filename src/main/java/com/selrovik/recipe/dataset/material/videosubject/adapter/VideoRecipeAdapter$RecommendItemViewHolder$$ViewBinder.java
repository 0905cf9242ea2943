package com.selrovik.recipe.dataset.material.videosubject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.recipe.R;

/**
 * Assigns each annotated holder field from the view found under its id.
 */
public class VideoRecipeAdapter$RecommendItemViewHolder$$ViewBinder<T extends VideoRecipeAdapter.RecommendItemViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ItemUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent, so the row layout must hold ivCover, tvTitle
    // and tvDesc. castView fails if a view has the wrong type.
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    return unbinder;
  }

  protected ItemUnbinder<T> createUnbinder(T target) {
    return new ItemUnbinder<>(target);
  }

  protected static class ItemUnbinder<T extends VideoRecipeAdapter.RecommendItemViewHolder> implements Unbinder {
    private T target;

    protected ItemUnbinder(T target) {
      this.target = target;
    }


  }
}
