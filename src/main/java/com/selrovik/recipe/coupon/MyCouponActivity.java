package com.selrovik.recipe.coupon;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;

/**
 * The user's coupons, opened from the mine tab: each one's amount, what it needs and until when it
 * holds, and whether it was used or has expired.
 */
public class MyCouponActivity extends BaseListActivity<CouponData> {

    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout.setEmptyImage(0, R.string.coupon_empty);
    }

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Coupon.getList";
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    protected void bindItemView(View view, CouponData item, int position, boolean scrolling) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(getString(R.string.coupon_title, item.Amount, item.Title));
        ((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.coupon_condition, item.Condition, item.EndDate)
                + getResources().getStringArray(R.array.coupon_status)[item.Status]);
    }
}
