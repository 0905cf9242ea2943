/*
 * Adapts a list of TagItem to chip TextViews. A null list becomes an empty one, so the count is
 * zero. Each chip shows its tag name, and a tap passes the tag's URL to OpenUrlUtil.gotoOpenUrl
 * with this adapter's context.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a recipe as chips of a flow layout; a tag with a URL opens it.
 */
public class TagAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<TagItem> mTags;

    public TagAdapter(Context context, List<TagItem> tags) {
        mContext = context;
        // Putting an empty list in place of null keeps getCount and getItem from dereferencing
        // null.
        mTags = tags == null ? new ArrayList<TagItem>() : tags;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public TagItem getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of recipe_tag_item is cast straight to TextView, so that layout must have a
        // TextView as its root.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.recipe_tag_item, parent, false));
        final TagItem tag = getItem(position);
        view.setText(tag.getName());
        // The click listener is replaced on each bind so that a recycled chip opens the URL of the
        // tag it now shows, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenUrlUtil.gotoOpenUrl(mContext, tag.getUrl());
            }
        });
        return view;
    }
}
