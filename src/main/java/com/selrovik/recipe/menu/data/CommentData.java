/*
 * Row model for one comment, binding its author, time, reply count, text and reply state into a
 * comment item view. showData fills the views from the public fields on each bind and wires the
 * clicks. The avatar and name open the author's profile, the whole row opens the reply thread, and
 * the reply area calls reply. reply sends the entered text with ApiClient.sendReply, keyed by the
 * comment's mid. On success it raises reply and sets isReply, so the next bind shows both.
 */
package com.selrovik.recipe.menu.data;

import android.content.Context;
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
import com.selrovik.recipe.util.OpenUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//评论
public class CommentData extends MenuData{
    
    public static class MsgData implements JsonInterface,Serializable {
        public String mid;
        public long id;
        public int type;
    }
    
    /**
     * Comment id as a string; it is sent as commentId when replying and used as comment_id in the
     * thread link.
     */
    public String mid;
    public long ctime;
    public long id;
    public User user;
    public String from;
    public String text;
    /**
     * Reply count; it feeds the time line and the count label, and a successful reply raises it by
     * one.
     */
    public int reply;
    public int isReply;//1为已回复
    public String creator;
    public RecipeCommentListData.Comment.MsgData msgData;
    public int isAuthor;//1 作者 0非作者
    public String msgId;
    public int msgType;
    public String ip;
    public String ownerId;
    public int status;
    public int commentType;
    public int type;

    @Override
    public void showData(final View itemView, int type, boolean data) {
        // Padding of 12 dp on each side and a 12 dp top margin are reapplied on every bind. The
        // cast assumes the row sits in a RecyclerView.
        final Context context = itemView.getContext();
        //设置padding
        itemView.setPadding(PhoneInfoUtil.dip2px(context, 12), 0, PhoneInfoUtil.dip2px(context, 12), 0);
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).topMargin = PhoneInfoUtil.dip2px(context, 12);

        final TextView tvUserName = (TextView) ButterKnife.findById(itemView, R.id.tvUserName);
        final TextView tvReplyDesc = (TextView) ButterKnife.findById(itemView, R.id.tvReplyDesc);
        final ImageView ivCommentAvatar = (ImageView) ButterKnife.findById(itemView, R.id.ivCommentAvatar);
        final ImageView ivCommentVip = (ImageView) ButterKnife.findById(itemView, R.id.ivCommentVip);
        final TextView tvDesc = (TextView) ButterKnife.findById(itemView, R.id.tvDesc);
        final ImageView ivReply = (ImageView) ButterKnife.findById(itemView, R.id.ivReply);
        final View llReply = ButterKnife.findById(itemView, R.id.llReply);
        final TextView tvReplyCount = (TextView) ButterKnife.findById(itemView, R.id.tvReplyCount);
        final View flAvatar = ButterKnife.findById(itemView, R.id.flAvatar);

