/*
 * Shows the order list fetched from the store order list URL, filtered by two drop-downs: order
 * status on the left tab and shipping type on the right. Each drop-down's selected id goes into
 * the adapter's query parameters. Picking an entry stores its id, rebuilds the parameters and
 * reloads the list. The status entries arrive with each list response in its allTypeCount array,
 * while the shipping entries come from paired string-array resources. Two local broadcasts keep
 * the list current: one marks a single order as shipped in place, and the other triggers a reload.
 * Each row draws the order's goods, status controls through OrderActionHelper, and a button that
 * opens a chat with the consignee.
 */
package com.selrovik.recipe.storemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.MessageChatActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.adapter.FilterAdapter;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.HDFilterData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.Goods;
import com.selrovik.recipe.shoppingcart.TextFormatter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManagerActivity extends BaseActivity {
    private View topLineView;
    private LinearLayout header;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView leftText;
    private TextView rightText;
    private DropDownMenu dropMenu;
    private FilterAdapter statusAdapter;
    private FilterAdapter typeAdapter;
    private DataListLayout dataListLayout;
    private OrderListAdapter orderAdapter;
    /**
     * Starts empty and is filled from each list response's allTypeCount array in parseItems, so
     * the status drop-down has no entries until the first load returns.
     */
    private List<HDFilterData> statusFilterList;
    /**
     * Built once from resources in initTypeFilter; onFindViews reads its first entry for the right
     * tab's initial label.
     */
    private ArrayList<HDFilterData> typeFilterList;
    private BroadcastReceiver orderEnsureReceiver;
    /**
     * Placeholder bitmap handed to every goods row; stays null if the drawable lookup returned
     * null.
     */
    private Bitmap defaultBitmap;
    /**
     * Which drop-down was last opened: 1 for the status list on the left tab, 2 for the
     * shipping-type list on the right. It lets a second tap on the same tab close the menu instead
     * of reopening it.
     */
    private int tabState = 1;
    /**
     * Current filter ids sent as orderStatus and shippingType; both start at "0" and change only
     * when the user picks a filter entry.
     */
    private String statusId = "0";
    private String typeId = "0";
    private Context context;


    /**
     * 加载订单状态下拉列表
     */
    private void initStatusFilter() {
        // The same list object is handed to statusAdapter and later refilled in place by
        // parseItems, which then notifies that adapter.
        statusFilterList = new ArrayList<>();
        statusAdapter = new FilterAdapter(OrderManagerActivity.this, statusFilterList);
        statusAdapter.setOnFilterSelectListener(new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int position) {
                // On a pick, the id is recorded, the menu is closed, fresh params are pushed into
                // the adapter and the list is reloaded. The params must be rebuilt here because
                // buildQueryParams reads statusId only at call time.
                statusId = statusFilterList.get(position).getId();
                dropMenu.dismiss();
                orderAdapter.setParams(buildQueryParams());
                dataListLayout.reload();
                leftText.setText(statusFilterList.get(position).getTitle());
            }
        });
    }

    /**
     * 加载运送方式下拉列表
     */
    private void initTypeFilter() {
        typeFilterList = new ArrayList<>();
        // The two arrays are paired by index: data supplies titles and ids supplies ids. If ids is
        // shorter than data, the loop throws ArrayIndexOutOfBoundsException; extra ids are
        // ignored.
        String[] data = getResources().getStringArray(R.array.order_type);
        String[] ids = getResources().getStringArray(R.array.order_type_int);
        for (int i = 0; i < data.length; i++) {
            HDFilterData filterData = new HDFilterData();
            filterData.setId(ids[i]);
            filterData.setTitle(data[i]);
            // Only the first entry starts selected, matching the right tab label that onFindViews
            // takes from entry 0.
            if (i == 0) {
                filterData.setSelect(true);
            }
            typeFilterList.add(filterData);
        }
        typeAdapter = new FilterAdapter(OrderManagerActivity.this, typeFilterList);
        typeAdapter.setOnFilterSelectListener(new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int position) {
                // Same sequence as the status filter, but it updates typeId and the right tab
                // label.
                typeId = typeFilterList.get(position).getId();
                dropMenu.dismiss();
                orderAdapter.setParams(buildQueryParams());
                dataListLayout.reload();
                rightText.setText(typeFilterList.get(position).getTitle());
            }
        });

    }


    /**
     * Inflates a fresh goods row with no parent; the cast requires the root of store_order_goods
     * to be a StoreOrderGoodsLayout, otherwise it throws ClassCastException.
     */
    private StoreOrderGoodsLayout createGoodsLayout() {
        return (StoreOrderGoodsLayout) View.inflate(this, R.layout.store_order_goods, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for OrderListAdapter's constructor, its row listeners and the item-click handler.
        context = this;
        // Handles ORDER_ENSURE_SUCESS by updating the matching order in place instead of
        // reloading. The first order whose OrderSn equals the parsed orderid gets status "60" and
        // the shipping info from the broadcast.
        orderEnsureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("ORDER_ENSURE_SUCESS".equals(action)) {
                    // A missing or non-numeric orderid extra makes parseInt throw
                    // NumberFormatException.
                    int orderid = Integer.parseInt(intent.getStringExtra("orderid"));
                    ArrayList<StoreOrder> data = (ArrayList<StoreOrder>) orderAdapter.getDataList();
                    // Stops at the first match. Example: orderid "1001" with rows 1000, 1001 and
                    // 1002 changes only the second row. If nothing matches, no data changes but
                    // the list is still redrawn.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).OrderSn == orderid) {
                            data.get(i).OrderStatus = "60";
                            data.get(i).ShippingInfo = intent.getStringExtra("shippinginfo");
                            break;
                        }
                    }
                    orderAdapter.notifyDataChanged();
                }
            }
        };
        // Both receivers use LocalBroadcastManager, so only broadcasts sent within this app's
        // process reach them; onDestroy unregisters both.
        IntentFilter ensureFilter = new IntentFilter("ORDER_ENSURE_SUCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(orderEnsureReceiver, ensureFilter);
        IntentFilter orderchanegfilter = new IntentFilter();
        orderchanegfilter.addAction("order_chagne");
        // orderChangeReceiver is a field initialised when the activity object is constructed, so
        // it is already non-null here even though it is declared further down.
        LocalBroadcastManager.getInstance(this).registerReceiver(orderChangeReceiver, orderchanegfilter);
        // Both filters are built before the content view is set; onFindViews reads
        // typeFilterList.get(0), so the type list has to exist by then.
        initStatusFilter();
        initTypeFilter();
        // The cast requires shoping_default to be a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
                R.drawable.shoping_default);
        defaultBitmap = d != null ? d.getBitmap() : null;
        setContentView(R.layout.activity_goods_manager);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // getSupportActionBar returns null when the theme has no action bar, and the setup is then
        // skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.ic_main_logo);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.order_mangger));
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        topLineView = findViewById(R.id.top_line_view);
        header = (LinearLayout) findViewById(R.id.header);
        // The header stays hidden until a load returns at least one order (see onLoadResults).
        header.setVisibility(View.GONE);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        leftText = (TextView) findViewById(R.id.left_tv);
        // The left tab starts active: first order_status title, orange text and the 'on' arrow,
        // matching tabState's initial value 1.
        leftText.setText(getResources().getStringArray(R.array.order_status)[0]);
        leftArrow = (ImageView) findViewById(R.id.left_arraw);
        leftArrow.setImageResource(R.drawable.ico_group_arrow_down_on);
        leftText.setTextColor(getResources().getColor(R.color.common_orange));
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        rightText = (TextView) findViewById(R.id.right_tv);
        // The right tab starts inactive with the first shipping-type title and the plain down
        // arrow.
        rightText.setText(typeFilterList.get(0).getTitle());
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        rightArrow.setImageResource(R.drawable.ico_group_arrow_down);
        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        // The adapter is created with the initial "0"/"0" params, and loading starts straight
        // away.
        orderAdapter = new OrderListAdapter(buildQueryParams());
        dataListLayout.setEmptyImage(R.drawable.bg_no_storew_shopping, 0);
        dataListLayout.setAdapter(orderAdapter);
        dataListLayout.startLoad();
        // The tab click handlers dereference dropMenu, so it must exist before any tab is tapped.
        initDropMenu();
    }

    /**
     * Returns a new map on each call, built from the current statusId and typeId. Example: after
     * picking a status whose id is "3", it yields orderStatus=3 and shippingType=0.
     */
    private HashMap<String, String> buildQueryParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderStatus", statusId);
        params.put("shippingType", typeId);
        return params;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        dataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped order, using position directly as an
                // index into the adapter's data list.
                StoreOrderDetailActivity.start(context, orderAdapter.getDataList().get(position).OrderSn);
            }
        });
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the menu is showing the status list, the tap closes it. Otherwise the tap
                // highlights the left tab, resets the right tab and shows the status list.
                // tabState changes only when the adapter exists.
                if (dropMenu.isShowing() && tabState == 1) {
                    leftArrow.setImageResource(R.drawable.ico_group_arrow_down_on);
                    dropMenu.dismiss();
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.common_black));
                    rightArrow.setImageResource(R.drawable.ico_group_arrow_down);
                    leftText.setTextColor(getResources().getColor(R.color.common_orange));
                    leftArrow.setImageResource(R.drawable.ico_group_arrow_up_on);
                    if (statusAdapter != null) {
                        dropMenu.setAnchor(leftLayout);
                        dropMenu.show(statusAdapter);
                        tabState = 1;
                    }
                }
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left tab for the shipping-type list, using tabState 2.
                if (dropMenu.isShowing() && tabState == 2) {
                    rightArrow.setImageResource(R.drawable.ico_group_arrow_down_on);
                    dropMenu.dismiss();
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.common_orange));
                    rightArrow.setImageResource(R.drawable.ico_group_arrow_up_on);
                    leftText.setTextColor(getResources().getColor(R.color.common_black));
                    leftArrow.setImageResource(R.drawable.ico_group_arrow_down);
                    if (typeAdapter != null) {
                        dropMenu.setAnchor(leftLayout);
                        dropMenu.show(typeAdapter);
                        tabState = 2;
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_search is handled here; it opens the order search screen without finishing
        // this one. Every other item falls through to the base class.
        switch (item.getItemId()) {
            case R.id.action_search: {
                IntentUtil.redirect(this, StoreOrderSearchActivity.class, false, null);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initDropMenu() {
        dropMenu = new DropDownMenu(OrderManagerActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers registered in onCreate before the base teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderEnsureReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderChangeReceiver);
        super.onDestroy();
    }

    /**
     * Any order_chagne broadcast, whatever its extras, triggers a full reload through load(true).
     */
    private BroadcastReceiver orderChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderAdapter.load(true);
        }
    };

    /**
     * Loads StoreOrder rows with the current filter params and refills the status drop-down from
     * the same response.
     */
    private class OrderListAdapter extends DataListAdapter<StoreOrder> {

        public OrderListAdapter(HashMap<String, String> urlParams) {
            // The map passed in is the starting query; filter changes replace it through
            // setParams.
            super(context, ApiUrls.getStoreOrderListUrl(), urlParams, 20);
        }

        @Override
        protected String getListKey() {
            return "items";
        }

        @Nullable
        @Override
        protected Collection<StoreOrder> parseItems(JSONObject jsonObject) {
            // When a response carries allTypeCount, that array replaces the status entries
            // wholesale. A response without it leaves the previous entries. The order items
            // themselves are still parsed by the base class.
            if (jsonObject != null) {
                JSONArray allTypeCount = jsonObject.optJSONArray("allTypeCount");
                if (allTypeCount != null) {
                    statusFilterList.clear();
                    statusFilterList.addAll(JsonUtil.jsonArrayStringToList(allTypeCount.toString(), HDFilterData.class));
                }
            }
            return super.parseItems(jsonObject);
        }

        @Override
        public void onLoadResults(DataListResults<StoreOrder> results, boolean refresh) {
            // The header is shown and the status drop-down redrawn only when the load returned at
            // least one order. An empty result leaves the header as it was and does not redraw the
            // status list, even if parseItems changed it.
            if (results != null && results.count > 0) {
                header.setVisibility(View.VISIBLE);
                statusAdapter.notifyDataSetChanged();
            }
            super.onLoadResults(results, refresh);
        }

        @Override
        public View createView(ViewGroup viewGroup, int i) {
            return getLayoutInflater().inflate(R.layout.store_order_layout, viewGroup, false);
        }

        @Override
        public void bindView(View view, final StoreOrder order, int i, boolean b) {
            // A recycled row reuses the holder stored in its tag. A view without a tag gets a new
            // holder whose child views are looked up once and then stored in the tag.
            final OrderItemHolder holder = view.getTag() == null ? new OrderItemHolder() : (OrderItemHolder) view.getTag();
            if (view.getTag() == null) {
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.statusView = (OrderStatusControl) view.findViewById(R.id.orderstatus);
                holder.goodsLayout = (LinearLayout) view.findViewById(R.id.goods_layout);
                holder.summaryView1 = (TextView) view.findViewById(R.id.summary1);
                holder.summaryView2 = (TextView) view.findViewById(R.id.summary2);
                holder.contactView = (TextView) view.findViewById(R.id.contact_ta);
                holder.noticeView = (TextView) view.findViewById(R.id.orderNotice);
                view.setTag(holder);
            }

            holder.nameView.setText(TextFormatter.format(context, R.string.order_num_maohao, order.OrderSn + ""));
            // A new OrderActionHelper is built on every bind for this order and its status
            // control; its listener redraws the list when the order changes.
            new OrderActionHelper(OrderManagerActivity.this, new OrderManagerActivity.OrderManagerActionListener(), holder.statusView, order).bindNotice(holder.noticeView);
            // Recycled rows still hold the previous order's goods views, so they are cleared
            // before the current goods are added.
            holder.goodsLayout.removeAllViews();
            if (order.Goods != null && order.Goods.size() != 0) {
                Goods goods;
                for (int j = 0; j < order.Goods.size(); j++) {
                    goods = order.Goods.get(j);
                    StoreOrderGoodsLayout goodsLayout = createGoodsLayout();
                    goodsLayout.setGoodsInfo(
                            goods.CoverUrl,
                            defaultBitmap,
                            goods.Title, goods.DealPrice + "",
                            order.ShippingInfo, goods.GoodsNum + ""
                    );
                    // Status is parsed only when present; a non-numeric OrderStatus throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(order.OrderStatus)) {
                        goodsLayout.setStatus(Integer.parseInt(order.OrderStatus), goods.IsComment);
                    }
                    holder.goodsLayout.addView(goodsLayout);
                }
                holder.summaryView1.setText(R.string.order_item_type);
                holder.summaryView2.setText(order.OrderType);

                // A zero ConsigneeUserId does nothing. The signed-in user's own id shows a toast
                // instead of a chat. Any other id opens the chat, passing the id as a string and
                // the nickname.
                holder.contactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        int userId = order.ConsigneeUserId;
                        if (userId != 0) {
                            if (RecipeApplication.instance.isCurrentUser(userId)) {
                                Toast.makeText(v.getContext(), R.string.chat_self, Toast.LENGTH_SHORT).show();
                            } else {
                                bundle.putString("userid", userId + "");
                                bundle.putString("username", order.ConsigneeNickName);
                                IntentUtil.redirect(OrderManagerActivity.this, MessageChatActivity.class, false, bundle);
                            }
                        }
                    }
                });
            } else {
                // Orders without goods clear the summary texts and the contact listener, so a
                // recycled row keeps neither the previous order's text nor its click target.
                holder.summaryView1.setText("");
                holder.summaryView2.setText("");
                holder.contactView.setOnClickListener(null);
            }
        }

        /**
         * Holds a row's child views so findViewById runs only on the first bind of each view.
         */
        class OrderItemHolder {
            public TextView nameView;
            public OrderStatusControl statusView;
            public LinearLayout goodsLayout;
            public TextView summaryView1;
            public TextView summaryView2;
            public TextView contactView;
            public TextView noticeView;
        }
    }

    /**
     * Bridges OrderActionHelper to this list: any order change redraws the rows.
     */
    private class OrderManagerActionListener implements OrderActionHelper.OrderActionListener {

        @Override
        public void onOrderChanged(StoreOrder order) {
            orderAdapter.notifyDataChanged();
        }

        @Override
        public void onOrderRemoved(StoreOrder order) {

        }
    }
}
