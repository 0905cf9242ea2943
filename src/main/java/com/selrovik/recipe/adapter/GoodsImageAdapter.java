/*
 * Shows one grid cell per picture entry. The entry whose URL is "Default_Select" shows the
 * add-photo drawable and never the cover mark; every other entry loads its URL and shows the mark
 * when its cover flag is 1. setSelectedIndex rewrites the flags in the list in place so at most
 * one entry is the cover, and setData swaps the whole list. Both redraw the grid.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.GoodsImgData;

import java.util.ArrayList;

/**
 * The pictures of goods being edited; the "Default_Select" entry is the add-picture button and the
 * cover is marked.
 */
public class GoodsImageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty so getCount works before setData is called; setData then keeps the caller's
     * list itself.
     */
    private ArrayList<GoodsImgData> mData = new ArrayList<GoodsImgData>();

    public GoodsImageAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<GoodsImgData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Makes the picture at index the only cover.
     */
    public void setSelectedIndex(int index) {
        // Example: index 2 in a list of four sets the flags to 0, 0, 1, 0. The add-picture entry
        // is flagged too if its index is passed, though its mark stays hidden.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIsCover(i == index ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GoodsImgData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.goods_image_item, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.goods_image);
        GoodsImgData data = getItem(position);
        // The constant comes first, so a null URL is handled as a normal picture instead of
        // throwing.
        if ("Default_Select".equals(data.getCoverImgUrl())) {
            image.setImageResource(R.drawable.goods_add_photo);
            view.findViewById(R.id.goods_cover_mark).setVisibility(View.GONE);
        } else {
            ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_content_image, data.getCoverImgUrl());
            // The mark's visibility is set in both branches because a recycled cell may still show
            // the previous entry's state.
            view.findViewById(R.id.goods_cover_mark).setVisibility(data.getIsCover() == 1 ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
