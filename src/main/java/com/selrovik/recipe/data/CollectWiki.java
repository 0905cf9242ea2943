/*
 * Holds one wiki-style collection entry (id, title, icon, intro, cover image and URL) and binds it
 * into a row. The row gets the title and intro text and a cover image loaded together with a
 * shadow view. One shared click listener on the title, the intro and the cover opens BlankActivity
 * with the URL, the title and the row's request id.
 */
package com.selrovik.recipe.data;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.ShadowImageLoader;

public class CollectWiki  extends CollectData {
    private int Id;
    String Title;
    private String Icon;
    private String Intro;
    private String Cover;
    String Url;

    public CollectWiki() {
    }

    public String getCover() {
        return Cover;
    }

    public String getIcon() {
        return Icon;
    }

    public int getId() {
        return Id;
    }

    public String getIntro() {
        return Intro;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public ViewType getViewType() {
        return ViewType.WIKI;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * reqid is captured when the row is bound, but Url and Title are read when the row is tapped.
     * Setters called after show therefore change what a later tap sends.
     */
    public void show(View item, boolean perf) {
        final String reqid = (String) (item.getTag(R.id.tag_request_id));
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "". An entry without a URL therefore
                // ignores taps on all three views.
                if (TextUtils.isEmpty(Url)) {
                    return;
                }
                Bundle b = new Bundle();
                b.putString("Push_Url", Url);
                b.putString("title", Title);
                b.putString("return_request_id", reqid);
                IntentUtil.redirect(v.getContext(), BlankActivity.class, false, b);
            }
        };

        TextView titleView = (TextView) item.findViewById(R.id.title);
        titleView.setText(Title);
        titleView.setOnClickListener(clickListener);
        TextView intro = (TextView) item.findViewById(R.id.intro);
        intro.setText(Intro);
        intro.setOnClickListener(clickListener);
        // The bg_default_cook bitmap is handed to ShadowImageLoader together with the cover URL,
        // the shadow overlay view and the perf flag.
        BitmapDrawable drawable = (BitmapDrawable) item.getResources().getDrawable(R.drawable.bg_default_cook);
        ImageView cover = (ImageView) item.findViewById(R.id.cover);
        View shadowView = item.findViewById(R.id.shadow_view);
        ShadowImageLoader.loadImage(cover, shadowView, Cover, drawable.getBitmap(), perf);

        cover.setOnClickListener(clickListener);
    }
}