        // With no user, the name, time, avatar and click handlers are cleared. The reply
        // count, text and reply icon below are still bound.
        if (user != null){
            // The author suffix is added only when isAuthor is exactly 1; any other value shows
            // the plain nickname.
            tvUserName.setText(String.valueOf(user.nickname + (isAuthor == 1 ? "-菜谱作者" : "")));
            // ctime is scaled by 1000 before the call. An empty result selects the branches below
            // that leave the time out.
            String timeStr = DateUtil.getBeforeTimeFromNow(ctime * 1000);
            // Four cases: time plus replies (for example time with 3 gives time·3回复), time only,
            // replies only, or neither, which hides the line.
            if (!TextUtils.isEmpty(timeStr) && reply > 0){
                tvReplyDesc.setVisibility(View.VISIBLE);
                tvReplyDesc.setText(String.format("%1$s·%2$d回复", timeStr, reply));
            } else if (!TextUtils.isEmpty(timeStr) && reply == 0){
                tvReplyDesc.setVisibility(View.VISIBLE);
                tvReplyDesc.setText(timeStr);
            } else if (TextUtils.isEmpty(timeStr) && reply > 0){
                tvReplyDesc.setVisibility(View.VISIBLE);
                // Here timeStr is empty, and index 2 prints only the count: reply 5 gives 5回复.
                tvReplyDesc.setText(String.format("%2$d回复", timeStr, reply));
            } else {
                tvReplyDesc.setVisibility(View.GONE);
            }
            //加载图片
            ImageLoaderUtilV2.instance.setImage(ivCommentAvatar, R.drawable.icon_avatar_default, user.avatarUrl);
            // The badge is hidden when vipUrl is empty, so a recycled row does not keep an earlier
            // user's badge.
            if (!TextUtils.isEmpty(user.vipUrl)){
                ivCommentVip.setVisibility(View.VISIBLE);
                ImageLoaderUtilV2.instance.setImage(ivCommentVip, R.drawable.default_low, user.vipUrl);
            } else {
                ivCommentVip.setVisibility(View.GONE);
            }
            llReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(itemView);
                }
            });
            //点击头像，跳转到个人详情页面
            flAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = String.format(itemView.getContext().getResources().getString(R.string.user_uri), String.valueOf(user.id));
                    OpenUrlUtil.gotoOpenUrl(itemView.getContext(), url);
                }
            });
            //点击用户名，相当于点击头像
            tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flAvatar.performClick();
                }
            });
            //点击整个item，跳转到评论详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deep link to the reply thread, passing the author's mid as hduid and this
                    // comment's mid as comment_id.
                    String url = "recipeapp://app.example/api/interact/comment/replies/?hduid="+user.mid+"&comment_id="+mid;
                    OpenUrlUtil.gotoOpenUrl(itemView.getContext(), url);
                }
            });
        } else {
            // Rows are recycled, so every listener is reset. Otherwise a row with no user would
            // still open the previous comment's author or thread.
            tvUserName.setText("");
            tvReplyDesc.setVisibility(View.GONE);
            ivCommentAvatar.setImageResource(R.drawable.icon_avatar_default);
            ivCommentVip.setVisibility(View.GONE);
            llReply.setOnClickListener(null);
            flAvatar.setOnClickListener(null);
            tvUserName.setOnClickListener(null);
            itemView.setOnClickListener(null);
        }
        // Zero replies show the word 回复 as a label; any other count shows the number, so reply 4
        // shows 4.
        String replyCount = String.valueOf(reply == 0 ? "回复" : reply);
        tvReplyCount.setText(replyCount);

        tvDesc.setText(CommentTextHelper.getInstance().buildText(tvDesc, text));
        //设置回复是否已被回复过
        if (isReply == 1){
            ivReply.setImageResource(R.drawable.recipe_comment_reply_check_icon);
        } else {
            ivReply.setImageResource(R.drawable.recipe_comment_reply_normal_icon);
        }
    }
    //回复评论
    private void reply(final View itemView) {
        ActionDialogHelper.show(itemView.getContext(), String.format("回复：%1$s", user.nickname), "", false, true, new ActionDialogHelper.InputDialogListener() {
            @Override
            public void onCancel(String s, DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String v,boolean isSync, DialogInterface dialog) {
                if (dialog!=null){
                    dialog.dismiss();
                }
                // The request carries this comment's mid as commentId and the entered text
                // unchanged.
                Map<String,String> param = new HashMap<>();
                param.put("commentId",mid);
                param.put("text",v);
                final LoadingDialog loadingDialog = LoadingDialog.show(itemView.getContext(), itemView.getContext().getResources().getString(R.string.sending), true, null);
                ApiClient.sendReply(itemView.getContext(), param, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        super.onSuccess(data);
                        loadingDialog.setMessage(itemView.getContext().getResources().getString(R.string.send_success));
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one. The 500 ms delay keeps the result
                        // message visible before the dialog closes.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // Only the model changes; the row shows the higher count and
                                // checked icon the next time showData binds it.
                                reply++;
                                isReply = 1;
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailed(int error, String message) {
                        super.onFailed(error, message);
                        // On failure the server's message replaces the loading text for 500 ms,
                        // and reply and isReply stay unchanged.
                        loadingDialog.setMessage(message);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        }, 500);
                    }
                });
            }
        });
    }
}
