/*
 * Holds the recipe title for the publish screen and keeps the field, the shared preview data and
 * the on-screen title text in step. Binding a view shows the stored title with a configured hint
 * and makes a tap open TextCompleteActivity for a result with request code 20002, passing the
 * current title if there is one. The result callback takes the first returned string and applies
 * it. It only works after updateWithRecipeData has run, because it needs the preview data and view
 * recorded by the base class.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.complete.TextCompleteActivity;
import com.selrovik.recipe.page.complete.data.CompleteInputType;
import com.selrovik.recipe.page.complete.data.CompleteMode;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.util.ArrayList;

public class RecipePublishTitleData extends RecipePublishViewData {

    private String title;

    @Override
    public boolean isComplete() {
        // A null title and an empty title both count as incomplete.
        return !TextUtils.isEmpty(title);
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().title.error;
    }

    /**
     * All three copies of the title (the field, the preview data and the label) are written here,
     * so every change should go through this method.
     */
    private void onDataChange(View v, String title) {
        this.title = title;
        getPreViewData().setTitle(this.title);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        titleText.setText(this.title);
    }

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return new RootFragment.ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                // This is the same code that the click listener passes to redirectForResult, which
                // pairs the returned result with this callback.
                return 20002;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ArrayList<String> name = data.getStringArrayListExtra("KEY");
                // The result is ignored if no list came back, if the list is empty, or if no view
                // has been bound yet.
                if (name != null && !name.isEmpty() && getPreViewData() != null && getView() != null) {
                    // Only the first entry is used, so ["Soup", "Stew"] sets the title to "Soup".
                    onDataChange(getView(), name.get(0));
                }
            }
        };
    }

    @Override
    public void updateWithRecipeData(View v, RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(v, recipePreviewData);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        // An empty title leaves the label's current text as it is, so the hint set below can show.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        titleText.setHint(PublishConfigData.instance().title.hint);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no title, a null list is passed and the completion screen opens with
                // nothing filled in. Otherwise it gets a one-element list.
                ArrayList<String> titles = null;
                if (!TextUtils.isEmpty(title)) {
                    titles = new ArrayList<>();
                    titles.add(title);
                }
                Bundle b = TextCompleteActivity.buildBundle(CompleteInputType.publish_title, CompleteMode.publish_text, titles);
                IntentUtil.redirectForResult(v.getContext(), TextCompleteActivity.class, false, b, 20002);
            }
        });
    }
}
