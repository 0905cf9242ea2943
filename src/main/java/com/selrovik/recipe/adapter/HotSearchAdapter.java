package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.List;

/**
 * Rows of search keywords (the searched ones, for SearchListMode.HISTROY) over the given list.
 */
public class HotSearchAdapter extends BaseAdapter {

    public enum SearchListMode {
        HISTROY
    }

    private final Context mContext;
    private final List<String> mKeywords;

    public HotSearchAdapter(Context context, List<String> keywords, SearchListMode mode) {
        mContext = context;
        mKeywords = keywords;
    }

    @Override
    public int getCount() {
        return mKeywords.size();
    }

    @Override
    public String getItem(int position) {
        return mKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position));
        return convertView;
    }
}
