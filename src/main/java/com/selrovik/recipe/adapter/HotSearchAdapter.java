/*
 * Turns each keyword string held by the DataListAdapter base into a text row. getView inflates the
 * tag item layout only when no recycled view is given, then writes the keyword at that position
 * into its name field.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.recipe.R;

import java.util.List;

/**
 * Rows of search keywords (the searched ones, for SearchListMode.HISTROY) over the given list.
 */
public class HotSearchAdapter extends DataListAdapter<String> {

    public enum SearchListMode {
        HISTROY
    }

    private final Context mContext;

    public HotSearchAdapter(Context context, List<String> keywords, SearchListMode mode) {
        super(keywords);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its text is replaced. Inflating with
        // attachToRoot false lets the list view add the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position));
        return convertView;
    }
}
