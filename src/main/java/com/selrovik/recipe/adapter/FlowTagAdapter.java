/*
 * Gives each tag a freshly inflated text chip showing the tag's name; a tap reports the chip's
 * position to the listener, if one is set. A null tag list counts as empty.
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

import java.util.List;

/**
 * Tags as chips of a FlowLayout; a tap tells the OnTagClickListener the tag's position.
 */
public class FlowTagAdapter extends BaseAdapter {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private final Context mContext;
    private final List<TagItem> mTags;
    private OnTagClickListener mListener;

    public FlowTagAdapter(Context context, List<TagItem> tags) {
        mContext = context;
        mTags = tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // With a null list this returns 0, so an adapter view never calls getItem or getView.
        return mTags == null ? 0 : mTags.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and a new chip is inflated on every call.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.collect_tag_textview, parent, false);
        view.setText(getItem(position).getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener is read at tap time, so a listener set after the chips were
                    // made still gets the taps.
                    mListener.onTagClick(position);
                }
            }
        });
        return view;
    }
}
