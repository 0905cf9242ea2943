/*
 * Lets the user type a refund request for one order and submit it. The order id arrives through
 * start() as the "orderId" extra. The submit button lives in the action bar menu and is clickable
 * only while the text is non-blank. Submitting asks for confirmation, then sends the order id to
 * the refund URL through commitChange. On tag 200 it broadcasts "Request_Refund_Sucess", which
 * OrderListActivity listens for to reload, and closes. Leaving with text typed asks the user
 * first.
 */
package com.selrovik.recipe.buyerorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.listener.InputChangeWatcher;
import com.selrovik.recipe.util.DialogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestRefundActivity extends BaseActivity {
    private Context context;
    private EditText contentEdit;
    private Button submitButton;
    private String orderId;

    /**
     * Stores the order id under "orderId", which onCreate reads back.
     */
    public static void start(Context context, String orderId){
        Bundle bundle = new Bundle();
        bundle.putString("orderId",orderId);
        IntentUtil.redirect(context,RequestRefundActivity.class,false,bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(context.getString(R.string.want_cash_out));
        }
        // orderId is null when the extra is missing.
        orderId = getIntent().getStringExtra("orderId");
        setContentView(R.layout.only_text);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        contentEdit = (EditText) findViewById(R.id.text);
        // Both text callbacks resync the submit button with the current text.
        contentEdit.addTextChangedListener(new InputChangeWatcher() {
            @Override
            public void handleTextChange(Editable s) {
                updateSubmitButton();
            }

            @Override
            public void handleTextUpdate(Editable s) {
                updateSubmitButton();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);

        MenuItem item = menu.findItem(R.id.edit);
        View view = MenuItemCompat.getActionView(item);
        // The submit button sits inside the edit item's action view. It is null until this method
        // runs, which is why updateSubmitButton checks for null.
        submitButton = (Button) view.findViewById(R.id.button);
        submitButton.setTag(R.string.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is cleared and rejected with a toast, so a tap never
                // submits blank text.
                if (contentEdit.getEditableText().toString().trim().length() <= 0) {
                    contentEdit.setText("");
                    contentEdit.setSelection(0);
                    Toast.makeText(context, R.string.input_content, Toast.LENGTH_LONG).show();
                } else {
                    String message = getString(R.string.ensure_cancle_pay);
                    final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(context, message, context.getString(R.string.cancel), context.getString(R.string.ok));
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String url = ApiUrls.getRequestRefundUrl();
                            HashMap<String,String> params = new HashMap<String,String>();
                            // The request carries the order id under the key orderSn.
                            params.put("orderSn",orderId);
                            commitChange(url, params, new ResultCallback2() {
                                @Override
                                public void onResult(JSONObject jo, int tag) {
                                    // Only tag 200 broadcasts and closes the screen. Any other tag
                                    // leaves it open, and a cancelled request does nothing.
                                    if (tag == 200) {
                                        Intent intent = new Intent();
                                        intent.setAction("Request_Refund_Sucess");
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancelled(JSONObject jsonObject, int tag) {
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Runs after setOnClickListener, which makes the button clickable, so a blank field ends
        // up grey and unclickable.
        updateSubmitButton();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOK;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it gets the same check for typed text.
            case android.R.id.home:
                onBackPressed();
                isOK = true;
                break;
            default:
                isOK = super.onOptionsItemSelected(item);
                break;
        }
        return isOK;
    }

    @Override
    public void onBackPressed() {
        // Blank text closes the screen at once; otherwise a dialog asks first, and only its OK
        // button finishes.
        if (TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {
            finish();
        } else {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, getString(R.string.action_quit_warning), R.string.cancel, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void updateSubmitButton() {
        // Guards against text changes that arrive before the menu has created submitButton.
        if (submitButton != null && contentEdit != null) {
            if (!TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {
                submitButton.setTextColor(getResources().getColor(R.color.common_orange));
                submitButton.setClickable(true);
            } else {
                submitButton.setTextColor(getResources().getColor(R.color.common_gray));
                submitButton.setClickable(false);
            }
        }
    }
}
