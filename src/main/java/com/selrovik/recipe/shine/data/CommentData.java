/*
 * Holds one comment's fields and binds them into a RecyclerView row in showData. showData fills in
 * the name, the relative time with the reply count, the avatar, the V icon and the formatted text.
 * It also sets three click paths: the reply area opens an input dialog through reply, the avatar
 * and name open the commenter's user page, and the whole row opens this comment's reply list.
 * reply sends the text through ApiClient. On success, after a short delay, it increments reply and
 * sets isReply, and showData reads both on its next run.
 */
package com.selrovik.recipe.shine.data;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.comment.CommentTextHelper;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.detail.data.RecipeCommentListData;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.widget.LoadingDialog;
import com.selrovik.recipe.shine.data.base.ShineData;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentData extends ShineData {
    /**
     * Serializable holder of id, type and mid; the msgData field below uses the separate MsgData
     * type from RecipeCommentListData, not this one.
     */
    public static class MsgData implements JsonInterface, Serializable{
        public long id;
        public int type;
        public String mid;
    }

    public long id;
    public String mid;
    public String msgId;
    public int msgType;
    public String creator;
    public int status;
    public long ctime;
    public String ip;
    public String ownerId;
    public String text;
    public int type;

    public User user;

    /**
     * A value of 1 appends a fixed author suffix to the shown nickname; any other value shows the
     * nickname alone.
     */
    public int isAuthor;

    /**
     * A value of 1 selects the checked reply icon; reply sets it to 1 after a successful submit.
     */
    public int isReply;
    //回复数目
    public int reply;

    public String from;

    public int commentType;

    public RecipeCommentListData.Comment.MsgData msgData;

    @Override
    public void showData(final View itemView, int position, boolean firstInit) {
        // Spacing is applied in code on every bind: 12dp is converted to pixels for the side
        // padding and the top margin. The cast assumes the row's layout params come from a
        // RecyclerView.
        itemView.setPadding(PhoneInfoUtil.dip2px(itemView.getContext(),12),0,PhoneInfoUtil.dip2px(itemView.getContext(),12),0);
        ((RecyclerView.LayoutParams)itemView.getLayoutParams()).topMargin = PhoneInfoUtil.dip2px(itemView.getContext(),12);

        final TextView tvName = (TextView) ButterKnife.findById(itemView, R.id.tvUserName);
        final TextView tvReplyCount = (TextView) ButterKnife.findById(itemView, R.id.tvReplyDesc);
        ImageView ivAvatar = (ImageView) ButterKnife.findById(itemView, R.id.ivCommentAvatar);

        //V认证图标
        ImageView ivCommentVip = (ImageView) ButterKnife.findById(itemView, R.id.ivCommentVip);

        final TextView tvDesc = (TextView) ButterKnife.findById(itemView, R.id.tvDesc);
        ImageView ivReply = (ImageView) ButterKnife.findById(itemView, R.id.ivReply);
        final View llReply = ButterKnife.findById(itemView,R.id.llReply);
        final TextView tvReply = (TextView) ButterKnife.findById(itemView, R.id.tvReplyCount);
        final View flAvatar = ButterKnife.findById(itemView, R.id.flAvatar);

        // With a null user, the name, time, avatar and V icon are cleared.
        if (user != null) {
            // For example, nickname "Ann" with isAuthor 1 shows "Ann" followed by the author
            // suffix.
            String nickname = user.nickname + (isAuthor == 1 ? "-菜谱作者" : "");
            tvName.setText(nickname);

            //ctime 为秒数
            String replyDesc = DateUtil.getBeforeTimeFromNow(ctime * 1000);
            int count = reply;
            // There are four cases. Time and a positive count give "time·3回复" for count 3. Time
            // with a zero count shows the time alone. No time with a positive count shows only the
            // count text. Anything else, including no time with a negative count, hides the view.
            if (!TextUtils.isEmpty(replyDesc) && count > 0) {
                tvReplyCount.setVisibility(View.VISIBLE);
                tvReplyCount.setText(String.format("%1$s·%2$d回复", replyDesc, count));
            } else if (!TextUtils.isEmpty(replyDesc) && count == 0) {
                tvReplyCount.setVisibility(View.VISIBLE);
                tvReplyCount.setText(replyDesc);
            } else if (TextUtils.isEmpty(replyDesc) && count > 0) {
                tvReplyCount.setVisibility(View.VISIBLE);
                tvReplyCount.setText(String.format("%1$d回复", count));
            } else {
                tvReplyCount.setVisibility(View.GONE);
            }

            // The default avatar drawable is the placeholder while user.avatarUrl loads.
            ImageLoaderUtilV2.instance.setImage(ivAvatar, R.drawable.icon_avatar_default, user.avatarUrl);

            //Vip认证等级
            if(!TextUtils.isEmpty(user.vipUrl)){
                ivCommentVip.setVisibility(View.VISIBLE);
                ImageLoaderUtilV2.instance.setImage(ivCommentVip, R.drawable.default_low, user.vipUrl);
            }else{
                ivCommentVip.setVisibility(View.GONE);
            }

        } else {
            // Rows are reused, so clearing these views keeps a previous comment's user data from
            // showing on this one.
            tvName.setText("");
            tvReplyCount.setVisibility(View.GONE);
            ivAvatar.setImageResource(R.drawable.icon_avatar_default);
            ivCommentVip.setVisibility(View.GONE);
        }

        // formatText receives both the target TextView and the raw text, and its result replaces
        // the whole description.
        tvDesc.setText(CommentTextHelper.getInstance().formatText(tvDesc, text));

        if (isReply == 1) {
            ivReply.setImageResource(R.drawable.recipe_comment_reply_check_icon);
        } else {
            ivReply.setImageResource(R.drawable.recipe_comment_reply_normal_icon);
        }


        // Listeners are replaced on every bind so that each one acts on the item bound last.
        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(itemView);
            }
        });

        // A zero count shows a word label instead of a number; for example, reply 4 shows "4".
        tvReply.setText(String.valueOf(reply == 0 ? "回复" : reply));


        flAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user there is no id to open, so the click is ignored.
                if (user == null) return;
                // The user_uri string resource is a format pattern that receives the user id as a
                // string.
                String userUri = String.format(itemView.getContext().getResources().getString(R.string.user_uri), String.valueOf(user.id));
                OpenUrlUtil.gotoOpenUrl(itemView.getContext(), userUri);
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name clicks are forwarded to the avatar, so both open the same user page.
                flAvatar.performClick();
            }
        });
        //回复列表
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) return;
                // The reply list is addressed by the commenter's mid and this comment's mid.
                String userUri = "recipeapp://recipes.example/api/interact/comment/replies/?hduid=" +user.mid + "&comment_id=" + mid ;
                OpenUrlUtil.gotoOpenUrl(itemView.getContext(), userUri);
            }
        });
    }

    /**
     * Shows an input dialog titled with the commenter's nickname, or with no name when user is
     * null, and posts the submitted text as a reply to this comment.
     */
    private void reply(final View view) {
        ActionDialogHelper.showInputDialog(
                view.getContext(),
                String.format("回复：%1$s", user != null ? user.nickname : ""),
                "",
                false,
                true,
                new ActionDialogHelper.InputDialogListener() {
                    @Override
                    public void onCancel(String value, DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSubmit(String value, boolean clear, DialogInterface dialog) {
                        // The dialog is closed before the request so that only the loading dialog
                        // stays on screen.
                        if (dialog != null)
                            dialog.dismiss();
                        // The request sends this comment's mid as commentId together with the text
                        // exactly as typed.
                        Map<String, String> map = new HashMap<>();
                        map.put("commentId", mid);
                        map.put("text", value);
                        // The loading dialog stays up until one of the callbacks below dismisses
                        // it.
                        final LoadingDialog loadingDialog = LoadingDialog.show(view.getContext(), view.getContext().getResources().getString(R.string.sending), true, null);
                        ApiClient.replyComment(view.getContext(), map, new ApiClient.ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject root) {
                                super.onSuccess(root);
                                loadingDialog.setMessage(view.getContext().getResources().getString(R.string.send_success));
                                // The success message stays visible for 500 ms. reply and isReply
                                // change only when the Runnable runs, and the row shows them the
                                // next time showData binds this item.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        reply++;
                                        isReply = 1;
                                    }
                                }, 500L);

                            }

                            @Override
                            public void onFailed(int code, String message) {
                                super.onFailed(code, message);
                                // On failure the server's message replaces the loading text for
                                // 500 ms; the counters are left unchanged.
                                loadingDialog.setMessage(message);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                }, 500L);
                            }
                        });
                    }
                });
    }

}
