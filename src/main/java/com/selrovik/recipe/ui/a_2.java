package com.selrovik.recipe.ui;

/**
 * Sets the PGC page's title bar for its list once the list is laid out.
 */
class a_2 implements Runnable {
    private final PgcUiActivity mActivity;

    a_2(PgcUiActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.changeBarAlphaByListView(mActivity.mDataListLayout.getListView());
    }
}
