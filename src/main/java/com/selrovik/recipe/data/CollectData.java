package com.selrovik.recipe.data;

import android.view.View;

import com.selrovik.common.util.NoProguard;
import com.selrovik.recipe.R;

/**
 * Base of every feed row. The natural order is ascending SortIndex, except that the tag row comes
 * first and rank rows last.
 */
public abstract class CollectData implements NoProguard,Comparable<CollectData> {

	protected int SortIndex;
	
	public abstract ViewType getViewType();

    public abstract void show(View convertView,boolean performance);
    
    @Override
    public int compareTo(CollectData another) {
    	// A rank or tag row decides its own place against a row of another type.
    	if (getViewType() != another.getViewType() && (another instanceof CollectRank || another instanceof CollectTag)) {
    		return -another.compareTo(this);
    	}
    	// This subtraction assumes the indices are close enough that their difference fits in an
    	// int.
    	return this.SortIndex - another.SortIndex;
    }

    /**
     * Each row type names the layout that is inflated for it.
     */
    public enum ViewType {

        ADVERTICE(R.layout.ad),
        RECIPE(R.layout.home_list_albumitem),
        ALBUM(R.layout.home_list_listitem),
        WIKI(R.layout.wiki_list_top),
        TABLE(R.layout.option_list_top),
        RANK(R.layout.hotrank_list_top),
        TAG(R.layout.tag_list_top);

        public int layoutRes;
        ViewType(int r) {
            layoutRes = r;
        }
    }
}
