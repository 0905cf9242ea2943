/*
 * Shows a list of conversations in a RecyclerView held by DataRecycledLayout. The adapter requests
 * the DIALOGLIST action, parses each response's dataset array into DialogItem objects and binds
 * each one to item_message_dialog. onInitViewData dereferences mDataListLayout, so
 * ButterKnife.bind in onFindViews must run before it. Tapping a row opens either a chat or a
 * notice screen, depending on the row's sys value.
 */
package com.selrovik.recipe.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.MessageChatActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.menu.delegate.MenuEntry;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.ViewUtil;
import com.widget.badge.BadgeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends RootActivity {
    /**
     * Filled by ButterKnife.bind in onFindViews and null before that call.
     */
    @BindView(R.id.data_recycled_layout)
    DataRecycledLayout mDataListLayout;
    DialogListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        RecyclerView recyclerView = mDataListLayout.getRecycledView();
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // With no offscreen view cache, rows that scroll back into view go through bindView again
        // instead of being reattached as they were.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The adapter gets an empty map, so the list request carries no extra parameters from this
        // activity.
        Map<String, String> requestParams = new HashMap<>();
        mAdapter = new DialogListAdapter(recyclerView.getContext(), requestParams);
        mAdapter.setLoadMoreEnabled(true);
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setRefreshEnabled(true);
        // Called last, after the adapter and the refresh and load-more switches are in place, so
        // the first fetch uses them.
        mDataListLayout.reload();
    }

    /**
     * Supplies the row layout, the parsing and the binding for DialogItem rows; requests are made
     * under the action passed to the DataListAdapter constructor.
     */
    private class DialogListAdapter extends DataListAdapter<DialogItem> {
        private Context context;

        public DialogListAdapter(Context context, Map<String, String> requestParams) {
            super(HopRequest.HopRequestConfig.DIALOGLIST.getAction(), requestParams);
            setMenuEntry(new MenuEntry());
            this.context = context;
        }


        @Override
        public View createView(ViewGroup parent, int itemViewType) {
            // itemViewType is used directly as the layout resource id to inflate.
            return LayoutInflater.from(context).inflate(itemViewType, parent, false);
        }

        @Nullable
        @Override
        protected Collection<DialogItem> parseItems(@NonNull JSONObject jsonObject) {
            // optJSONArray returns null when dataset is absent or is not an array; when
            // ArrayUtil.isEmpty reports it empty, the empty list below is returned instead.
            JSONArray jsonArray = jsonObject.optJSONArray("dataset");
            List<DialogItem> msgList = new ArrayList<>();
            if (!ArrayUtil.isEmpty(jsonArray)) {
                // The array is turned back into a string so JsonUtil can map each element onto a
                // DialogItem.
                msgList = JsonUtil.jsonArrayStringToList(jsonArray.toString(), DialogItem.class);
            }
            return msgList;
        }

        @Override
        public void bindView(View view, final DialogItem item, final int position, boolean scroll) {
            final ImageView img1 = ButterKnife.findById(view, R.id.iv_img1);
            final TextView tv_title = ButterKnife.findById(view, R.id.tv_title);
            final TextView tv_content = ButterKnife.findById(view, R.id.tv_content);
            final TextView tv_lastmsg_time = ButterKnife.findById(view, R.id.tv_lastmsg_time);
            final View redpoint = ButterKnife.findById(view, R.id.redpoint);
            // A new BadgeView is created on every bind and attached to the redpoint view, with
            // message_count as its background.
            BadgeView badgeView = new BadgeView(MessageActivity.this);
            badgeView.setTargetView(redpoint);
            badgeView.setBackgroundResource(R.drawable.message_count);
            badgeView.setBadgeCount(item.getUnreadMsgCount());

            ViewUtil.setViewOrGone(tv_lastmsg_time, DateUtil.showDate(item.getLastMsgTime()));

            ImageLoaderUtilV2.instance.setImagePerformance(img1, R.drawable.default_big, item.getCover(), scroll);
            ViewUtil.setViewOrGone(tv_title, item.getTitle());
            // With no last message, the content line is hidden.
            if (null != item.getLastMsg())
                ViewUtil.setViewOrGone(tv_content, item.getLastMsg().getTitle());
            else
                tv_content.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sys 0: the first session user supplies the userid and username extras, sent
                    // with mid and the row position; the result comes back under request code
                    // 10006.
                    if (item.getSys() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mid", item.getMid());
                        bundle.putString("userid", String.valueOf(item.getSession().getUsers().get(0).id));
                        bundle.putString("username", String.valueOf(item.getSession().getUsers().get(0).nickname));
                        bundle.putInt("position", position);
                        Intent intent = new Intent();
                        intent.setClass(MessageActivity.this, MessageChatActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10006);
                    }
                    // sys 1 opens NoticeActivity with the row's sessionId. The two checks are
                    // separate ifs, but a row has only one sys value, so at most one branch runs.
                    if (item.getSys() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("sessionId", item.getSessionId());
                        intent.setClass(MessageActivity.this, NoticeActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemLayoutId(int viewType) {
            // Every row uses the same layout whatever the viewType.
            return R.layout.item_message_dialog;
        }
    }
}
