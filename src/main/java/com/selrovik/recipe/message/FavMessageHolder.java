package com.selrovik.recipe.message;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A favorite message: cover, title and text; a click opens the item.
 */
public class FavMessageHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        CommonData data = (CommonData) getItem();
        setImage(view, R.id.notice_cover, data.desc, performance);
        setText(view, R.id.notice_title, data.cover);
        setText(view, R.id.notice_desc, data.title);
        openOnClick(view, data.url);
    }
}
