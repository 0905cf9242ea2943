/*
 * Hosts a video recipe detail page: a video player, a recycled list, a bottom bar and a popup
 * layer. VideoRecipePresenter is created and attached in onCreateFragmentPresenter. It then calls
 * back through the VideoDetailView methods to set the video, seek, pause, resume, and open or
 * close popups. A popup holds either inflated RecipeCommonPopupView content or a whole fragment,
 * and mFragment records which kind is showing so closing removes it the right way. Pull-to-refresh
 * is off while a popup is open. Back first leaves full screen, then closes a popup, and only then
 * falls through to the base class.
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
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.mvp.bean.MVPRecycledBean;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.mvp.view.DetailBottomView;
import com.selrovik.recipe.page.recipe.bean.VideoFixedTopBean;
import com.selrovik.recipe.page.recipe.presenter.VideoRecipePresenter;
import com.selrovik.recipe.page.video.FUVideoView;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.util.TimeUtils;

import java.util.ArrayList;

public class VideoRecipeDetailFragment extends RootRecycledFragment implements View.OnClickListener, VideoDetailView {

    private VideoRecipePresenter mPresenter;

    /**
     * Whether this container is visible decides whether a popup counts as open.
     */
    private ViewGroup mPopupLayout;
    private FUVideoView mVideoView;
    private DetailBottomView mDetailBottomView;
    /**
     * The fragment currently shown in the popup layer, or null when the popup holds inflated
     * views. It is cleared on close.
     */
    private Fragment mFragment;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recipe_new, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The back-to-top view is offset by the page bottom height so it sits clear of the bottom
        // bar.
        setBockToTopViewBottomMargin(getResources().getDimensionPixelOffset(R.dimen.page_bottom_height));
    }

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new VideoRecipePresenter();
        mPresenter.initialize();
        mPresenter.attachView(this);

        return mPresenter;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mVideoView = (FUVideoView) mContentView.findViewById(R.id.full_videoview);
        mPopupLayout = (ViewGroup) mContentView.findViewById(R.id.popup_layout);

        // getBottomView returns the footer stored here, so it is null until views are found.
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
        // Each branch returns true when it consumed the press. A press in full screen only exits
        // full screen and leaves the popup and page alone.
        boolean result;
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
        // Acts as a toggle: a call while any popup is open closes that popup and shows nothing
        // new.
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            closePopupView();
        } else {
            // The view is inflated without attaching, then added after removeAllViews, so the
            // layer holds only this popup.
            RecipeCommonPopupView view = (RecipeCommonPopupView) LayoutInflater.from(getContext()).inflate(R.layout.recipe_common_popup_view, mPopupLayout, false);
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
        // Unlike the other overloads, this one closes an open popup and still goes on to show the
        // new fragment.
        if (mPopupLayout.getVisibility() == View.VISIBLE) {
            closePopupView();
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragment = fragment;
        transaction.replace(R.id.popup_layout, fragment);
        // This commit does not throw after the activity has saved its state, but the transaction
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
        showPopupView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the player turns later play, pause, seek and info calls from the presenter into
        // no-ops.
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
        // Refresh is disabled so a pull gesture on the list cannot fire behind the popup.
        mDataRecycledLayout.setRefreshEnabled(false);
        ActionDialogHelper.showPopup(mPopupLayout);
    }

    private void closePopupView() {
        // A view popup only needs hiding. A fragment popup is removed through the activity's
        // fragment manager and then forgotten.
        if (mFragment == null) {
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
        return null;
    }

    @Override
    public void setVideoInfo(VideoFixedTopBean mFixedTopBean) {
        if (mVideoView != null) {
            if (mFixedTopBean != null) {
                FUVideoView.VideoInfoBuilder builder = new FUVideoView.VideoInfoBuilder();
                builder.setId(mFixedTopBean.getId());
                builder.setUrl(mFixedTopBean.getUrl());
                builder.setTitle(mFixedTopBean.getTitle());
                // A digits-only duration such as "95" is used as the number directly. Anything
                // else, including an empty value, goes through TimeUtils.getDurationTime.
                if (!TextUtils.isEmpty(mFixedTopBean.getDuration()) && TextUtils.isDigitsOnly(mFixedTopBean.getDuration())) {
                    builder.setDuration(Integer.parseInt(mFixedTopBean.getDuration()));
                } else {
                    builder.setDuration(TimeUtils.getDurationTime(mFixedTopBean.getDuration()));
                }
                builder.setCoverImage(mFixedTopBean.getSafeImg(0));
                mVideoView.setVideoInfo(builder);
            } else {
                // A null bean clears whatever the player was showing.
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
