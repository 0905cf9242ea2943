/*
 * Shows the replies to a comment, using the same comment_list_fragment layout and CommentView
 * contract as the comment list but with a CommentReplysPresenter. The presenter receives taps on
 * the input frame and pushes back the reply count, an optional hint and any draft text.
 * setCommentData and setDraftText act only while the fragment is added. A "uri" parcelable in the
 * arguments takes priority over the base class's entry URI.
 */
package com.selrovik.recipe.page.comment.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.comment.presenter.CommentReplysPresenter;
import com.selrovik.recipe.page.comment.bean.MsgCommentBean;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.widget.PageCommonHeader;

public class CommentReplysMVPFragment extends RootRecycledFragment implements android.view.View.OnClickListener, CommentView {

    public static final int FAILED_DISSMISS_DELAY = 600;

    public static final int SUCESS_DISSMISS_DELAY = 500;

    protected TextView mCommentInput;

    protected View mInputFrame;

    /**
     * Last draft given to setDraftText, kept only from calls made while the fragment is added.
     */
    private String mInputText;

    protected PageCommonHeader mPageCommonHeader;

    protected CommentReplysPresenter mPresenter;

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new CommentReplysPresenter();
        mPresenter.init();
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    public Uri getEntryUri() {
        // Falls back to the base class's URI when there are no arguments or no "uri" entry among
        // them.
        Uri uri = null;
        if (getArguments() != null) uri = (Uri) getArguments().getParcelable("uri");
        return uri != null ? uri : super.getEntryUri();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comment_list_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The activity finishes only if both the intent and the arguments are null.
        if (getActivity().getIntent() == null && getArguments() == null) {
            getActivity().finish();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPageCommonHeader = (PageCommonHeader) findViewById(R.id.page_common_header);
        mInputFrame = (View) findViewById(R.id.input_frame);
        mCommentInput = (TextView) findViewById(R.id.comment_input);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Hides the header's next text, which this screen does not use.
        mPageCommonHeader.setNextTextVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Registers only the input frame, so clicks reach the presenter from that view.
        mInputFrame.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // No click is forwarded if the presenter does not exist.
        if (mPresenter != null) mPresenter.onViewClick(v);
    }

    @Override
    public BottomView getBottomView() {
        // Finds popup_header on every call and casts it; the view must implement BottomView.
        return (BottomView) findViewById(R.id.popup_header);
    }

    @Override
    public BottomView getTopView() {
        return null;
    }

    public void setDraftText(String inputText) {
        if (isAdded()) {
            mInputText = inputText;
            // An empty or null draft clears the text. Otherwise the draft is HTML-escaped before
            // being wrapped in comment_draft_fmt and parsed, so markup in the draft, such as
            // "<i>", shows as typed.
            if (TextUtils.isEmpty(mInputText)) mCommentInput.setText("");
            else mCommentInput.setText(Html.fromHtml(getString(R.string.comment_draft_fmt, TextUtils.htmlEncode(mInputText))));
        }
    }

    @Override
    public void setCommentData(MsgCommentBean bean) {
        if (isAdded()) {
            // bean.getTotal() is concatenated into a string before formatting, so a total of 3
            // becomes "3" in the header.
            mPageCommonHeader.setTitleText(getString(R.string.recipe_comment_title_fmt, bean.getTotal() + ""));
            // An empty hint keeps whatever hint the input already has.
            if (!TextUtils.isEmpty(bean.getHint())) mCommentInput.setHint(bean.getHint());
        }
    }


}
