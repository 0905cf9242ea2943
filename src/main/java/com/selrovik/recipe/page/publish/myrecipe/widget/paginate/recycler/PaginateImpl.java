package com.selrovik.recipe.page.publish.myrecipe.widget.paginate.recycler;

import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate;

/**
 * The Paginate a RecyclerView gets: Paginate.with(...).build() makes one.
 */
public class PaginateImpl extends Paginate {

    public PaginateImpl(Paginate.Builder config) {
        super(config);
    }
}
