package com.selrovik.recipe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.ChatItemData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sending feedback, opened from the discover feed's rank row: what the user sent before and the
 * staff's answers, a box to send more, and clearing them all from the menu.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private DataListLayout mListLayout;
    private EditText mInputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mInputEdit = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(this);
        mListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        mListLayout.setEmptyImage(0, R.string.feedback_empty);
        mListLayout.setAdapter(new DataListAdapter<ChatItemData>(this, Config.getFeedBackListApi(), new HashMap<String, String>(), 0) {
            @Override
            public View createView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(FeedbackActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            @Override
            public void bindView(View view, ChatItemData item, int position, boolean scrolling) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getUserName() + " " + item.getCreateTime());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getMsg());
            }
        });
        mListLayout.startLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.feedback_clear) {
            final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, getString(R.string.delete_make_sure), R.string.cancel, R.string.ok);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    send(Config.getFeedBackClearApi(), new HashMap<String, String>());
                }
            });
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        String content = mInputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        send(Config.getFeedBackAddApi(), params);
    }

    private void send(String url, HashMap<String, String> params) {
        commitChange(url, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    Toast.makeText(FeedbackActivity.this, result.optString("errormsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                mInputEdit.setText("");
                mListLayout.reload();
            }
        });
    }
}
