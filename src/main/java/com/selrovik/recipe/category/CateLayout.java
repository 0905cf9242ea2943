/*
 * Custom RelativeLayout that shows one category, with its name and icon on one side and a grid of
 * tag cells, where tapping a cell opens a search screen. Child views are looked up once in
 * onFinishInflate, so setData only works after inflation. setData keeps the category and builds a
 * grid adapter. Every cell uses this layout as its click listener and carries its list position in
 * a view tag. onClick reads that position back to find the tag, records a tracking event and
 * redirects to SearchResultActivity.
 */
package com.selrovik.recipe.category;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.stat.ActivityTracker;

import java.util.HashMap;

public class CateLayout extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout leftLayout;
    private ImageView iconView;
    private TextView nameView;
    private GridView cateGrid;

    private CategoryItem category;

    public CateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setData has stored a category are ignored.
        if(category != null){
            Object tag = v.getTag(R.id.list_position);
            // The position comes from the tag set in the adapter's getView, and a view without it
            // falls back to the first tag. Tapping the third cell reads 2 and picks
            // getTags().get(2).
            int pos = tag != null ? ((Integer) tag).intValue() : 0;
            TagItem tagItem = (TagItem) category.getTags().get(pos);

            //==统计事件
            HashMap<String, String> map = new HashMap<>();
            map.put("name", tagItem.getName());
            map.put("", tagItem.getId());
            map.put("level", "1");
            ActivityTracker.trackEvent(getContext(), "", "", map);
            //==统计


            Bundle bundle = new Bundle();
            bundle.putString("id", tagItem.getId());
            bundle.putString("name", tagItem.getName());
            bundle.putString("keyword", tagItem.getName());
            // The scene is sent as the enum's ordinal, so reordering the
            // SearchResultActivity.Scene constants changes the number the receiving screen reads.
            bundle.putInt("scene", SearchResultActivity.Scene.CATEGORY_TAG.ordinal());
            IntentUtil.redirect(getContext(), SearchResultActivity.class, false, bundle);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLayout = (RelativeLayout) findViewById(R.id.left_rl);
        cateGrid = (GridView) findViewById(R.id.cate_grid);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    public void setData(CategoryItem category) {
        this.category = category;
        nameView.setText(category.getName());
        ImageLoaderUtilV2.instance.setImage(iconView, R.drawable.default_content_image, category.getIcon());
        cateGrid.setAdapter(new ArrayAdapter<TagItem>(getContext(), R.layout.cate_tag_item, category.getTags()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter inflates cate_tag_item or reuses convertView; with no text field id
                // its root must be a TextView, which this cast relies on.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The text is set from getName because ArrayAdapter would otherwise show the
                // item's toString.
                view.setText(getItem(position).getName());
                view.setTag(R.id.list_position, position);
                view.setOnClickListener(CateLayout.this);
                return view;
            }
        });
    }

}
