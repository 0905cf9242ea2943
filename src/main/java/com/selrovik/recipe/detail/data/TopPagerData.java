/*
 * Binds recipe data into an HDPagerView found under the root view. It forwards the pager's
 * full-screen changes and image taps to the listener inherited from DetailData, passing the
 * pager's parent and the pager itself. If the root holds no pager view, nothing is bound.
 */
package com.selrovik.recipe.detail.data;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeData;
import com.selrovik.recipe.data.ScreenSplashData;
import com.selrovik.recipe.detail.data.base.DetailData;
import com.selrovik.recipe.detail.video.widget.FullVideoView;
import com.selrovik.recipe.detail.video.widget.HDPagerView;

public class TopPagerData extends DetailData {
    public RecipeData recipeData;

    @Override
    public void showData(final View rootView, int position, boolean multiple, ScreenSplashData wrapData) {
        // The lookup yields null when the inflated layout lacks this id, which the check below
        // guards.
        final HDPagerView pagerView = ButterKnife.findById(rootView, R.id.hdPagerView);

        if (null != pagerView) {
            pagerView.setData(recipeData);
            pagerView.setOnFullScreenChangedListener(new HDPagerView.OnFullScreenChangedListener() {
                @Override
                public void onClick(FullVideoView.FullScreenState fullScreen) {
                    // The listener is read when the event fires, not at bind time, so one set
                    // after showData is still notified.
                    if (null != mOnUiChangeListener){
                        mOnUiChangeListener.onFullScreenChanged((ViewGroup) pagerView.getParent(), pagerView, fullScreen);
                    }
                }
            });
            pagerView.setOnImageViewClickListener(new HDPagerView.OnImageViewClickListener() {
                @Override
                public void onClick(View v, boolean isVideo) {
                    if (null != mOnUiChangeListener){
                        mOnUiChangeListener.onClick((ViewGroup) pagerView.getParent(), pagerView, isVideo);
                    }
                }
            });
        }
    }
}
