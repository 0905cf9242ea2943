/*
 * Row model for the menu detail header. It feeds the MenuDetailData to a MenuPagerView and drives
 * the edit controls. The edit container shows only when the logged-in user's mid equals the menu
 * author's mid. The edit actions are disabled while status is 1 or 2. The add actions subtract
 * media already in localMedias from a fixed cap, and the edit action hands the whole detail object
 * to EditMenuActivity.
 */
package com.selrovik.recipe.menu.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewmenu.EditMenuActivity;
import com.selrovik.recipe.aanewpage.MediaChooseActivity;
import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.menu.widget.MenuPagerView;
import com.selrovik.recipe.page.user.LoginStateUtil;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.widget.OverlayVideoFrameLayout;

public class MenuTopData extends MenuData {

    /**
     * Given to the pager only when fresh data is bound, so it must be set before that bind.
     */
    private OverlayVideoFrameLayout overlayVideoFrameLayout;
    /**
     * Must be set, with a non-null user, before showData. The owner check and status reads
     * dereference it without a guard.
     */
    public MenuDetailData mMenuDetailData;

    public void setOverlayVideoFrameLayout(OverlayVideoFrameLayout overlayVideoFrameLayout) {
        this.overlayVideoFrameLayout = overlayVideoFrameLayout;
    }

    @Override
    public void showData(View itemView, int type, boolean data) {
        MenuPagerView menuPagerView = (MenuPagerView) ButterKnife.findById(itemView, R.id.menuPagerView);
        // The view's tag records which detail object the pager last received, compared by
        // identity. Rebinding the same object skips reloading the pager; a new object is pushed
        // once and tagged.
        if (menuPagerView != null && itemView.getTag(R.id.item_data) != mMenuDetailData) {
            menuPagerView.setOverlayVideoFrameLayout(overlayVideoFrameLayout);
            menuPagerView.setData(mMenuDetailData);
            itemView.setTag(R.id.item_data, mMenuDetailData);
        }
        View llEditContainer = ButterKnife.findById(itemView, R.id.llEditContainer);
        final View tvAddVideo = ButterKnife.findById(itemView, R.id.tvAddVideo);
        final View tvAddPic = ButterKnife.findById(itemView, R.id.tvAddPic);
        final View llEditInfo = ButterKnife.findById(itemView, R.id.llEditInfo);
        if (LoginStateUtil.getCurrentUser() != null && !TextUtils.isEmpty(LoginStateUtil.getCurrentUser().getMid())
                && LoginStateUtil.getCurrentUser().getMid().equals(mMenuDetailData.user.mid)) {
            llEditContainer.setVisibility(View.VISIBLE);
        } else {
            llEditContainer.setVisibility(View.GONE);
        }

        //status 为 1 或 2 时禁止编辑
        if (mMenuDetailData.status == 1 || mMenuDetailData.status == 2) {
            tvAddVideo.setEnabled(false);
            tvAddPic.setEnabled(false);
            llEditInfo.setEnabled(false);
        } else {
            tvAddVideo.setEnabled(true);
            tvAddPic.setEnabled(true);
            llEditInfo.setEnabled(true);
        }

        // Listeners are attached in every state; a disabled view ignores touch clicks, so the
        // status check above is what blocks them.
        tvAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideo(view.getContext());
            }
        });

        tvAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(view.getContext());
            }
        });

        llEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuDetailData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("menuDetailBean", mMenuDetailData);
                    // Request code 20000 sets this result apart from the video pick (1001) and the
                    // photo pick (1005).
                    IntentUtil.redirectForResult(v.getContext(), EditMenuActivity.class, false, bundle, 20 * 1000);
                }
            }
        });
    }

    /**
     * Starts at 3 and subtracts one per local media of type 3. For example, two videos and one
     * picture leave 1, so the chooser opens with maxCount 1.
     */
    private void pickVideo(Context context) {
        int maxCount = 3;
        if (mMenuDetailData.localMedias != null) {
            //类型 3 为视频
            for (Media media : mMenuDetailData.localMedias) {
                maxCount = media.getType() == 3 ? maxCount - 1 : maxCount;
            }
        }
        // Three or more local videos bring the count to zero or below, so only a toast is shown.
        if (maxCount < 1) {
            Toast.makeText(context, "最多只可以添加3段视频", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("maxCount", maxCount);
            IntentUtil.redirectForResult(context, MediaChooseActivity.class, false, bundle, 1001);
        }
    }

    /**
     * Same scheme with a cap of 9 counting type 1: four local pictures leave 5 for the chooser,
     * opened with request code 1005.
     */
    private void pickImage(Context context) {
        int maxCount = 9;
        if (mMenuDetailData.localMedias != null) {
            //类型 1 为图片
            for (Media media : mMenuDetailData.localMedias) {
                maxCount = media.getType() == 1 ? maxCount - 1 : maxCount;
            }
        }

        if (maxCount < 1) {
            Toast.makeText(context, "最多只可以添加9张图片", Toast.LENGTH_SHORT).show();
        } else {
            IntentUtil.redirectForResult(context, PhotoChooseActivity.class, false,
                    PhotoChooseActivity.buildBundleByOptions(PhotoChooseActivity.options().setSize(-1, -1).setMaxCount(maxCount).setQuality(100)), 1005);
        }
    }

}
