/*
 * Binds a recipe row in a folder. show keeps the row view weakly and tags it with this item, so a
 * later onDownloadStatusChange refreshes the status line only while that view still shows this
 * item. The status comes from the RecipeInfo set through setRecipeInfo; without one, the line is
 * hidden.
 */
package com.selrovik.recipe.page.favorite.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.download.RecipeInfo;

import java.lang.ref.WeakReference;

/**
 * A recipe in a favorite folder: the recipe's id, its favorite's id, whether it is a video
 * (subType 1) and its download state, shown under its text. In edit mode it can also be removed
 * on its own.
 */
public class FavDetailData extends FavEditData implements EditableItem {
    private String id;
    private String favoriteId;
    private int subType;
    /**
     * Transient, so neither is part of the item's serialized data; the view is held weakly so the
     * item does not keep a row alive.
     */
    private transient RecipeInfo mRecipeInfo;
    private transient WeakReference<View> mView;

    public String getId() {
        return id;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public RecipeInfo getRecipeInfo() {
        return mRecipeInfo;
    }

    public void setRecipeInfo(RecipeInfo recipeInfo) {
        mRecipeInfo = recipeInfo;
    }

    /**
     * The recipe's download status changed: its row shows the new one.
     */
    public void onDownloadStatusChange(RecipeInfo recipe) {
        if (mRecipeInfo != null) {
            // Only the status is copied; the rest of the attached recipe stays.
            mRecipeInfo.setStutus(recipe.getStutus());
        }
        View view = mView != null ? mView.get() : null;
        // A recycled view is retagged by whichever item it shows now, so the tag check keeps a
        // stale item from writing into another recipe's row.
        if (view != null && view.getTag(R.id.item_data) == this) {
            showStatus(view);
        }
    }

    @Override
    public void show(View view, boolean fling) {
        super.show(view, fling);
        mView = new WeakReference<View>(view);
        view.setTag(R.id.item_data, this);
        showStatus(view);
        View delete = view.findViewById(R.id.delete_button);
        delete.setVisibility(isInEdit() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onDelete(FavDetailData.this);
            }
        });
    }

    private void showStatus(View view) {
        TextView status = (TextView) view.findViewById(R.id.download_status);
        int state = mRecipeInfo == null ? DownloadStorage.STATUS_NONE : mRecipeInfo.getStutus();
        // Done shows "downloaded"; waiting and downloading share one in-progress text; any other
        // status maps to 0, which hides the line.
        int text = state == DownloadStorage.STATUS_DONE ? R.string.fav_downloaded
                : state == DownloadStorage.STATUS_WAITING || state == DownloadStorage.STATUS_DOWNLOADING ? R.string.fav_downloading : 0;
        status.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            status.setText(text);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Rows are equal by favorite id, not recipe id, so the same recipe held by two favorites
        // gives two distinct rows.
        return obj instanceof FavDetailData && TextUtils.equals(favoriteId, ((FavDetailData) obj).favoriteId);
    }

    @Override
    public int hashCode() {
        return stringHashCode(favoriteId);
    }
}
