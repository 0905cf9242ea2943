/*
 * Shows a module notice's title and text, with no picture or click action.
 */
package com.selrovik.recipe.message;

import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;

/**
 * A notice of a message module: its title and content.
 */
public class ModuleMessageHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        NoticeItem item = (NoticeItem) getItem();
        setText(view, R.id.notice_title, item.title);
        // Prefers content and falls back to desc when content is empty, the reverse of MenuEntry's
        // delegate, which prefers desc.
        setText(view, R.id.notice_desc, TextUtils.isEmpty(item.content) ? item.desc : item.content);
    }
}
