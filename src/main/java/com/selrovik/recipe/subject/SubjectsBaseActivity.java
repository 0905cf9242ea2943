/*
 * Hosts a list-based subject screen with a shopping cart badge, a back-to-top arrow and a share
 * menu, leaving the content to subclasses. onCreate sets the shared layout and registers a local
 * broadcast receiver that keeps the cart badge in step with cart changes; onDestroy unregisters
 * it. onFindViews looks up the common views and then runs initView, initData and initListener
 * through setContainerView. onBindListener attaches the scroll listener, which shows or hides the
 * back arrow by how far the first row has scrolled. It also wires the arrow to jump back to the
 * top and the cart layout to open the cart screen.
 */
package com.selrovik.recipe.subject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;
import com.selrovik.recipe.util.ScreenUtil;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.widget.MessageCountView;

public abstract class SubjectsBaseActivity extends RootActivity {


    /**
     * Shown once the list is scrolled past about half a screen; tapping it returns the list to its
     * first row.
     */
    protected Button backArrow;
    /**
     * Never assigned in this class, yet onBindListener dereferences it, so a subclass must set it
     * before listeners are bound.
     */
    protected ListView listView;
    protected Button shoppingCart;
    /**
     * Reacts only to "shopping_cart_change" broadcasts that carry extras, and ignores any without
     * extras. A true "addToShoppingCart" bumps the shown count by one locally; any other broadcast
     * reloads the real count from CartManager.
     */
    private BroadcastReceiver mCartChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                boolean isAddToShoppingCart = intent.getBooleanExtra("addToShoppingCart", false);
                if (isAddToShoppingCart) {
                    addShopppintCart();
                } else {
                    int num = CartManager.getInstance().getCartCount();
                    setShoopingCartNum(num);
                }
            }
        }
    };
    protected RelativeLayout shopingCartLayout;
    protected MessageCountView shoppingCarCountView;
    protected ViewGroup mContainerView;
    protected ScrollArrowListener mOnScrollListener = new ScrollArrowListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects_base);
        IntentFilter filter = new IntentFilter();
        filter.addAction("shopping_cart_change");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCartChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCartChangeReceiver);
    }

    @Override
    protected void onFindViews() {

        super.onFindViews();
        mContainerView = (ViewGroup) findViewById(R.id.subject_container);
        backArrow = (Button) findViewById(R.id.back_arrow);
        shopingCartLayout = (RelativeLayout) findViewById(R.id.shoping_cart_layout);
        shoppingCarCountView = (MessageCountView) findViewById(R.id.shopping_cart_count_view);
        // Runs only after the shared views above are found, so subclass init code can use
        // mContainerView and the cart views.
        setContainerView(getLayoutInflater(), mContainerView);
    }

    protected abstract ShareItem getShareItem();

    /**
     * Calls initView, initData and initListener in that order, so data setup can rely on views
     * already created by the subclass.
     */
    protected void setContainerView(LayoutInflater inflater, ViewGroup container) {
        initView();
        initData();
        initListener();
    }

    public abstract void initView();

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void setShoopingCartNum(int num){
        shoppingCarCountView.setMessageCount(num);
    }

    protected void setShoopingCartNum(String num) {
        shoppingCarCountView.setMessageCount(num);
    }

    /**
     * Adds one to the number shown on the badge without asking CartManager. It skips the update
     * when the badge is empty or already shows the max_shopping_plus text, so a capped label is
     * never parsed. The text must otherwise be a plain integer, for example "3" becomes 4.
     */
    protected void addShopppintCart() {
        if (!shoppingCarCountView.getText().toString().contains(getResources().getString(R.string.max_shopping_plus)) &&
                !TextUtils.isEmpty(shoppingCarCountView.getText())) {
            int num = Integer.parseInt(shoppingCarCountView.getText().toString()) + 1;
            shoppingCarCountView.setMessageCount(num);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        listView.setOnScrollListener(mOnScrollListener);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the first row and hides the arrow right away instead of waiting for a
                // scroll callback.
                listView.setSelectionFromTop(0, 0);
                if (backArrow.getVisibility() == View.VISIBLE) {
                    backArrow.setVisibility(View.INVISIBLE);
                }
            }
        });
        shopingCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirect(SubjectsBaseActivity.this, ShoppingCartActivity.class, false, null);
            }
        });
    }

    protected class ScrollArrowListener implements AbsListView.OnScrollListener {

        /**
         * diff is how much of the screen height remains below the top of the list's first row. The
         * arrow is hidden while that exceeds half the screen. With a 1920 px screen, a top of -500
         * gives 1420 > 960, so the arrow is hidden; a top of -1200 gives 720, so it is shown.
         */
        private void updateBackArrow(float diff) {
            Log.e("diff", diff + "");
            if (diff > ScreenUtil.getScreenHeight(SubjectsBaseActivity.this) / 2) {
                backArrow.setVisibility(View.INVISIBLE);
            } else {
                backArrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (visibleItemCount > 0) {
                View firstVisibleItemView = view.getChildAt(0);
                if (firstVisibleItemView != null) {
                    // Only measured while row 0 is the first visible row; once it scrolls off, the
                    // arrow keeps its last state.
                    if (firstVisibleItem == 0) {
                        Log.e("top", firstVisibleItemView.getTop() + "");
                        int diff = ScreenUtil.getScreenHeight(SubjectsBaseActivity.this);
                        // getTop() is zero or negative as the list scrolls, so the sum shrinks
                        // from the full screen height as the user scrolls down.
                        updateBackArrow(diff + firstVisibleItemView.getTop());
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subject_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is consumed even when getShareItem returns null, so nothing further
        // handles the tap.
        boolean result = false;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save: {
                ShareItem shareItem = getShareItem();
                if (shareItem != null) {
                    shareItem.setImageUrl(shareItem.getImageUrl());
                    shareItem.setShareUrl(shareItem.getShareUrl());
                    shareItem.setTitle(shareItem.getTitle());
                    shareItem.setDescription(shareItem.getDescription());
                    ShareUtil shareUtil = new ShareUtil(this, shareItem);
                    // Opens sharing to every site type with the subclass-supplied title,
                    // description, image and link.
                    shareUtil.share2(SiteType.ALL);
                }
                result = true;
            }
            break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * A callback shape for subclasses that fill a row view for a given position and data item.
     */
    protected interface ItemBinder<T> {

        void bindItem(ViewGroup parent, View view, int position, T item);
    }
}
