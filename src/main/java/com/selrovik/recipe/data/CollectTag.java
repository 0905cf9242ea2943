/*
 * Binds a collection entry that holds a list of tag items into a list row. show reads a request id
 * stored as a view tag on the row and fills the row's grid through a TagAdapter, which it creates
 * on the first bind and reuses on later binds of the same row view. It also wires the row's search
 * button. The adapter inflates one tile per tag, loads the tag's icon and opens search results for
 * the tapped tag, passing the request id on as the return id.
 */
package com.selrovik.recipe.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectTag extends CollectData {
    private ArrayList<TagItem> Tags;

    public CollectTag() {
    }

    /**
     * Tags are ordered among themselves by the base comparison. Against any other kind of
     * CollectData, a tag always returns -1, so it sorts ahead of that entry.
     */
    public int compareTo(CollectData another) {
        if (another instanceof CollectTag) {
            return super.compareTo(another);
        } else {
            return -1;
        }
    }

    public ArrayList<TagItem> getTags() {
        return Tags;
    }

    public CollectData.ViewType getViewType() {
        return CollectData.ViewType.TAG;
    }

    public void setTags(ArrayList<TagItem> tags) {
        Tags = tags;
    }

    /**
     * perf is not used here directly: it is handed to the adapter, which forwards it to the image
     * loader for every icon.
     */
    public void show(View item, boolean perf) {
        String reqid = (String) item.getTag(R.id.tag_request_id);
        GridView gridView = (GridView) item.findViewById(R.id.tag_grid);
        gridView.setSelector(R.drawable.transparenct);
        // A recycled row view already holds an adapter from an earlier bind. Reusing it and
        // swapping in this entry's items avoids building a new adapter per bind. The request id is
        // refreshed in both branches, so taps always carry the id of the row's current data.
        TagAdapter adapter = (TagAdapter) gridView.getAdapter();
        if (adapter == null) {
            adapter = new TagAdapter(Tags, perf);
            adapter.setReqId(reqid);
            gridView.setAdapter(adapter);
        } else {
            adapter.setReqId(reqid);
            adapter.setItems(Tags, perf);
        }
        // The listener is set again on every bind and replaces the previous one. It opens the
        // search screen with no extras.
        item.findViewById(R.id.home_tag_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentUtil.redirect(v.getContext(), SearchActivity.class, false, null);
            }
        });
    }

    static class TagAdapter
            extends BaseAdapter {
        /**
         * The list is the caller's own list, not a copy. A null list makes getCount throw.
         */
        List<TagItem> mItems;
        String mRequestId;
        boolean mPerformance;

        TagAdapter(List<TagItem> items, boolean performance) {
            mItems = items;
            mPerformance = performance;
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Tiles are reused through convertView. Because the text, the image and the click listener
         * are all reset on every call, a recycled tile never keeps the previous item's data or
         * click.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.home_tag_item, parent, false);
            }

            final TagItem item = mItems.get(position);

            // The ic_default bitmap is passed to the loader together with the item's icon URL and
            // the performance flag.
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_default);
            ImageView imgView = (ImageView) view.findViewById(R.id.tag_image);
            ImageLoaderUtilV2.instance.setImagePerformance(imgView, drawable.getBitmap(), item.getIcon(), mPerformance);

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.getTitle());

            view.setOnClickListener(new View.OnClickListener() {
                // mRequestId is read when the tile is tapped, not when it is bound. A later
                // setReqId therefore also changes the id sent by tiles already on screen.
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("id", String.valueOf(item.getId()));
                    b.putString("keyword", item.getTitle());
                    b.putString("return_request_id", mRequestId);
                    // The scene is sent as the enum's ordinal, so the receiver must map it back
                    // using the same enum order.
                    b.putInt("scene", SearchResultActivity.Scene.HOME_TAG.ordinal());
                    IntentUtil.redirect(context, SearchResultActivity.class, false, b);
                }
            });

            return view;
        }

        /**
         * notifyDataSetChanged makes the grid call getView again for the new list.
         */
        void setItems(List<TagItem> items, boolean performance) {
            mItems = items;
            mPerformance = performance;
            notifyDataSetChanged();
        }

        /**
         * There is no notify here, because the id only matters at click time.
         */
        void setReqId(String reqId) {
            mRequestId = reqId;
        }
    }
}
