/*
 * Row model for a list of collected topics or albums that also binds itself to a row view. show
 * fills the title, time and count text views and hands ImgUrl to the image loader. The check flag
 * lives only in memory and is never filled from data.
 */
package com.selrovik.recipe.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.R;

/**
 * A row of a user's topics or albums; isCheck marks it for deletion while the list is edited.
 */
public class CollectItem implements JsonInterface {
    private int Cid;
    private String Title;
    private String Url;
    private String ImgUrl;
    private String CreateTime;
    private int CommentCount;
    /**
     * Transient, so it is not part of the serialized form and starts false on each new object.
     */
    private transient boolean check;

    public int getCid() {
        return Cid;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void show(View view, boolean isBottom) {
        ((TextView) view.findViewById(R.id.title)).setText(Title);
        ((TextView) view.findViewById(R.id.time)).setText(CreateTime);
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(CommentCount));
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // A null or empty ImgUrl hides the image view. The loader below is still called, with
        // R.drawable.default_low passed along with the URL.
        image.setVisibility(ImgUrl == null || ImgUrl.isEmpty() ? View.GONE : View.VISIBLE);
        ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_low, ImgUrl);
    }
}
