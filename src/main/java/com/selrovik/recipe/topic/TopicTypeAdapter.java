/*
 * Lists topic groups by name in one-line rows; tapping a row stores that group on the screen,
 * shows its name, closes the chooser dialog and refreshes the publish button.
 */
package com.selrovik.recipe.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.recipe.data.HTTopicData;

import java.util.List;

/**
 * The topic groups to choose from; a tap makes one the topic's group.
 */
class TopicTypeAdapter extends DataListAdapter<HTTopicData> {
    private final PublishHtTopicActivity mActivity;
    private final Context mContext;

    TopicTypeAdapter(PublishHtTopicActivity activity, Context context, List<HTTopicData> list) {
        super(list);
        mActivity = activity;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        final HTTopicData item = list.get(position);
        view.setText(item.Name);
        // The listener is set again on each bind, so a recycled row always selects the item it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.topicData = item;
                mActivity.nameView.setText(item.Name);
                mActivity.listDialog.dismiss();
                // topicData is assigned before this call, so the button state reflects the new
                // choice.
                mActivity.updatePublishButton();
            }
        });
        return view;
    }
}
