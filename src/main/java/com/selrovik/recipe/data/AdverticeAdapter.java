/*
 * Supplies the pages of a ViewPager from a list of AdverticeItem, one inflated pager_item layout
 * per entry. instantiateItem inflates the layout, attaches it to the container and lets the item
 * fill it. The layout itself is returned as the page key, so isViewFromObject can compare by
 * identity and destroyItem can remove it directly. The performance flag is passed unchanged to
 * each item's show call.
 */
package com.selrovik.recipe.data;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovik.recipe.R;

import java.util.List;

class AdverticeAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AdverticeItem> mList;
    private boolean mPerformance;

    public AdverticeAdapter(Context context, List<AdverticeItem> list,boolean performance){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mPerformance = performance;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    @Override
    public int getCount(){
        return mList.size();
    }
    
    /**
     * Returns the backing list itself, so CollectAdvertice can tell by reference whether this
     * adapter already shows its items.
     */
    public List<AdverticeItem> getList(){
        return mList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){

        // attachToRoot is false, so the layout is attached only once, by the explicit addView
        // below.
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.pager_item, container, false);
        container.addView(layout);
        AdverticeItem item = mList.get(position);
        item.show(layout,mPerformance);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }

}
