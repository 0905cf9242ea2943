package com.selrovik.recipe.category;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.statistics.EventStatistics;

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
        if(category != null){
            Object tag = v.getTag(R.id.list_position);
            int pos = tag != null ? ((Integer) tag).intValue() : 0;
            TagItem tagItem = (TagItem) category.getTags().get(pos);

            //==统计事件
            HashMap<String, String> map = new HashMap<>();
            map.put("name", tagItem.getName());
            map.put("", tagItem.getId());
            map.put("level", "1");
            EventStatistics.onEvent(getContext(), "", "", map);
            //==统计


            Bundle bundle = new Bundle();
            bundle.putString("", tagItem.getId());
            bundle.putString("name", tagItem.getName());
            bundle.putString("keyword", tagItem.getName());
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

}
