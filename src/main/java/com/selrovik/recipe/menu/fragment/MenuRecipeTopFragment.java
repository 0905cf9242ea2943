/*
 * Shows a recipe's cover image as a pager page. onInit reads the Recipe and render mode from the
 * arguments, onFindViews picks the scale type from the mode, and onInitViewData loads the cover;
 * taps on the image go to an optional CoverClickListener.
 */
package com.selrovik.recipe.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.menu.data.MenuDetailData;

public class MenuRecipeTopFragment extends RootFragment {
    @BindView(R.id.ivCover)
    ImageView ivCover;

    private MenuDetailData.Recipe mData;
    private CoverClickListener mOnClickListener;
    private int mRenderMode;

    @Override
    protected View onCreateContentView(LayoutInflater i, ViewGroup p, Bundle b) {
        return i.inflate(R.layout.fragment_menu_recipe_top, p, false);
    }

    @Override
    protected void onInit() {
        super.onInit();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mData = (MenuDetailData.Recipe) bundle.getSerializable("data");
            mRenderMode = bundle.getInt("render_mode");
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        // Render mode 1, which MenuPagerView uses for full screen, fits the whole image; any other
        // mode crops to fill.
        if (1 == mRenderMode) {
            ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Passes R.drawable.default_big along with the recipe's cover and dereferences mData, so
        // the data argument is required.
        ImageLoaderUtilV2.instance.setImage(ivCover, R.drawable.default_big, mData.cover);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });
    }

    public void setOnClickListener(CoverClickListener l) {
        mOnClickListener = l;
    }

    /**
     * Uses the same mapping as onFindViews; before the views exist only the mode is kept, and
     * onFindViews applies it later.
     */
    public void setRenderMode(int mode) {
        mRenderMode = mode;
        if (ivCover != null) {
            if (1 == mRenderMode) {
                ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public interface CoverClickListener {
        void onClick();
    }
}
