/*
 * Backs the photo grid with a list of image paths that setData replaces wholesale; an entry equal
 * to PLACEHOLDER draws the add-photo icon, and every other entry is loaded as an image from its
 * path.
 */
package com.selrovik.recipe.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic's photos in a grid; the "Default_Select" entry is the add tile.
 */
class PhotoAdapter extends DataListAdapter<String> {
    static final String PLACEHOLDER = "Default_Select";
    private final Context mContext;

    PhotoAdapter(Context context) {
        super(new ArrayList<String>());
        mContext = context;
    }

    void setData(List<String> data) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen
        // until the next setData.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the item layout's root must be an ImageView for both
        // casts.
        ImageView view = convertView != null ? (ImageView) convertView
                : (ImageView) LayoutInflater.from(mContext).inflate(R.layout.publish_topic_photo_item, parent, false);
        String path = list.get(position);
        if (PLACEHOLDER.equals(path)) {
            view.setImageResource(R.drawable.ic_add_topic_photo);
        } else {
            ImageLoaderUtilV2.instance.setImage(view, R.drawable.default_low, path);
        }
        return view;
    }
}
