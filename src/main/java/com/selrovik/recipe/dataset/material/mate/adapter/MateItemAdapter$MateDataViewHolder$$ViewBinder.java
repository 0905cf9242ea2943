package com.selrovik.recipe.dataset.material.mate.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.R;

/**
 * Assigns MateDataViewHolder fields to views by id; ButterKnife.bind in the holder constructor
 * reaches this.
 */
public class MateItemAdapter$MateDataViewHolder$$ViewBinder<T extends MateItemAdapter.MateDataViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    HolderUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when an id is absent, so the inflated layout must contain ivCover,
    // tvName, tvDesc and tvCount.
    target.ivCover = (RatioImageView)finder.castView((View)finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
    target.tvName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
    target.tvDesc = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'"), R.id.tvDesc, "field 'tvDesc'");
    target.tvCount = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'"), R.id.tvCount, "field 'tvCount'");
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own unbinder.
   */
  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<>(target);
  }

  protected static class HolderUnbinder<T extends MateItemAdapter.MateDataViewHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }
  }
}
