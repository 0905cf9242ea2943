package com.selrovik.recipe.dataset.material.videobanner.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selrovik.recipe.R;

public class VideoPagerFragment$$ViewBinder<T extends VideoPagerFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails if the layout lacks niceVideoPlayer.
        view = finder.findRequiredView(source, R.id.niceVideoPlayer, "field 'niceVideoPlayer'");
        target.niceVideoPlayer = finder.castView(view, R.id.niceVideoPlayer, "field 'niceVideoPlayer'");
        return unbinder;
    }

    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<>(target);
    }

    protected static class FragmentUnbinder<T extends VideoPagerFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Clears the field and the target, so a second unbind does nothing.
            if (target != null) {
                target.niceVideoPlayer = null;
                target = null;
            }
        }
    }
}
