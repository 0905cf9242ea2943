/*
 * Turns typed text into a CommentInfo and hands it on to be sent. The base CommentInfo is the
 * template for each comment. onClick makes a separate copy of the base through a JSON round trip,
 * puts the trimmed text in the copy and passes it to the listener. If the listener accepts it, the
 * base's reply fields are cleared in place, so the next comment is a plain one on the same item.
 * The box's text and its base survive a restart through saveState and restoreState, which use two
 * Bundle keys. setOnSendCommentListener must run before the default onSendComment, because that
 * method reads its Activity from the attached layout.
 */
package com.selrovik.recipe.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selrovik.common.task.APIException;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.util.UserUtil;

import org.json.JSONObject;

/**
 * The comment box under a detail page: a text field and a send button. It writes comments on the
 * base comment's item, as a reply when the base has "@" fields. Sending hands a copy of the base
 * with the text (SENDING) to the send listener; when the listener took it, the box is emptied and
 * the reply cleared.
 */
public class CommentInputLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The Bundle keys: the base is stored as a JSON string and the typed text as a plain string.
     */
    private static final String STATE_BASE = "comment_input_base";
    private static final String STATE_TEXT = "comment_input_text";

    /**
     * Gets each comment written. By default it posts the comment itself and reports success() or
     * error(); a listener that posts or shows the comment otherwise overrides onSendComment and
     * answers whether it took the comment.
     */
    public abstract static class SendCommentListener {
        /**
         * Set only by setOnSendCommentListener; the default onSendComment reads its context from
         * this field and casts it to RootActivity.
         */
        private CommentInputLayout mLayout;

        /**
         * Returns true at once, before the server answers, so onClick clears the box even if
         * posting later fails. handleSendResult's answer then picks success or error.
         */
        public boolean onSendComment(final CommentInfo commentInfo) {
            UserUtil.publishComment((RootActivity) mLayout.getContext(), commentInfo, new RootActivity.ResultCallback() {
                @Override
                public void onResult(JSONObject result, int status) {
                    if (CommentDisplayLayout.handleSendResult(commentInfo, result, status)) {
                        success(commentInfo);
                    } else {
                        // The message is the result's "errormsg" when a result came back; a null
                        // result gives a null message.
                        error(new APIException(status, result == null ? null : result.optString("errormsg")));
                    }
                }

                @Override
                public void onCancelled(JSONObject result, int status) {
                    // A cancelled post is marked SEND_FAILED before error is called, so a view
                    // holding this comment can show it as failed.
                    commentInfo.setState(CommentInfo.SendState.SEND_FAILED);
                    error(new APIException(status, null));
                }
            });
            // True tells onClick the comment was accepted, which empties the box and clears the
            // reply.
            return true;
        }

        /**
         * Does nothing by default; subclasses override it to show the posted comment.
         */
        public void success(CommentInfo commentInfo) {
        }

        /**
         * Does nothing by default; subclasses override it to report the failure.
         */
        public void error(APIException error) {
        }
    }

    /**
     * Has no members of its own; it behaves exactly like SendCommentListener and can be passed to
     * setOnSendCommentListener.
     */
    public abstract static class CommentSendListener extends SendCommentListener {
    }

    /**
     * The part of the box that holds the text field.
     */
    public static class ContentLayout extends LinearLayout {
        private final EditText mInput;

        public ContentLayout(Context context) {
            super(context);
            mInput = new EditText(context);
            mInput.setId(R.id.comment_input_edit);
            // Caps the field's height at four lines of text.
            mInput.setMaxLines(4);
            addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public EditText getInputET() {
            return mInput;
        }
    }

    private final ContentLayout mContentLayout;
    private final Button mSendButton;
    /**
     * The template for each send. After an accepted send it is reused with its content and reply
     * fields cleared, so the item it points at is kept.
     */
    private CommentInfo mBaseCommentInfo;
    private SendCommentListener mListener;
    /**
     * When true, an accepted send also hides the whole box.
     */
    private boolean mCloseAfterSend;

    public CommentInputLayout(Context context) {
        this(context, null);
    }

    public CommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContentLayout = new ContentLayout(context);
        // A zero width with weight 1 gives the text field all the width the send button leaves.
        addView(mContentLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSendButton = new Button(context);
        mSendButton.setId(R.id.comment_input_send);
        mSendButton.setText(R.string.comment_send);
        mSendButton.setOnClickListener(this);
        addView(mSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the plain hint when the box is built; a reply hint only comes from
        // setBaseCommentInfo.
        initLayout();
    }

    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * Empties the box and shows the plain hint.
     */
    public void initLayout() {
        EditText input = mContentLayout.getInputET();
        input.setText("");
        input.setHint(R.string.comment_input_hint);
    }

    public void setOnSendCommentListener(SendCommentListener listener) {
        mListener = listener;
        if (listener != null) {
            // Links the listener back to this box so the default onSendComment can reach the
            // Activity.
            listener.mLayout = this;
        }
    }

    public void setCloseAfterSend(boolean closeAfterSend) {
        mCloseAfterSend = closeAfterSend;
    }

    public CommentInfo getBaseCommentInfo() {
        return mBaseCommentInfo;
    }

    /**
     * Sets what is written on; its text (a comment to send again) goes into the box, and a reply
     * shows whom it answers.
     */
    public void setBaseCommentInfo(CommentInfo info) {
        mBaseCommentInfo = info;
        EditText input = mContentLayout.getInputET();
        // Only non-empty content replaces the field's text. A null base, or one without content,
        // leaves whatever is typed and only changes the hint.
        if (info != null && !TextUtils.isEmpty(info.getContent())) {
            input.setText(info.getContent());
            // Puts the cursor after the restored text so typing continues at the end.
            input.setSelection(input.length());
        }
        // With a name to reply to, the hint is the reply string formatted with that name;
        // otherwise it is the plain hint.
        if (info != null && !TextUtils.isEmpty(info.getAtUserName())) {
            input.setHint(getResources().getString(R.string.comment_reply_hint, info.getAtUserName()));
        } else {
            input.setHint(R.string.comment_input_hint);
        }
    }

    public void showInput() {
        setVisibility(VISIBLE);
        EditText input = mContentLayout.getInputET();
        // The field takes focus first, so the soft keyboard opens on this field.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input service is unavailable, the field is still focused but no keyboard is
        // requested.
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showInputPanel() {
        showInput();
    }

    public void requestInput() {
        showInput();
    }

    public void requestInputFocus() {
        showInput();
    }

    public void saveState(Bundle outState) {
        if (mBaseCommentInfo != null) {
            // Without a base no STATE_BASE key is written; restoreState checks the parsed result
            // for null before using it.
            outState.putString(STATE_BASE, JsonUtil.objectToJsonString(mBaseCommentInfo));
        }
        // The text is saved even when it is empty.
        outState.putString(STATE_TEXT, mContentLayout.getInputET().getText().toString());
    }

    public void saveInstanceState(Bundle outState) {
        saveState(outState);
    }

    public void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        // Restores the base before the text, because setBaseCommentInfo may put the base's own
        // content into the field.
        CommentInfo base = JsonUtil.jsonStringToObject(savedState.getString(STATE_BASE), CommentInfo.class);
        if (base != null) {
            setBaseCommentInfo(base);
        }
        String text = savedState.getString(STATE_TEXT);
        // A saved non-empty text is set last, so it replaces the base's content. An empty one
        // leaves the base's content in the field.
        if (!TextUtils.isEmpty(text)) {
            mContentLayout.getInputET().setText(text);
        }
    }

    public void restoreInstanceState(Bundle savedState) {
        restoreState(savedState);
    }

    @Override
    public void onClick(View v) {
        // Text that is empty after trimming, or a missing listener, makes the click do nothing;
        // the field keeps its text.
        String text = mContentLayout.getInputET().getText().toString().trim();
        if (TextUtils.isEmpty(text) || mListener == null) {
            return;
        }
        if (mBaseCommentInfo == null) {
            // Without a base the comment is built from an empty CommentInfo.
            mBaseCommentInfo = new CommentInfo();
        }
        // The JSON round trip gives the listener its own object, so clearing the base below does
        // not change the comment being sent.
        CommentInfo comment = JsonUtil.jsonStringToObject(JsonUtil.objectToJsonString(mBaseCommentInfo), CommentInfo.class);
        comment.setContent(text);
        comment.setState(CommentInfo.SendState.SENDING);
        // A false answer leaves the text and base as they are, so the user can send again.
        if (mListener.onSendComment(comment)) {
            // Clears the text and every reply field but keeps the rest of the base, so the next
            // comment goes on the same item with no reply target.
            mBaseCommentInfo.setContent("");
            mBaseCommentInfo.setRcid(null);
            mBaseCommentInfo.setAtUserId(null);
            mBaseCommentInfo.setAtUserName(null);
            mBaseCommentInfo.setAtContent(null);
            mBaseCommentInfo.setAtImageUrl(null);
            mBaseCommentInfo.setAtImageSmallUrl(null);
            // Empties the field and restores the plain hint in place of a reply hint.
            initLayout();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses this view's window token, so the keyboard closes whichever field in that
                // window opened it.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            if (mCloseAfterSend) {
                setVisibility(GONE);
            }
        }
    }
}
