/*
 * Lists the comments of an item and posts new ones. createAdapter builds a BaseDataAdapter that
 * reads the first page's answer into mCommentBean, and onDataLoaded shows it. onViewClick opens an
 * input dialog seeded with mDraft. Cancelling keeps the text in mDraft, while submitting calls
 * send, and a successful send clears the draft and has the view load again. getAction,
 * getInputTitle and send are the hooks a subclass replaces to list and post something else.
 */
package com.selrovik.recipe.page.comment.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.comment.bean.MsgCommentBean;
import com.selrovik.recipe.page.comment.view.CommentView;
import com.selrovik.recipe.page.mvp.BaseDataAdapter;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The comments of an item (the entry URI's "type" and "id", read from its "comment_url" when it
 * has one); the input at the bottom posts a comment on it, and keeps what was typed when the
 * dialog is cancelled.
 */
public class CommentListPresenter extends BasePresenter<CommentView> {
    static final String COMMENT_LIST = "comment.list";

    private MsgCommentBean mCommentBean;
    /**
     * Starts empty, so the first dialog opens blank. It changes only on cancel and on a successful
     * send, so a failed send leaves it as it was before the dialog opened.
     */
    private String mDraft = "";

    protected String getAction() {
        String url = Utility.parseQueryParam(mView.getEntryUri()).get("comment_url");
        // Example: a query with comment_url=x makes the adapter ask x. An empty or missing value
        // falls back to "comment.list".
        return TextUtils.isEmpty(url) ? COMMENT_LIST : url;
    }

    protected String getInputTitle() {
        return mView.getContext().getString(R.string.comment_input_title);
    }

    /**
     * Sends the text; the callback hears the answer.
     */
    protected void send(Map<String, String> uriParams, String text, HopRequestApi.ApiCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing "type" or "id" is sent as an empty string rather than left out.
        params.put("type", uriParams.containsKey("type") ? uriParams.get("type") : "");
        params.put("id", uriParams.containsKey("id") ? uriParams.get("id") : "");
        params.put("content", text);
        HopRequestApi.request(mView.getContext(), Config.getCommentAddApi(), params, callback);
    }

    @Override
    public DataAdapter<?> createAdapter() {
        // The query parameters are parsed afresh from the entry URI here, and again for every
        // send.
        return new BaseDataAdapter(this, null, getAction(), Utility.parseQueryParam(mView.getEntryUri()), null) {
            @Override
            protected Collection<PageListItem> onResponseData(JSONObject json, boolean firstPage) {
                if (firstPage) {
                    // The whole first answer is read as the head (total and hint), not one of its
                    // fields.
                    mCommentBean = JsonUtil.jsonStringToObject(json.toString(), MsgCommentBean.class);
                }
                return super.onResponseData(json, firstPage);
            }

            @Override
            public void onDataLoaded(DataListResults<PageListItem> results, boolean firstPage) {
                super.onDataLoaded(results, firstPage);
                // A first page that cannot be read as the head leaves the view's head untouched.
                if (firstPage && mCommentBean != null) {
                    mView.setCommentData(mCommentBean);
                }
            }
        };
    }

    /**
     * A tap on the input: a signed-in user types a comment; anyone else signs in first.
     */
    public void onViewClick(View view) {
        // Returns right after the redirect, so a user who is not signed in gets no dialog from
        // this tap.
        if (!RecipeApplication.instance.isLogin()) {
            IntentUtil.redirect(mView.getContext(), LoginActivity.class, false, null);
            return;
        }
        ActionDialogHelper.showInputDialog(mView.getContext(), getInputTitle(), mDraft, false, true,
                new ActionDialogHelper.InputDialogListener() {
                    @Override
                    public void onCancel(String text, DialogInterface dialog) {
                        // Cancelling keeps the typed text in two places: here, for the next
                        // dialog, and in the view's input.
                        mDraft = text;
                        mView.setDraftText(text);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSubmit(String text, boolean checked, DialogInterface dialog) {
                        // An empty submission shows a toast and keeps the dialog open, since the
                        // return comes before dismiss.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(mView.getContext(), R.string.comment_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog closes before the request, so on failure only the server's
                        // message shows.
                        dialog.dismiss();
                        send(Utility.parseQueryParam(mView.getEntryUri()), text, new HopRequestApi.ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // After success the draft is cleared both here and in the view,
                                // and the view is asked to load its data again.
                                mDraft = "";
                                mView.setDraftText("");
                                mView.loadViewData();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                Toast.makeText(mView.getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }
}
