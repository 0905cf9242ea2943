/*
 * Shows a pending friend request and lets the user agree to it or refuse it. onInit reads the
 * friend_id extra and, when it is non-empty, fetches the requester's details. On success the JSON
 * is mapped to FriendInfo, and showFriendDetail fills the avatar, name, counters and validation
 * note. friendInfo stays null until that fetch succeeds, so tapping the user card does nothing
 * before then. Agreeing or refusing sends the same id with a status code; only a successful reply
 * shows a toast, broadcasts an action and closes the screen.
 */
package com.selrovik.recipe.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.RoundImageView;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.friends.data.FriendInfo;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.util.GlideUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.Utils;
import com.selrovik.recipe.widget.TitleBarNew;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendApplyActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBarNew titleBar;

    @BindView(R.id.rivProtrait)
    RoundImageView rivProtrait;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvEffect)
    TextView tvEffect;
    @BindView(R.id.tvFans)
    TextView tvFans;
    @BindView(R.id.tvWorks)
    TextView tvWorks;
    @BindView(R.id.clUserDetail)
    ConstraintLayout clUserDetail;
    @BindView(R.id.tvValidationMsg)
    TextView tvValidationMsg;
    @BindView(R.id.tvRefuse)
    TextView tvRefuse;
    @BindView(R.id.tvAgree)
    TextView tvAgree;

    /**
     * Id of the requester, taken from the friend_id extra and sent as the id parameter both when
     * fetching details and when answering the request.
     */
    private String friendId;
    /**
     * Parsed detail response. It stays null until loadFriendDetail succeeds, and while it is null
     * openUserDetail and showFriendDetail do nothing.
     */
    private FriendInfo friendInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_apply);
        ButterKnife.bind(this);
        setImmersiveDarkMode();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // With no extras, or with an empty friend_id, nothing is loaded and the views stay blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            friendId = bundle.getString("friend_id");
            if (!TextUtils.isEmpty(friendId)) {
                loadFriendDetail();
            }
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ButterKnife.bind(this);
        // The back arrow in the title bar goes through onBackPressed, so it behaves like the
        // system back key.
        titleBar.init()
                .setTitleRes(R.string.friend_apply, R.color.v333333)
                .setLeftImg(TitleBarNew.LeftImg.BACK_BLACK.imgRes)
                .setTitleBg(TitleBarNew.TitleBg.WHITE.colorRes)
                .setDividerVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    /**
     * One handler serves three views and dispatches on the view id. The status strings passed here
     * are the only values respondToApply ever receives.
     */
    @OnClick({R.id.clUserDetail, R.id.tvRefuse, R.id.tvAgree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clUserDetail:
                openUserDetail();
                break;
            case R.id.tvRefuse:
                respondToApply("3");
                break;
            case R.id.tvAgree:
                respondToApply("1");
                break;
            default:
                break;
        }
    }



    private void openUserDetail() {
        // The user URI template is filled with the friendId inside the response object, not with
        // the friend_id extra, so the card cannot open anything before details have loaded.
        if (friendInfo != null) {
            OpenUrlUtil.gotoOpenUrl(this, String.format(getResources().getString(R.string.user_uri), friendInfo
                    .friendId), null);
        }
    }



    private void loadFriendDetail() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", friendId);
        HopRequestApi.request(this, HopRequest.HopRequestConfig.FRIEND_FRIEND_GET_DETAIL.getAction(),
                paramMap, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                try {
                    // If mapping throws, the exception is only logged, friendInfo keeps its
                    // previous value and the views stay as they were.
                    friendInfo = JsonUtil.jsonStringToObject(data.toString(), FriendInfo.class);
                    showFriendDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed detail request only reaches the base callback, and the screen keeps its
                // blank fields.
                super.onFailed(code, msg);
            }
        });
    }



    private void showFriendDetail() {
        // The requester's profile is nested in an inner friendInfo object. Both levels must be
        // non-null before any view is touched.
        if (friendInfo != null && friendInfo.friendInfo != null) {
            GlideUtil.load(rivProtrait, friendInfo.friendInfo.avatar, R.drawable.userhead_default);
            tvUserName.setText(friendInfo.friendInfo.nickname);
            tvEffect.setText("影响力" + Utils.parseString(friendInfo.friendInfo.cntInfluence));
            tvFans.setText("粉丝" + Utils.parseString(friendInfo.friendInfo.cntFans));
            tvWorks.setText("作品" + Utils.parseString(friendInfo.friendInfo.cntRecipe + friendInfo.friendInfo.cntShine));
            tvValidationMsg.setText(friendInfo.applicationNotes);
        }
    }



    // status "1" agrees to the request, "3" refuses it
    private void respondToApply(final String status) {
        // An empty friendId turns the tap into a no-op, with no request and no feedback.
        if (!TextUtils.isEmpty(friendId)) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("id", friendId);
            paramMap.put("status", status);
            HopRequestApi.request(this, HopRequest.HopRequestConfig.FRIEND_FRIEND_CONFIRM.getAction(),
                    paramMap, new HopRequestApi.ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            super.onSuccess(data);
                            // The toast text is chosen from the status, and any value other than
                            // "1" gets the refusal text.
                            Toast.makeText(FriendApplyActivity.this, status.equals("1") ? "已同意" : "已拒绝", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            // The intent carries no extras, and the same action is sent whether
                            // the request was agreed to or refused.
                            intent.setAction("action.friend.confirm.refuse");
                            sendBroadcast(intent);
                            // The screen closes only after a successful reply. A failed confirm
                            // leaves it open so the user can tap again.
                            finish();
                        }
            });
        }
    }

}
