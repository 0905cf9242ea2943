/*
 * Lists named choices as text rows and passes the tapped row's position to the listener. setData
 * replaces the list and redraws, and a null list shows no rows.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.GoodsTypeData;

import java.util.ArrayList;

/**
 * Goods categories (or statuses) to pick from; a tap tells the listener the position.
 */
public class GoodsTypeAdapter extends BaseAdapter {

    public interface OnTypeSelectListener {
        void onTypeSelect(int position);
    }

    private final Context mContext;
    private ArrayList<GoodsTypeData> mData;
    private OnTypeSelectListener mListener;

    public GoodsTypeAdapter(Context context, ArrayList<GoodsTypeData> data) {
        mContext = context;
        mData = data;
    }

    public void setData(ArrayList<GoodsTypeData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GoodsTypeData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so the layout's root must be a TextView; text and click
        // listener are set again each time.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.goods_type_item, parent, false));
        view.setText(getItem(position).getName());
        // A new listener per bind keeps the captured position right when a row is recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // No selection is kept here: the listener receives only the position and must
                    // look up the item itself.
                    mListener.onTypeSelect(position);
                }
            }
        });
        return view;
    }
}
