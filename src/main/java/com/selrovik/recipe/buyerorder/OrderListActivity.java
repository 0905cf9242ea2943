/*
 * Shows a buyer's orders as a sectioned list of store items, with tabs for order types 0 to 4. The
 * order type comes from the "type" intent extra and drives the title, tabs, dividers, countdown
 * and what the presenter loads. A presenter (DefaultCartPresenter unless createPresenter supplies
 * one) fetches the orders and reports back through onLoaded, onLoadFailed or onFailure. Row
 * buttons report through an ActionCallback that reopens the list, reloads it or shows a message.
 * Evaluation and refund broadcasts also trigger a reload, and a select-all control keeps a
 * selection map and a running total.
 */
package com.selrovik.recipe.buyerorder;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.common.widget.SectionListView;
import com.selrovik.common.widget.SlideTabView;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.shoppingcart.CartPresenter;
import com.selrovik.recipe.shoppingcart.CartView;
import com.selrovik.recipe.shoppingcart.DefaultCartPresenter;
import com.selrovik.recipe.shoppingcart.Ensure;
import com.selrovik.recipe.shoppingcart.TextFormatter;
import com.selrovik.recipe.widget.OrderItemLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListActivity extends BaseActivity implements CartView {
    protected SectionListView listView;
    protected Context context;
    protected OrderListAdapter adapter;
    protected ArrayList<Ensure.StoreItem> storeItems;
    private View footer;
    private LoadingLayout loadingLayout;
    private ProgressDialog progressDialog;
    /**
     * Values 0 to 5 pick the title and tab. Values above 100 also occur (onLoaded checks 101), and
     * onAction subtracts 100 before reopening the list, so 102 becomes 2.
     */
    protected int orderType;
    /**
     * Replaced by initPresenter, which destroys the previous presenter first.
     */
    private CartPresenter<CartView, Ensure> presenter;

    private ImageView allCheck;
    private TextView allPrice;
    private TextView notice;
    private TextView gotoPay;

    private boolean allSelected;
    /**
     * Selected store items keyed by StoreId. A second item with the same StoreId replaces the
     * first, so the map size counts distinct StoreIds.
     */
    private HashMap<Integer, Ensure.StoreItem> selectedItems = new HashMap<>();
    /**
     * Sum of SubAmount over the items added by selectItem. It is reset to 0 on every select-all
     * tap.
     */
    private float totalPrice;
    private boolean loggedIn;
    /**
     * Only message 0 is ever posted; onLoaded and onDestroy remove it so that a single
     * minute-by-minute chain runs.
     */
    private Handler countdownHandler;
    private BroadcastReceiver receiver;
    private LinearLayout operateLayout;
    protected LinearLayout secondLayout;
    private TextView operateView1;
    private TextView operateView2;
    private TextView operateView3;
    /**
     * The three operate TextViews in slot order, matched by position to the three ButtonStyles in
     * setOperateButtons.
     */
    private ArrayList<TextView> operateViews = new ArrayList<>();
    private SlideTabView tabView;
    private FrameLayout emptyViewLayout;
    private ItemClickListener.ActionCallback<Ensure.StoreItem> actionCallback;
    private OrderListAdapter.OnSelectionListener adapterListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initTitle stores the "type" extra in orderType; the receiver registered next stays
        // registered until onDestroy.
        initTitle();
        initReceiver();
        setContentView(R.layout.shopping_cart_activity);
    }

    public boolean isDividerEnabled() {
        // Type 1 lists get no divider; every other type gets an 8dp divider (see onFindViews).
        return orderType == 1 ? false : true;
    }

    private void initTitle() {
        String title;
        // orderlist_text must hold at least five entries, because case 5 reads strings[4] and
        // cases 1 to 4 read strings[0] to strings[3].
        String[] strings = context.getResources().getStringArray(R.array.orderlist_text);
        // When the extra is missing, the type defaults to 1.
        orderType = getIntent().getIntExtra("type", 1);
        // Types 0 to 4 all end with the my_order title. Type 5 uses the fifth orderlist_text
        // entry, and any other type, such as 101, shows order_detail.
        switch (orderType) {
            case 0:
                title = context.getResources().getString(R.string.my_order);
                break;
            case 1:
                title = strings[0];
                title = context.getResources().getString(R.string.my_order);
                break;
            case 2:
                title = strings[1];
                title = context.getResources().getString(R.string.my_order);
                break;
            case 3:
                title = strings[2];
                title = context.getResources().getString(R.string.my_order);
                break;
            case 4:
                title = strings[3];
                title = context.getResources().getString(R.string.my_order);
                break;
            case 5:
                title = strings[4];
                break;
            default:
                title = getString(R.string.order_detail);
                break;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private void initReceiver() {
        // Removing the earlier receiver first stops onNewIntent from leaving two registered side
        // by side.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Both actions reload the current type with old rows cleared.
                // RequestRefundActivity sends "Request_Refund_Sucess" after a refund request
                // returns tag 200.
                if ("EVALUATE_GOODS_SUCESS".equals(action)) {
                    refresh();
                } else if ("Request_Refund_Sucess".equals(action)) {
                    refresh();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("EVALUATE_GOODS_SUCESS");
        filter.addAction("Request_Refund_Sucess");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that initTitle and initTabView read the new "type" extra;
        // initPresenter then reloads with it.
        setIntent(intent);
        initTitle();
        initReceiver();
        initTabView();
        initPresenter();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        initTabView();
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The reload button on the failure screen reloads the current type and clears old rows.
        loadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders(orderType, true);
            }
        });
        footer = findViewById(R.id.footer);
        emptyViewLayout = (FrameLayout) findViewById(R.id.empty_view_layout);
        emptyViewLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

        listView = (SectionListView) findViewById(R.id.listview);
        operateLayout = (LinearLayout) findViewById(R.id.operateLayout);
        operateView1 = (TextView) findViewById(R.id.operate1);
        operateView2 = (TextView) findViewById(R.id.operate2);
        operateView3 = (TextView) findViewById(R.id.operate3);
        operateViews.add(operateView1);
        operateViews.add(operateView2);
        operateViews.add(operateView3);
        allCheck = (ImageView) findViewById(R.id.allcheck);
        allPrice = (TextView) findViewById(R.id.allprice);
        notice = (TextView) findViewById(R.id.notice);
        notice.setVisibility(View.GONE);
        gotoPay = (TextView) findViewById(R.id.gotopay);
        // Starts empty; each successful onLoaded replaces it with the loaded list.
        storeItems = new ArrayList<>();
        actionCallback = new ItemClickListener.ActionCallback<Ensure.StoreItem>() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void onAction(int action, Ensure.StoreItem item, Object result) {
                // Every outcome first hides the progress dialog.
                dismissProgressDialog();
                switch (action) {
                    // Actions 0 and 7 reopen this list for the current type. A type above 100 is
                    // reduced by 100 first, so 103 reopens type 3.
                    case 0:
                    case 7: {
                        Bundle bundle = new Bundle();
                        orderType = orderType > 100 ? orderType - 100 : orderType;
                        bundle.putInt("type", orderType);
                        IntentUtil.redirect(context, OrderListActivity.class, false, bundle);
                        break;
                    }
                    // Action 8 reloads in place, action 3 opens the list at type 4, and any other
                    // action is ignored.
                    case 8:
                        refresh();
                        break;
                    case 3: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 4);
                        IntentUtil.redirect(context, OrderListActivity.class, false, bundle);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onError(int code, Ensure.StoreItem item, Object result) {
                dismissProgressDialog();
                // The result is cast to String, so callers must pass a String message or null
                // here.
                String message = (String) result;
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int code, Ensure.StoreItem item, Object result) {
                dismissProgressDialog();
                String message = (String) result;
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Unlike onError, a failure also reloads the list.
                refresh();
            }
        };
        // The adapter gets orderType as it is now; onLoaded passes the current type again with
        // setOrderType after each load.
        adapter = new OrderListAdapter(context, storeItems, orderType, actionCallback);
        adapter.setCheckable(isCheckable());
        adapter.setOperateLayoutVisible(isOperateLayoutVisible());
        adapter.setOnOperateListener(new OrderListAdapter.OnOperateListener() {
            @Override
            public void onButtonsChanged(ArrayList<OrderItemLayout.ButtonStyle> buttonStyles) {
                setOperateButtons(buttonStyles);
            }
        });
        // The header and footer hooks return null here, so nothing is added unless a subclass
        // overrides them.
        View headerView = createHeaderView();
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        View footerView = createFooterView();
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        listView.setAdapter(adapter);
        // The divider height is converted from dp to pixels; with no divider the height is set to
        // 0.
        if (isDividerEnabled()) {
            ColorDrawable drawable = new ColorDrawable(getViewContext().getResources().getColor(R.color.veeeeee));
            listView.setDivider(drawable);
            listView.setDividerHeight(PhoneInfoUtil.dip2px(context, 8));
        } else {
            listView.setDividerHeight(PhoneInfoUtil.dip2px(context, 0));
        }
        loggedIn = isLoggedIn();

        footer.setVisibility(View.GONE);
        initProgressDialog();

        // Every minute, counts down the remaining time of each order and drops unpaid orders that have expired
        countdownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A null list ends the chain, because the next tick is posted only inside this
                // branch.
                if (storeItems != null) {
                    Ensure.StoreItem item;
                    for (int i = 0; i < storeItems.size(); i++) {
                        item = storeItems.get(i);
                        // Each tick takes 60 seconds off. For example, RemainTime 90 becomes 30
                        // and then -30 on the next tick; at that point an order with OrderStatus
                        // 10 is clamped to 0 and removed.
                        item.RemainTime -= 60;
                        if (item.RemainTime <= 0 && item.OrderStatus == 10) {
                            item.RemainTime = 0;
                            // Only a DefaultCartPresenter is told about the expiry; any other
                            // presenter sees only the row removal.
                            if (presenter instanceof DefaultCartPresenter) {
                                ((DefaultCartPresenter) presenter).onOrderExpired(item);
                            }
                            storeItems.remove(item);
                            // Removing an item shifts the later items left by one, so the index
                            // steps back to check the item that moved into slot i.
                            i--;
                        }
                    }
                    adapter.setData(storeItems);
                    adapter.notifyDataSetChanged();
                    // Posting again here keeps the one-minute cycle going after each tick.
                    countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(0), 1000 * 60);
                }
                return false;
            }
        });

        // Triggers the first load once the views, adapter and handler all exist.
        initPresenter();
    }

    private void initTabView() {
        // Tabs appear only for types 0 to 4. Tab positions equal type numbers, so
        // setSelectPos(orderType) highlights the matching tab.
        if (orderType == 0 ||
                orderType == 1 ||
                orderType == 3 ||
                orderType == 2 ||
                orderType == 4) {
            tabView = (SlideTabView) findViewById(R.id.myTabView);
            tabView.setVisibility(View.VISIBLE);
            String[] strings = context.getResources().getStringArray(R.array.orderlist_title);
            // Reading the extra again overrides any type picked from a tab, so a new intent resets
            // the tab to the intent's type.
            orderType = getIntent().getIntExtra("type", 1);
            tabView.addTextTab(strings);
            tabView.setSlideTabItemClickListener(new SlideTabView.SlideTabItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // Tapping the tab already shown does nothing; another tab switches orderType
                    // and reloads with old rows cleared.
                    if (position != orderType) {
                        orderType = position;
                        loadOrders(orderType, true);
                    }
                }
            });
            tabView.setSelectPos(orderType);
        }
    }

    /**
     * Overridable hooks: item clicks are on, checkboxes are on and the bottom operate bar is off.
     */
    public boolean isItemClickEnabled() {
        return true;
    }

    public boolean isCheckable() {
        return true;
    }

    public boolean isOperateLayoutVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only message 0 is ever posted, so removing it stops the countdown chain.
        countdownHandler.removeMessages(0);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The back key cancels the dialog, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void initPresenter() {
        if (presenter != null) {
            // The old presenter is destroyed before a new one is attached, so only one presenter
            // feeds this view.
            presenter.destroy();
        }

        presenter = createPresenter();
        // createPresenter returns null here, so DefaultCartPresenter is used unless a subclass
        // overrides the hook.
        if (presenter == null) {
            presenter = new DefaultCartPresenter();
        }
        // attach must come before load, because loaders such as BuyerGoodsLoader call getView()
        // inside load.
        presenter.attach(this);
        loadOrders(orderType, true);
    }

    public CartPresenter<CartView, Ensure> createPresenter() {
        return null;
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingLayout.startLoading();
    }

    private void hideLoading() {
        loadingLayout.stopLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyViewLayout.setVisibility(View.VISIBLE);
        emptyViewLayout.setClickable(true);
        new TextFormatter().setupEmptyView(emptyViewLayout, R.drawable.bg_no_storew_shopping, 0);
    }

    private void hideEmptyView() {
        emptyViewLayout.setVisibility(View.GONE);
    }

    public void loadOrders(int orderType, boolean clearOldData) {
        showLoading();
        // The type is passed as a string tag, so 2 becomes "2". clearOldData is false only from
        // the end-of-list scroll load.
        presenter.load(orderType + "", clearOldData);
    }

    private void refresh() {
        loadOrders(orderType, true);
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        allCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips allSelected and rebuilds the selection from scratch. Deselecting
                // leaves an empty map and a total of 0; selecting adds every store item.
                allSelected = !allSelected;
                selectedItems.clear();
                totalPrice = 0;
                if (allSelected) {
                    for (int i = 0; i < storeItems.size(); i++) {
                        selectItem(storeItems.get(i).StoreId, storeItems.get(i));
                    }
                }
                refreshSelection();
            }
        });

        gotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        adapterListener = new OrderListAdapter.OnSelectionListener() {
        };
        adapter.setOnSelectionListener(adapterListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // End-of-list paging: when scrolling stops with the last row visible, only type 0
                // loads more and keeps the existing rows.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (orderType == 0) {
                        loadOrders(orderType, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });
    }

    private void updateAllSelected() {
        // Two empty collections count as all selected.
        allSelected = selectedItems.size() == storeItems.size() ? true : false;
    }

    private void refreshSelection() {
        updateAllSelected();
        if (allSelected) {
            allCheck.setImageResource(R.drawable.btn_selected);
        } else {
            allCheck.setImageResource(R.drawable.btn_unselected);
        }
        // Adds the first store item's ShippingFee once, so 30 selected plus a fee of 5 shows 35.
        // storeItems must not be empty here.
        updatePriceText(totalPrice + storeItems.get(0).ShippingFee);
        adapter.setSelectedItems(selectedItems);
        adapter.notifyDataSetChanged();
    }

    private void selectItem(int key, Ensure.StoreItem storeItem) {
        selectedItems.put(key, storeItem);
        // SubAmount is read back from the map after the put, which is the item just stored.
        totalPrice += selectedItems.get(key).SubAmount;
    }

    private void updatePriceText(float price) {
        allPrice.setText(context.getString(R.string.all_price) + TextFormatter.formatPrice(price));
    }

    private boolean isLoggedIn() {
        int userId = RecipeApplication.instance.getUserId();
        String token = RecipeApplication.instance.getSign();
        // Counts as logged in only with a positive user id and a non-empty sign.
        return userId > 0 && !TextUtils.isEmpty(token) ? true : false;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onLoaded(Ensure data) {
        hideLoading();
        // Non-empty data replaces storeItems. Empty data shows the empty view unless noMoreItem is
        // set; in that case the rows already shown stay and a toast says loading is complete.
        if (data.items != null && data.items.size() != 0) {
            hideEmptyView();
            storeItems = data.items;
            adapter.setOrderType(orderType);
            // Only types 0, 1 and 101 run the countdown. Removing message 0 first restarts the
            // one-minute wait and keeps a single chain.
            if (orderType == 0 || orderType == 1 || orderType == 101) {
                countdownHandler.removeMessages(0);
                countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(0), 1000 * 60);
            }
            if(isItemClickEnabled()) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The row view's tag holds its type as text, and 100 is added before
                        // details open, so tag "2" opens type 102. The click position i indexes
                        // storeItems directly.
                        int type = Integer.parseInt(view.getTag().toString());
                        OrderDetailActivity.start(context, storeItems.get(i).OrderSn, type + 100);
                    }
                });
            }
            adapter.setData(storeItems);
            adapter.notifyDataSetChanged();
        } else if (!data.noMoreItem) {
            showEmptyView();
        } else {
            Toast.makeText(this, R.string.load_data_complete, Toast.LENGTH_SHORT).show();
        }
    }

    public View createHeaderView() {
        return null;
    }

    public View createFooterView() {
        return null;
    }

    @Override
    public void onLoadFailed(int code, String message) {
        hideLoading();
        // hideLoading stops the animation; the layout is then shown again on white in its failed
        // state, and its reload button calls loadOrders.
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.white));
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.failedLoading();
    }

    @Override
    public void onFailure(String message) {
        // A failure without a code is reported as code 0.
        onLoadFailed(0, message);
    }

    public void setOperateButtons(ArrayList<OrderItemLayout.ButtonStyle> buttonStyles) {
        // A null or empty list leaves the buttons unchanged; any count other than three throws.
        if (buttonStyles != null && buttonStyles.size() != 0) {
            if (buttonStyles.size() != 3) {
                throw new IllegalStateException("must has three ButtonStyles");
            }
            // The bar is made visible only when isOperateLayoutVisible is true, but the buttons
            // are configured either way.
            if (isOperateLayoutVisible()) {
                operateLayout.setVisibility(View.VISIBLE);
            }
            for (OrderItemLayout.ButtonStyle buttonStyle : buttonStyles) {
                // The slot comes from indexOf, which returns the first equal entry in the list.
                int index = buttonStyles.indexOf(buttonStyle);
                TextView view = operateViews.get(index);
                // Style 0 hides the button but keeps its space, style 1 gets the orange look, and
                // any other style gets the plain look.
                if (buttonStyle.style == 0) {
                    view.setVisibility(View.INVISIBLE);
                    continue;
                }
                view.setVisibility(View.VISIBLE);
                view.setText(buttonStyle.text);
                if (1 == buttonStyle.style) {
                    view.setBackgroundResource(R.drawable.order_control_orange_bg);
                    view.setTextColor(getViewContext().getResources().getColor(R.color.common_orange));
                } else {
                    view.setBackgroundResource(R.drawable.order_control_bg);
                    view.setTextColor(getViewContext().getResources().getColor(R.color.v333333));
                }
                view.setOnClickListener(buttonStyle.onClickListener);
            }
        }
    }
}
