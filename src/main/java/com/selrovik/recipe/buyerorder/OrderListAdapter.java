/*
 * Binds Ensure.StoreItem orders into OrderItemLayout rows, each given the shared action callback.
 * The state set through the setters (list, order type, checkable flag, operate-layout flag and the
 * selected map) is read only in getView, so a change shows only after the list redraws its rows.
 * While the operate layout is visible, each bound row reports its button styles to
 * OnOperateListener.
 */
package com.selrovik.recipe.buyerorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrovik.recipe.R;
import com.selrovik.recipe.shoppingcart.Ensure;
import com.selrovik.recipe.widget.OrderItemLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The buyer's orders, one OrderItemLayout each; a row's tag is the list's order type. With the
 * operate layout visible the rows hide their buttons and the listener gets them instead.
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Told about the rows picked.
     */
    public interface OnSelectionListener {
    }

    public interface OnOperateListener {
        void onButtonsChanged(ArrayList<OrderItemLayout.ButtonStyle> buttonStyles);
    }

    private final Context mContext;
    private final ItemClickListener.ActionCallback<Ensure.StoreItem> mCallback;
    private ArrayList<Ensure.StoreItem> mItems;
    private int mOrderType;
    private boolean mCheckable;
    private boolean mOperateLayoutVisible;
    /**
     * Keyed by StoreId; getView checks only containsKey, so the values are not read here.
     * setSelectedItems swaps in the caller's own map object.
     */
    private HashMap<Integer, Ensure.StoreItem> mSelectedItems = new HashMap<Integer, Ensure.StoreItem>();
    private OnOperateListener mOperateListener;

    public OrderListAdapter(Context context, ArrayList<Ensure.StoreItem> items, int orderType,
                            ItemClickListener.ActionCallback<Ensure.StoreItem> callback) {
        mContext = context;
        mItems = items;
        mOrderType = orderType;
        mCallback = callback;
    }

    public void setData(ArrayList<Ensure.StoreItem> items) {
        mItems = items;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    public void setOperateLayoutVisible(boolean visible) {
        mOperateLayoutVisible = visible;
    }

    public void setSelectedItems(HashMap<Integer, Ensure.StoreItem> selectedItems) {
        mSelectedItems = selectedItems;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        mOperateListener = listener;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard and relies on being called only
        // for positions below this count.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Ensure.StoreItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemLayout view = (OrderItemLayout) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, parent, false));
        Ensure.StoreItem item = getItem(position);
        // The order type is stored on the row as a String, e.g. type 2 becomes "2".
        view.setTag(String.valueOf(mOrderType));
        view.setData(item, mCallback);
        boolean selected = mSelectedItems.containsKey(item.StoreId);
        // The check mark shows only when rows are checkable and the store is selected. The second
        // argument carries the selection alone, e.g. a selected store with checking off gives
        // (false, true).
        view.setChecked(mCheckable && selected, selected);
        // When the bottom operate layout is visible, the row hides its own buttons and the
        // listener is given the row's button styles instead.
        view.setButtonsVisible(!mOperateLayoutVisible);
        if (mOperateLayoutVisible && mOperateListener != null) {
            mOperateListener.onButtonsChanged(view.getButtonStyles());
        }
        return view;
    }
}
