/*
 * The owning screen builds one helper per shown order and calls bindNotice, which reads the
 * order's status code and puts either a ship button or a status notice on the OrderStatusControl.
 * The ship button opens a dialog whose input is filled by hand or by the nested ScanFragment,
 * which starts the scanner and writes the number it returns into that same EditText. Confirming a
 * non-blank number sends it with the order number as an authenticated request. On a 200 reply the
 * helper updates the shared StoreOrder in place before broadcasting and calling the listener, so
 * both see the new status and shipping info.
 */
package com.selrovik.recipe.storemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.util.DialogUtil;

import java.util.HashMap;

/**
 * Shows a seller's order's state and offers what the seller can do to it: a paid order ("20") is
 * shipped with a tracking number, typed in or scanned. Once the server took it the order is "60",
 * "ORDER_ENSURE_SUCESS" is broadcast in the app with "orderid" and "shippinginfo", and the listener is told.
 */
public class OrderActionHelper {
    /**
     * ScanFragment starts the scanner with this code and fills the input only for a result with
     * the same code.
     */
    private static final int REQUEST_SCAN = 300;

    /**
     * Callbacks to the screen that owns the order; onOrderChanged receives the very StoreOrder
     * given to the constructor, already updated.
     */
    public interface OrderActionListener {
        void onOrderChanged(StoreOrder order);

        void onOrderRemoved(StoreOrder order);
    }

    private final Activity mActivity;
    private final OrderActionListener mListener;
    private final OrderStatusControl mStatusView;
    /**
     * Held by reference, not copied: ship() writes OrderStatus, LogisticsCode and ShippingInfo
     * into the caller's object.
     */
    private final StoreOrder mOrder;

    public OrderActionHelper(Activity activity, OrderActionListener listener, OrderStatusControl statusView, StoreOrder order) {
        mActivity = activity;
        mListener = listener;
        mStatusView = statusView;
        mOrder = order;
    }

    public void bindNotice(TextView noticeView) {
        // A null or empty status counts as 0, which falls to the default case and shows the
        // cancelled notice; "60" becomes 60.
        int status = TextUtils.isEmpty(mOrder.OrderStatus) ? 0 : Integer.parseInt(mOrder.OrderStatus);
        // Only a shipped order shows its shipping info here; every other status sets empty text,
        // so a reused view keeps no old text.
        noticeView.setText(status == 60 ? mOrder.ShippingInfo : "");
        switch (status) {
            case 20:
                // Style 2 is not 1, so OrderStatusControl shows the ship button highlighted rather
                // than grey.
                mStatusView.showSingleButton(R.string.ship_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShipDialog();
                    }
                }, 2);
                break;
            case 10:
                mStatusView.setNotice(R.string.order_status_unpaid);
                break;
            case 30:
                mStatusView.setNotice(R.string.order_status_refund);
                // Only the refund case changes the notice colour.
                mStatusView.setNoticeColor(mActivity.getResources().getColor(R.color.common_orange));
                break;
            case 60:
                mStatusView.setNotice(R.string.order_status_shipped);
                break;
            case 70:
                mStatusView.setNotice(R.string.order_status_received);
                break;
            // Covers 0 (no status) and any code not listed above, such as 40.
            default:
                mStatusView.setNotice(R.string.order_status_cancelled);
                break;
        }
    }

    private void showShipDialog() {
        final DialogUtil.RecipeDialog dialog = new DialogUtil.RecipeDialog(mActivity, R.layout.dialog_ship_order);
        // The scan button and the OK handler both use this one input, so a scanned number is what
        // OK sends.
        final EditText numberEdit = dialog.getInput();
        dialog.getOtherButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the helper's activity to be a FragmentActivity whenever the
                // scan button is used.
                ScanFragment.scan((FragmentActivity) mActivity, numberEdit);
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberEdit.getText().toString().trim();
                // The number is trimmed first, so an input of only spaces gets the toast and the
                // dialog stays open.
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(mActivity, R.string.input_tracking_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the request starts, so a failure shows only as a toast.
                dialog.dismiss();
                ship(number);
            }
        });
        dialog.show();
    }

    private void ship(String number) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderSn", String.valueOf(mOrder.OrderSn));
        params.put("LogisticsCode", number);
        HttpTask task = new AuthHttpTask(mActivity).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                // A non-200 reply shows the server's errormsg and leaves the order untouched.
                if (data.getStatus() != 200) {
                    Toast.makeText(mActivity, data.getResult().optString("errormsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order is updated before the broadcast and the callback so both read the new
                // values; the stored LogisticsCode comes from the reply, not from the typed
                // number, and optString gives "" when a key is missing.
                mOrder.OrderStatus = "60";
                mOrder.LogisticsCode = data.getResult().optString("LogisticsCode");
                mOrder.ShippingInfo = data.getResult().optString("ShippingInfo");
                Intent intent = new Intent("ORDER_ENSURE_SUCESS");
                intent.putExtra("orderid", String.valueOf(mOrder.OrderSn));
                intent.putExtra("shippinginfo", mOrder.ShippingInfo);
                // LocalBroadcastManager delivers the intent only to receivers registered in this
                // app's process.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                mListener.onOrderChanged(mOrder);
            }
        });
        // Caching is turned off so the shipping request always reaches the server.
        task.setCacheEnable(false);
        TaskUtil.startTask(mActivity, null, TaskUtil.Type.commit, task, UrlConfig.storeOrderShipUrl(), params);
    }

    /**
     * Opens the scanner for the ship dialog and puts the number it read (extra "number") in the
     * dialog's input.
     */
    public static class ScanFragment extends Fragment {
        /**
         * Set only by scan(); a fragment restored by the system has no target.
         */
        private EditText mTarget;

        static void scan(FragmentActivity activity, EditText target) {
            ScanFragment fragment = new ScanFragment();
            fragment.mTarget = target;
            // commitNow attaches the fragment at once, so it can call startActivityForResult on
            // the very next line; a Fragment that is not yet attached cannot start an activity.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "scan_tracking_num").commitNow();
            fragment.startActivityForResult(new Intent(activity, ScanTrackingNum.class), REQUEST_SCAN);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The number is copied only when the code matches, a result intent came back, a target
            // is set and the number is non-empty; a cancelled scan leaves the input as typed.
            if (requestCode == REQUEST_SCAN && data != null && mTarget != null
                    && !TextUtils.isEmpty(data.getStringExtra("number"))) {
                mTarget.setText(data.getStringExtra("number"));
            }
            // The fragment removes itself after every result, so each scan adds and removes
            // exactly one fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After re-creation mTarget is null because fields are not restored, so the restored
            // fragment removes itself instead of waiting for a result it could not place.
            if (savedInstanceState != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
