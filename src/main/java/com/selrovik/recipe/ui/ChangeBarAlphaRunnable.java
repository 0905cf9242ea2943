package com.selrovik.recipe.ui;

/**
 * Sets the PGC page's title bar for its list once the list is laid out.
 */
class ChangeBarAlphaRunnable implements Runnable {
    private final PgcUiActivity mActivity;

    ChangeBarAlphaRunnable(PgcUiActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.changeBarAlphaByListView(mActivity.mDataListLayout.getListView());
    }
}
