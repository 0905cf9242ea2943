/*
 * Front-page flow message that adds its HTML description to both the parent's binding and its
 * hash.
 */
package com.selrovik.recipe.page.data;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.selrovik.recipe.R;

public class FlowMsgDefaultData extends PageFrontData implements ShowableData{
    @Override
    public int hashCode() {
        // XOR with the desc hash gives items that differ only in desc different hashes.
        return super.hashCode() ^ stringHashCode(this.desc);
    }

    @Override
    public void show(View v, boolean fling) {
        super.show(v, fling);
        setText(v, R.id.subject, Html.fromHtml(TextUtils.isEmpty(this.desc) ? "" : this.desc));
    }
}
