/*
 * Drives a video recipe detail screen built from a FullVideoView, a recycled list, a
 * DetailBottomView footer and a popup container. The VideoRecipePresenter made in
 * onCreateFragmentPresenter holds this view. It calls the VideoDetailView methods to set the
 * video, seek, pause and resume playback, and show or hide popups. A popup holds either an
 * inflated RecipeCommonPopupView or a fragment committed into the container, and mFragment tells
 * closePopupView which removal to use. Pull-to-refresh stays off while a popup is up. Back presses
 * are consumed in order: exit full screen, then close the popup, else the default.
 */
package com.selrovik.recipe.page.recipe.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.detail.video.widget.FullVideoView;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.mvp.bean.MVPRecycledBean;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.mvp.view.DetailBottomView;
import com.selrovik.recipe.page.recipe.bean.VideoFixedTopBean;
import com.selrovik.recipe.page.recipe.presenter.VideoRecipePresenter;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.util.TimeUtils;

import java.util.ArrayList;

public class VideoRecipeDetailFragment1 extends RootRecycledFragment implements View.OnClickListener, VideoDetailView {

    private VideoRecipePresenter mPresenter;

    /**
     * The only test for "a popup is open" is whether this container is VISIBLE.
     */
    private ViewGroup mPopupLayout;
    private FullVideoView mVideoView;
    private DetailBottomView mDetailBottomView;
    /**
     * Set only by the fragment overload of showPopupView and reset to null by closePopupView.
     */
    private Fragment mFragment;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recipe_new, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        setBockToTopViewBottomMargin(getResources().getDimensionPixelOffset(R.dimen.page_bottom_height));
    }

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new VideoRecipePresenter();
        mPresenter.initialize();
        // The presenter is attached before it is returned, so it already holds its view when the
        // base class gets it.
        mPresenter.attachView(this);

        return mPresenter;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The player is found once here. onDestroy later nulls it, and the player calls check for
        // null first.
        mVideoView = (FullVideoView) mContentView.findViewById(R.id.full_videoview);
        mPopupLayout = (ViewGroup) mContentView.findViewById(R.id.popup_layout);

        onFindFooterViews();
    }

    public void onFindFooterViews() {
        mDetailBottomView = (DetailBottomView) mContentView.findViewById(R.id.bottom);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onBackPressed() {
        boolean result;
        // If the layout has no player, back handling is left entirely to the base class.
        if (mVideoView == null) {
            result = super.onBackPressed();
        } else if (mVideoView.isFullScreen()) {
            mVideoView.setFullScreen(false);
            result = true;
        } else if (mPopupLayout.getVisibility() == View.VISIBLE) {
            closePopupView();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void showPopupView(PageListItem<MVPRecycledBean> item,
                              String contenttitle, String contentTxt, CommonPopupWidget.ItemLayoutConfig contentAlignmentConfig) {
        // A second call while the popup is open closes it instead of reopening it, so the same
        // trigger both opens and closes.
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            closePopupView();
        } else {
            RecipeCommonPopupView view = (RecipeCommonPopupView) LayoutInflater.from(getContext()).inflate(R.layout.recipe_common_popup_view, mPopupLayout, false);
            // Clearing first keeps exactly one content view in the container.
            mPopupLayout.removeAllViews();
            mPopupLayout.addView(view);
            view.setup(mPresenter, item, contenttitle, contentTxt, contentAlignmentConfig, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupView();
                }
            });
            showPopupView();
        }
    }

    @Override
    public void showPopupView(PageListItem<MVPRecycledBean> item, ArrayList<PageListItem> popList) {
        // Works as the same toggle as the text overload, but the popup is set up with the popList
        // entries.
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            closePopupView();
        } else {
            RecipeCommonPopupView view = (RecipeCommonPopupView) LayoutInflater.from(getContext()).inflate(R.layout.recipe_common_popup_view, mPopupLayout, false);
            mPopupLayout.removeAllViews();
            mPopupLayout.addView(view);
            view.setup(mPresenter, item, popList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupView();
                }
            });
            showPopupView();
        }
    }

    @Override
    public void showPopupView(Fragment fragment) {
        // An open popup is closed first, and this overload still goes on to show the new fragment.
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            closePopupView();
        }

        // This is the activity's fragment manager, the same one closePopupView later passes along
        // with mFragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragment = fragment;
        transaction.replace(R.id.popup_layout, fragment);
        transaction.commitAllowingStateLoss();
        showPopupView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoView = null;
    }

    @Override
    public void hidePopupView(Context context) {
        closePopupView();
    }

    @Override
    public void pausePlay() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void resumePlay() {
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    private void showPopupView() {
        // Refresh is switched off while the popup covers the list and switched back on in both
        // close paths.
        mDataRecycledLayout.setRefreshEnabled(false);
        ActionDialogHelper.showPopup(mPopupLayout);
    }

    private void closePopupView() {
        if (mFragment == null) {
            // A view-only popup is just hidden. A fragment popup is handed to the helper with its
            // manager so it can be removed, and the reference is then dropped.
            ActionDialogHelper.hidePopup(mPopupLayout, true);
            mDataRecycledLayout.setRefreshEnabled(true);
        } else {
            ActionDialogHelper.hidePopup(mPopupLayout, getActivity().getSupportFragmentManager(), mFragment, true);
            mFragment = null;
            mDataRecycledLayout.setRefreshEnabled(true);
        }
    }

    @Override
    public BottomView getBottomView() {
        return mDetailBottomView;
    }

    @Override
    public BottomView getTopView() {
        // This screen has no top view, so callers get null.
        return null;
    }

    @Override
    public void setVideoInfo(VideoFixedTopBean mFixedTopBean) {
        if (mVideoView != null) {
            if (mFixedTopBean != null) {
                FullVideoView.VideoInfoBuilder builder = new FullVideoView.VideoInfoBuilder();
                builder.setId(mFixedTopBean.getId());
                builder.setUrl(mFixedTopBean.getUrl());
                builder.setTitle(mFixedTopBean.getTitle());
                // For example, "120" is parsed straight to 120, while empty or non-digit text is
                // converted by TimeUtils.getDurationTime.
                if (!TextUtils.isEmpty(mFixedTopBean.getDuration()) && TextUtils.isDigitsOnly(mFixedTopBean.getDuration())) {
                    builder.setDuration(Integer.parseInt(mFixedTopBean.getDuration()));
                } else {
                    builder.setDuration(TimeUtils.getDurationTime(mFixedTopBean.getDuration()));
                }
                builder.setCoverImage(mFixedTopBean.getSafeImg(0));
                mVideoView.setVideoInfo(builder);
            } else {
                // A null bean wipes the player's current info instead of leaving the previous
                // video's details.
                mVideoView.clearVideoInfo();
            }
        }
    }

    @Override
    public void seekTo(int progress) {
        if (mVideoView != null) {
            mVideoView.seek(progress);
        }
    }
}
