package com.selrovik.recipe.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.recipe.data.HTTopicData;

import java.util.List;

/**
 * The topic groups to choose from; a tap makes one the topic's group.
 */
class TopicTypeAdapter extends BaseAdapter {
    private final PublishHtTopicActivity mActivity;
    private final Context mContext;
    private final List<HTTopicData> mList;

    TopicTypeAdapter(PublishHtTopicActivity activity, Context context, List<HTTopicData> list) {
        mActivity = activity;
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        final HTTopicData item = mList.get(position);
        view.setText(item.Name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.topicData = item;
                mActivity.nameView.setText(item.Name);
                mActivity.listDialog.dismiss();
                mActivity.updatePublishButton();
            }
        });
        return view;
    }
}
