/*
 * Base for publish rows that show an icon, a title and a hint-or-value text and react to a tap.
 * Each rebind looks up the three views again, then applies the subclass's icon, title and hint. A
 * tap on the whole row goes to mListener with the preview data. setValue writes into the
 * description view found by the last bind.
 */
package com.selrovik.recipe.page.publish.data;

import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

public abstract class RecipePublishSelectData extends RecipePublishViewData{

    /**
     * Gets both the tapped view and the preview data that was bound when the click listener was
     * set.
     */
    protected interface OnForewordClickListener {
        void onClick(View v, RecipePreviewData recipePreviewData);
    }

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        // A null result means rows of this kind expect no activity result, unless a subclass
        // returns a callback.
        return null;
    }

    @CallSuper
    @Override
    public void updateWithRecipeData(View view, final RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(view, recipePreviewData);

        onFindView(view);
        int iconResId = getIconResId();
        // A value of 0 or less hides the icon, e.g. the tags row returns 0 and so shows no icon.
        if(iconResId > 0){
            mLeftIcon.setVisibility(View.VISIBLE);
            mLeftIcon.setImageResource(iconResId);
        }else{
            mLeftIcon.setVisibility(View.GONE);
        }

        mTitleView.setText(getTitle());

        String text = getHint();
        // An empty hint leaves the layout's existing hint in place.
        if(!TextUtils.isEmpty(text)){
            mDescView.setHint(text);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets the tap.
                if(mListener != null){
                    mListener.onClick(v, recipePreviewData);
                }
            }
        });
    }

    /**
     * Must run before setValue, since that method needs mDescView to be set.
     */
    protected void onFindView(View view) {
        mLeftIcon = (ImageView) view.findViewById(R.id.left_icon);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mDescView = (TextView) view.findViewById(R.id.desc);
    }

    protected abstract String getTitle();

    protected abstract String getHint();

    @DrawableRes
    protected abstract int getIconResId();

    public void setValue(String value) {
        // A null value keeps the current text, so stale text is not cleared.
        if (value != null) {
            mDescView.setText(value);
        }
    }

    /**
     * Marked transient so these view references are left out when the object is serialized.
     */
    protected transient ImageView mLeftIcon;
    protected transient TextView mTitleView;
    protected transient TextView mDescView;
    protected transient OnForewordClickListener mListener;

}
