package com.selrovik.recipe.page.publish.myrecipe.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.RecipeListModel;

/**
 * What can be done with one of my recipes: edit, collect, submit, delete, download, share. A tap
 * closes the dialog and goes to the listener; the recipe stays the dialog's item.
 */
public class RecipeMoreDialog extends Dialog {
    private static final int[] ACTIONS = {R.id.tv_edit_recipe, R.id.tv_collect, R.id.tv_submission, R.id.tv_delete,
            R.id.tv_download, R.id.tv_share};

    private RecipeListModel.RecipeInfo.ListBean mItem;
    private int mPosition;

    public RecipeMoreDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_recipe_more);
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        for (int id : ACTIONS) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onClick(v);
                }
            });
        }
    }

    public void setItem(RecipeListModel.RecipeInfo.ListBean item, int position) {
        mItem = item;
        mPosition = position;
    }

    public RecipeListModel.RecipeInfo.ListBean getItem() {
        return mItem;
    }
}
