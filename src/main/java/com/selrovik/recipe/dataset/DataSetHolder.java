package com.selrovik.recipe.dataset;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * Shows one data set item; DataSetUiTypeUtil picks the holder class by the item's uiType and
 * class, and the holder is given its item. show fills the item's view, made from its type's
 * layout; performance is true while the list moves, so pictures can wait.
 */
public class DataSetHolder {
    private DataSetItem mItem;

    public DataSetItem getItem() {
        return mItem;
    }

    public void setItem(DataSetItem item) {
        mItem = item;
    }

    public void show(View view, boolean performance) {
    }

    /**
     * Shows the text in the view of that id, or hides the view when there is none.
     */
    protected static void setText(View view, int id, CharSequence text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    protected static void setImage(View view, int id, String url, boolean performance) {
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) view.findViewById(id), R.drawable.default_big, url, performance);
    }

    /**
     * A card: its picture, title and text in the views of those ids.
     */
    protected static void showCard(View view, int imageId, String image, int titleId, CharSequence title,
                                   int textId, CharSequence text, boolean performance) {
        setImage(view, imageId, image, performance);
        setText(view, titleId, title);
        setText(view, textId, text);
    }

    /**
     * A click on the view opens the url through the URL router.
     */
    protected static void openOnClick(View view, String url) {
        OpenUrlUtil.attachToOpenUrl(view, url);
    }

    /**
     * The page of a recipe, or of its video when it has one (subType 1), as the modules' lists
     * open it.
     */
    public static String recipeUrl(String recipeId, int subType) {
        return subType == 1 ? "recipeapp://recipes.example/api/recipe/video/detail/?recipe_id=" + recipeId
                : "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + recipeId;
    }
}
