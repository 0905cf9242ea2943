/*
 * Shows a list of comments with a header and an input frame, and sends taps on the frame to
 * CommentListPresenter. The presenter calls setCommentData to put the total count into the header
 * title and optionally set an input hint, and setDraftText to show a saved draft. Both setters do
 * nothing unless the fragment is added, so late callbacks after detaching are ignored. getEntryUri
 * prefers a "uri" parcelable from the fragment arguments over the base class's URI.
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
import com.selrovik.recipe.page.comment.presenter.CommentListPresenter;
import com.selrovik.recipe.page.comment.bean.MsgCommentBean;
import com.selrovik.recipe.page.mvp.RootRecycledFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.view.BottomView;
import com.selrovik.recipe.page.widget.PageCommonHeader;

public class CommentListMVPFragment extends RootRecycledFragment implements android.view.View.OnClickListener, CommentView {

    public static final int FAILED_DISSMISS_DELAY = 600;
    public static final int SUCESS_DISSMISS_DELAY = 500;

    protected TextView mCommentInput;
    protected View mInputFrame;
    /**
     * Holds the last draft given to setDraftText, updated only while the fragment is added.
     */
    private String mInputText;
    protected PageCommonHeader mPageCommonHeader;
    protected CommentListPresenter mPresenter;


    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new CommentListPresenter();
        mPresenter.init();
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    public Uri getEntryUri() {
        // If there are no arguments, or they hold no "uri" entry, the base class's URI is used
        // instead.
        Uri uri = null;
        if (getArguments() != null)
            uri = (Uri) getArguments().getParcelable("uri");
        return uri != null ? uri : super.getEntryUri();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comment_list_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Closes the screen only when there is neither an intent nor arguments to read from.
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
        // The header's next text is hidden; this screen has no next action.
        mPageCommonHeader.setNextTextVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The input frame is the only view this class registers, so it is the view onClick
        // receives from here.
        mInputFrame.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // Guards against a click arriving when no presenter has been created.
        if (mPresenter != null)
            mPresenter.onViewClick(view);
    }


    @Override
    public BottomView getBottomView() {
        // Looked up on each call; the popup_header view must be a BottomView or the cast throws.
        return (BottomView) findViewById(R.id.popup_header);
    }

    @Override
    public BottomView getTopView() {
        return null;
    }

    public void setDraftText(String inputText) {
        if (isAdded()) {
            mInputText = inputText;
            // Null or empty text clears the input. Other text is HTML-escaped, placed into
            // comment_draft_fmt and parsed, so a draft like "a<b" shows literally instead of being
            // read as a tag.
            if (TextUtils.isEmpty(mInputText)) {
                mCommentInput.setText("");
            } else
                mCommentInput.setText(Html.fromHtml(getString(R.string.comment_draft_fmt, TextUtils.htmlEncode(mInputText))));
        }
    }

    @Override
    public void setCommentData(MsgCommentBean bean) {
        if (isAdded()) {
            // The total is turned into a string by concatenation, so 12 becomes "12" inside the
            // title format.
            mPageCommonHeader.setTitleText(getString(R.string.recipe_comment_title_fmt, bean.getTotal() + ""));
            // The hint changes only for a non-empty value; otherwise the previous hint stays.
            if (!TextUtils.isEmpty(bean.getHint()))
                mCommentInput.setHint(bean.getHint());
        }
    }
}
