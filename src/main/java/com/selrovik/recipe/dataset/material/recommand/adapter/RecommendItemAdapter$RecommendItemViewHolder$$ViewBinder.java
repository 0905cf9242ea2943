package com.selrovik.recipe.dataset.material.recommand.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.R;

/**
 * Finds each view of the holder by id and assigns its field. A missing id or wrong type fails
 * here, naming the field.
 */
public class RecommendItemAdapter$RecommendItemViewHolder$$ViewBinder<T extends RecommendItemAdapter.RecommendItemViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        View view = (View) finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
        target.ivCover = ((RatioImageView) finder.castView(view, R.id.ivCover, "field 'ivCover'"));
        view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = ((TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'"));
        view = (View) finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
        target.tvDesc = ((TextView) finder.castView(view, R.id.tvDesc, "field 'tvDesc'"));
        view = (View) finder.findRequiredView(source, R.id.tvFavCount, "field 'tvFavCount'");
        target.tvFavCount = ((TextView) finder.castView(view, R.id.tvFavCount, "field 'tvFavCount'"));
        // addToMenu is declared as a plain View, so it needs no cast.
        target.addToMenu = ((View) finder.findRequiredView(source, R.id.addToMenu, "field 'addToMenu'"));
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    /**
     * Holds the holder it was created for.
     */
    protected static class ViewUnbinder<T extends RecommendItemAdapter.RecommendItemViewHolder> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

    }
}
