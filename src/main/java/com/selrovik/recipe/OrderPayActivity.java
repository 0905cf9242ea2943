/*
 * Pays for an order and shows the outcome. onInit reads the extras put by start3, and onFindViews
 * binds the views, requests payment parameters at once and registers a receiver for the WeChat
 * result. The server's payType picks the route: 0 skips payment, 1 opens the WeChat pay activity,
 * and 2 runs Alipay through PayUtil. Each route ends in queryPayResult, which asks the server for
 * payResult and either shows the paid order details or leaves for the order list with a message.
 * orderSn is shared state: it comes from the extras in the order flow and from the pay response in
 * the mall flow (from == 1), and the result query sends it.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.buyerorder.OrderListActivity;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PayUtil;
import com.selrovik.recipe.wxapi.WechatPayActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity
{
    private LoadingLayout loadingLayout;
    private LinearLayout loadingContainer;
    private TextView nameText;
    private TextView addressText;
    private TextView priceText;
    private Button orderDetailButton,backHomeButton;
    private String orderSn, orderInfo;
    /**
     * Without extras, from stays 1 (mall flow) and payType stays 0.
     */
    private int from = 1, payType;
    /**
     * Created once by registerWeixinReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver payReceiver;
    /**
     * The order id is passed as an int, and onInit turns it into the orderSn string.
     */
    public static void start3(Context context, int type, int orderID, String orderInfo, int payType){
        Bundle bundle = new Bundle();
        bundle.putInt("from",type);
        bundle.putInt("orderID", orderID);
        bundle.putString("orderInfo", orderInfo);
        bundle.putInt("payType",payType);
        IntentUtil.redirect(context, OrderPayActivity.class, false, bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            from = extras.getInt("from");
            // For example, orderID 1024 becomes "1024". A missing key gives getInt's default 0, so
            // the string becomes "0".
            orderSn = extras.getInt("orderID") + "";
            orderInfo = extras.getString("orderInfo");
            payType = extras.getInt("payType");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    private void requestPayInfo()
    {
        HashMap<String,String> params = new HashMap<>();
        // Both the pay request and the result query carry the user id and sign.
        params.put("uid", RecipeApplication.userManager.getUserId() + "");
        params.put("sign", RecipeApplication.userManager.getSign());
        String url;

        // The mall flow sends the device uuid and the raw order info. Any other from value sends
        // orderSn and payType to the order pay endpoint.
        if (from == 1)
        {
            url = ApiUrls.getMallPayUrl();
            params.put("uuid", PhoneInfoUtil.md5Uuid(this));
            params.put("order", orderInfo);
        }
        else {
            url = ApiUrls.getOrderPayUrl();
            params.put("orderSn", orderSn);
            params.put("payType", payType + "");
        }
        requestPay(url, params);
    }

    private void requestPay(String url, HashMap<String,String> params)
    {
        // The loading view stays up until queryPayResult reports success; every other outcome
        // leaves the screen instead.
        loadingLayout.startLoading();
        HttpTask task = new HttpTask()
                .setHttpRequestListener(new HttpTask.RequestListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void success(HttpJSONData jsonData)
                    {
                        int status = jsonData.getStatus();
                        if(status == 200)
                        {
                            JSONObject jsonObject = jsonData.getResult();
                            final int payTypeValue = jsonObject.optInt("payType");
                            final String payParams = jsonObject.optString("params");

                            //如果为商城支付,需要保存商城订单sn,供之后查询订单状态用
                            if(from == 1)
                                orderSn = jsonObject.optString("orderSn");

                            // The pay-end broadcast goes out as soon as pay parameters arrive,
                            // before any payment runs. Other paths send it again later.
                            sendPayEndBroadcast();
                            // An unknown payType matches no case, so the screen stays on the
                            // loading view.
                            switch (payTypeValue)
                            {
                                case 0://如果为0,不需要支付,直接查询支付状态
                                    queryPayResult();
                                    break;
                                case 1:
                                    WechatPayActivity.start(OrderPayActivity.this, payParams);
                                    break;
                                case 2://阿里支付
                                    PayUtil payUtil = new PayUtil(OrderPayActivity.this);
                                    payUtil.setPayResultListener(payResultListener);
                                    payUtil.aliPay(payParams);
                                    break;
                                default:
                                    break;

                            }
                        }
                        else
                        {
                            // A non-200 reply shows errormsg when it is present and closes the
                            // screen.
                            String errorMsg = jsonData.getResult().optString("errormsg");
                            if (!TextUtils.isEmpty(errorMsg))
                                Toast.makeText(OrderPayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    }

                    @Override
                    public void cancel(HttpJSONData jsonData) {

                    }
                });

        // With caching off, each attempt reaches the network instead of reusing an earlier reply.
        task.setCacheEnable(false);
        TaskUtil.startTask(this, null, TaskUtil.Type.other_ui, task, url, params);
    }

    /**
     * Alipay success and failure take the same path. The server's payResult, not the SDK callback,
     * decides what is shown.
     */
    private PayUtil.PayResultInterface payResultListener = new PayUtil.PayResultInterface() {

        @Override
        public void paySuccess() {
            queryPayResult();
        }

        @Override
        public void payFailed() {
            queryPayResult();
        }
    };

    /**
     * 查询支付结果
     */
    private void queryPayResult() {
        HttpTask task = new HttpTask()
            .setHttpRequestListener(new HttpTask.RequestListener() {

                @Override
                public void start() {}

                @Override
                public void progress(int progress) {}

                @Override
                public void success(HttpJSONData jsonData) {
                    int status = jsonData.getStatus();
                    if (status == 200) {
                        JSONObject jsonObject = jsonData.getResult();
                        int payStatus = jsonObject.optInt("payResult");
                        // Any payResult other than 0, 1 or 2 does nothing, which leaves the
                        // loading view up.
                        switch (payStatus) {
                        case 0:// 支付失败
                            finishWithMessage(getString(R.string.pay_error));
                            break;
                        case 1:// 支付成功
                            loadingLayout.stopLoading();
                            loadingContainer.setVisibility(View.GONE);
                            showPayResult(jsonObject);
                            break;
                        case 2:// 支付中
                            finishWithMessage(getString(R.string.pay_ing));
                            break;
                        default:
                            break;
                        }
                    } else {
                        finishWithMessage(jsonData.getResult().optString("errormsg"));
                    }
                }

                @Override
                public void cancel(HttpJSONData jsonData) {}
            });

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", RecipeApplication.userManager.getUserId() + "");
        params.put("sign", RecipeApplication.userManager.getSign());
        params.put("orderSn", orderSn);
        TaskUtil.startTask(this, null, TaskUtil.Type.other_ui, task, ApiUrls.getPayResultUrl(), params);
    }

    /**
     * Every non-success outcome goes through here: it sends the pay-end broadcast, shows a toast
     * only for a non-empty message, and opens the order list with type 1.
     */
    private void finishWithMessage(String message) {
        sendPayEndBroadcast();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        IntentUtil.redirect(this, OrderListActivity.class, true, bundle);
    }

    private void showPayResult(JSONObject jsonObject) {
        String username = jsonObject.optString("Consignee");
        String mobile = jsonObject.optString("Mobile");
        String address = jsonObject.optString("Address");
        String price = jsonObject.optString("PaidFee");
        String shareDesc = jsonObject.optString("shareDesc");
        String shareUrl = jsonObject.optString("shareUrl");
        String shareImgUrl = jsonObject.optString("shareImgUrl");
        String shareTitle = jsonObject.optString("shareTitle");
        // optInt with default 0 means the share dialog appears only when showDialog is exactly 1.
        int showDialog = jsonObject.optInt("showDialog",0);
        String dialogTitle = jsonObject.optString("dialogTitle");
        String dialogDesc1 = jsonObject.optString("dialogDesc1");
        String dialogDesc2 = jsonObject.optString("dialogDesc2");
        String dialogDesc3 = jsonObject.optString("dialogDesc3");

        // Name and mobile are joined with six spaces into one string before formatting.
        nameText.setText(getString(R.string.pay_result_name, username + "      " + mobile));
        addressText.setText(getString(R.string.pay_result_address, address));
        priceText.setText(getString(R.string.pay_result_price, price));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.pay_success));
        }
        // optString returns an empty string, not null, for a missing key, so in effect only
        // showDialog == 1 decides whether the dialog opens.
        if (showDialog == 1 && shareDesc != null && shareUrl != null) {
            ShareItem shareItem = new ShareItem();
            shareItem.setImageUrl(shareImgUrl);
            shareItem.setShareUrl(shareUrl);
            shareItem.setTitle(shareTitle);
            shareItem.setDescription(shareDesc);
            DialogUtil.showShareAfterPaySuccessDialog(this,
                                                      shareItem,
                                                      dialogTitle,
                                                      dialogDesc1,
                                                      dialogDesc2,
                                                      dialogDesc3);
        }

        sendPayEndBroadcast();
    }
    
    /**
     * This is a system-wide broadcast, not a LocalBroadcastManager one. A single payment can send
     * it several times, for example once when the parameters arrive and again when the result is
     * shown.
     */
    private void sendPayEndBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_pay_end");
        sendBroadcast(intent);
    }


    @Override
    protected void onFindViews()
    {
        super.onFindViews();
        loadingLayout = (LoadingLayout)findViewById(R.id.loading_frame);
        loadingContainer = (LinearLayout)findViewById(R.id.loading);

        nameText = (TextView)findViewById(R.id.username_tv);
        addressText = (TextView)findViewById(R.id.address_tv);
        priceText = (TextView)findViewById(R.id.price_tv);
        orderDetailButton = (Button)findViewById(R.id.order_detail_btn);
        backHomeButton = (Button)findViewById(R.id.back_home_btn);
        // The pay request starts here, right after the views are bound, and the WeChat receiver is
        // registered after it.
        requestPayInfo();
        registerWeixinReceiver();
    }

    /**
     * 注册WEIXin通知
     */
    private void registerWeixinReceiver() {
        // The null check keeps repeated calls from registering a second receiver.
        if (payReceiver == null) {
            payReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("weixinPayAction".equals(intent.getAction())) {
                        int errcode = intent.getIntExtra("errcode", -1);
                        // -30 leaves with the no_weixin_pay message, and -40 leaves without a
                        // toast. Any other code, including -1 when the extra is missing, asks the
                        // server for the result.
                        if (errcode == -30) {
                            finishWithMessage(getString(R.string.no_weixin_pay));
                        } else if (errcode == -40)
                         {
                            finishWithMessage("");
                        } else {
                            queryPayResult();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("weixinPayAction");
            registerReceiver(payReceiver, filter);
        }
    }

    @Override
    protected void onBindListener()
    {
        super.onBindListener();
        orderDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the order list with type 2, while finishWithMessage uses type 1.
                bundle.putInt("type", 2);
                IntentUtil.redirect(OrderPayActivity.this, OrderListActivity.class, true, bundle);
            }
        });
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                goHome();
            }
        });
    }

    private void goHome()
    {
        RecipeApplication recipeApplication = (RecipeApplication)getApplication();
        // The application opens the home screen on its COLLECT page.
        recipeApplication.showHomePage((HomeFragment.Page.COLLECT));
    }

}
