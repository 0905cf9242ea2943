/*
 * A feed row widget that shows one FeedData entry (author, title, text, picture, like count and up
 * to five comments) and sends taps to the matching detail screens or to like and comment actions.
 * onFinishInflate looks up the child views and makes this object the click listener for them, so
 * it must run before bind or setSimply touch any view. bind stores the entry in feedData, which
 * every later bind step and click handler reads. The hideNick and simply flags change how the next
 * bind lays out the row, so they should be set before bind. onClick picks its action by view id,
 * including the two items of the like popup built by showDiggPopup.
 */
package com.selrovik.recipe.myhome.feed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.common.widget.OnClickSpan;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.CollectDetailsActivity;
import com.selrovik.recipe.CommentActivity;
import com.selrovik.recipe.DiggUsersActivity;
import com.selrovik.recipe.GoodsDetailActivity;
import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.MyStoreActivity;
import com.selrovik.recipe.photo.PhotoDetailActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.SubjectListActivity;
import com.selrovik.recipe.TopicDetailActivity;
import com.selrovik.recipe.WebViewActivity;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.comment.CommentListener;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.FeedData;
import com.selrovik.recipe.data.FeedType;
import com.selrovik.recipe.util.UserUtil;

import java.util.ArrayList;

/**
 * The mode flags start false, so a freshly inflated row shows the nick and the footer until the
 * setters change them.
 */
public class FeedLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView avatar;
    private ImageButton moreButton;
    private Drawable moreButtonIcon;
    private ImageView picView;
    private TextView timeView;
    private TextView dateView;
    private TextView titleView;
    private TextView nameView;
    private TextView contentView;
    private TextView createTimeView;
    private ViewGroup footerLayout;
    private TextView diggCountView;
    private ViewGroup diggLayout;
    private ViewGroup commentArea;
    private LinearLayout commentList;
    private Button moreCommentButton;
    private View moreCommentDivider;
    private View diggDivider;

    /**
     * 简单模式，不显示“喜欢”、“评论”等按钮。
     */
    private boolean simply;

    /**
     * 隐藏昵称。
     */
    private boolean hideNick;

    private CommentInputLayout commentInput;

    /**
     * One listener per row, handed to every comment view this row inflates.
     */
    private CommentListener commentCallback = new CommentCallback(this);

    public FeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view is inflated with attachToRoot false so that the cast gets the comment view itself
     * and not commentList; it is then added by hand. It is put into simple mode before bind so the
     * bound data is drawn in that mode, and views are appended in call order.
     */
    private CommentDisplayLayout addCommentView(CommentInfo comment) {
        LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CommentDisplayLayout commentView = (CommentDisplayLayout) infalter.inflate(R.layout.item_mini_comment, commentList, false);
        commentView.setSimply(true);
        commentList.addView(commentView);
        commentView.bind(comment, false);
        commentView.setOnAddCommentCallBack(commentCallback);

        return commentView;
    }

    /**
     * Unknown feed types return without navigating. Recipe, goods and store cases parse the item
     * id as an int and so need a numeric id, while collect, photo, topic and subject pass it as a
     * string.
     */
    private void openDetail() {
        FeedType type = FeedType.MAP.get(feedData.getType());
        if (null == type) {
            return;
        }

        switch (type) {
            case RECIPE:
            case SHARE_RECIPE:
                Bundle b = new Bundle();
                b.putInt("RecipeId", Integer.parseInt(feedData.getItemId()));
                b.putString("RecipeName", feedData.getName());
                IntentUtil.redirect(getContext(), RecipeDetailActivity.class, false, b);
                break;
            case COLLECT:
            case SHARE_COLLECT:
                Bundle collectBundle = new Bundle();
                collectBundle.putString("CollectId", feedData.getItemId());
                IntentUtil.redirect(getContext(), CollectDetailsActivity.class, false, collectBundle);
                break;
            case PHOTO:
            case SHARE_PHOTO:
                Bundle photoBundle = new Bundle();
                photoBundle.putString("id", String.valueOf(feedData.getItemId()));
                IntentUtil.redirect(getContext(), PhotoDetailActivity.class, false, photoBundle);
                break;
            case TOPIC:
            case SHARE_TOPIC:
                Bundle topic = new Bundle();
                topic.putString("itemId", feedData.getItemId());
                topic.putString("itemUrl", feedData.getTopicUrl());
                topic.putString("itemTitle", feedData.getName());
                topic.putInt("CommentCount", feedData.getFromComentCount());
                // A topic type that is missing or not numeric falls back to 0 instead of stopping
                // the navigation.
                int topicType = 0;
                try {
                    topicType = Integer.parseInt(feedData.getTopicType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                topic.putInt("topicType", topicType);
                IntentUtil.redirect(getContext(), TopicDetailActivity.class, false, topic);
                break;
            case SHARE_OTHER:
                Bundle url = new Bundle();
                url.putString("url", feedData.getWebUrl());
                IntentUtil.redirect(getContext(), WebViewActivity.class, false, url);
                break;
            case SHARE_GOODS:
            case ADD_GOODS:
                Bundle b1 = new Bundle();
                b1.putInt("id", Integer.parseInt(feedData.getItemId()));
                IntentUtil.redirect(getContext(),
                        GoodsDetailActivity.class, false, b1);
                break;
            case SHARE_STORE:
                Bundle b2 = new Bundle();
                b2.putInt("id", Integer.parseInt(feedData.getItemId()));
                IntentUtil.redirect(getContext(), MyStoreActivity.class, false, b2);
                break;
            case SHARE_SUBJECT:
                Bundle b3=new Bundle();
                b3.putString("id",feedData.getItemId());
                IntentUtil.redirect(getContext(),SubjectListActivity.class,false,b3);
                break;
        }
    }

    /**
     * The popup's two items use this row as their listener, and each carries the popup as its tag
     * so onClick can dismiss it. The like item reads "undo" when the entry is already liked.
     */
    private void showDiggPopup(View anchor) {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.item_popup, null);
        TextView digg = (TextView) popupView.findViewById(R.id.digg);
        TextView comment = (TextView) popupView.findViewById(R.id.comment);

        digg.setOnClickListener(this);
        comment.setOnClickListener(this);

        digg.setText(feedData.isIsDigg() ? R.string.undo : R.string.digg);

        Resources res = getResources();
        int width = res.getDimensionPixelSize(R.dimen.popup_width);
        int height = res.getDimensionPixelSize(R.dimen.popup_height);

        // The last argument makes the popup focusable, so it takes touches until it is dismissed.
        PopupWindow pop = new PopupWindow(popupView, width, height, true);
        pop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_item_popup));
        pop.setAnimationStyle(R.style.PopupAnimator);

        // show at the left
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // x puts the popup's right edge against the anchor's left edge, and y centres it on the
        // anchor; for example an anchor at (600, 300) that is 40 px tall and a 200 x 60 popup give
        // x = 400 and y = 300 - 10 = 290.
        pop.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] - width, location[1] - (height - anchor.getHeight()) / 2);

        digg.setTag(pop);
        comment.setTag(pop);
    }

    /**
     * The feed id is parsed as an int, so this needs a numeric id.
     */
    private void openDiggUsers() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", Const.DiggType.FEED.ordinal());
        bundle.putInt("id", Integer.parseInt(feedData.getFeedId()));

        IntentUtil.redirect(getContext(), DiggUsersActivity.class, false, bundle);
    }

    /**
     * Toggles the like: an entry already liked sends UNDIGG, otherwise DIGG. The context is cast
     * to BaseActivity, so the row must live inside one.
     */
    private void doDigg() {
        DiggCallback extraCallback = new DiggCallback(this);
        boolean isDigg = feedData.isIsDigg();
        UserUtil.digg((BaseActivity) getContext(), feedData.getFeedId(), Const.DiggType.FEED,
                isDigg ? Const.DiggOperationType.UNDIGG : Const.DiggOperationType.DIGG, extraCallback, false);
    }

    /**
     * Does nothing until setCommentInputLayout has supplied an input panel. Otherwise it fills a
     * base CommentInfo with this feed's id, the feed comment type and the current user before
     * showing the panel.
     */
    private void showCommentInput() {
        if (null != commentInput) {
            CommentInfo bci = new CommentInfo();
            bci.setId(feedData.getFeedId());
            bci.setType(Integer.parseInt(Const.CommentType.FEED.value));
            bci.setUserId(String.valueOf(RecipeApplication.instance.getUserId()));
            bci.setUserName(RecipeApplication.instance.getUserName());

            commentInput.setBaseCommentInfo(bci);
            commentInput.setVisibility(VISIBLE);
            commentInput.showInput();
            commentInput.setOnSendCommentListener(new CommentSendListener(this));
        }
    }

    /**
     * Used when bind gets null. It also clears the more-button icon, which bind restores from
     * moreButtonIcon, but it leaves the visibility of the like and comment areas as they were.
     */
    private void clearViews() {
        avatar.setImageDrawable(null);
        timeView.setText("");
        dateView.setText("");
        titleView.setText("");
        nameView.setText("");
        contentView.setText("");
        picView.setImageDrawable(null);
        moreButton.setImageDrawable(null);
        diggCountView.setText("");

        commentList.removeAllViews();
        moreCommentButton.setVisibility(View.GONE);
    }

    /**
     * Expects the formatted time as date and time joined by an underscore; "a_b" puts "a" in
     * dateView and "b" in timeView.
     */
    private void bindTime() {
        if (TextUtils.isEmpty(feedData.getFormatTime())) {
            dateView.setText("");
            timeView.setText("");
        } else {
            String[] times = feedData.getFormatTime().split("_");
            dateView.setText(times[0]);
            timeView.setText(times[1]);
        }

        // Date and time are shown only when the nick is hidden.
        int visibility = hideNick ? View.VISIBLE : View.GONE;
        dateView.setVisibility(visibility);
        timeView.setVisibility(visibility);
    }

    /**
     * The title is the nick, unless hidden, followed by the type's title string. Entries of
     * unknown type keep whatever text the view already had.
     */
    private void bindTitle() {
        FeedType type = FeedType.MAP.get(feedData.getType());
        if (type != null) {
            Context context = getContext();
            StringBuffer title = new StringBuffer();
            if (!hideNick) {
                title.append(feedData.getNick());
            }
            title.append(getResources().getString(type.titleRes));

            SpannableString str = new SpannableString(title);
            int color = context.getResources().getColor(R.color.nick_green);
            if (!hideNick) {
                // The span covers exactly the nick, so for a nick "Ann" only characters 0 to 3
                // become green and clickable.
                str.setSpan(new OnClickSpan(new NickClickListener(this)), 0, feedData.getNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(color), 0, feedData.getNick().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what lets the click span get taps; without it the nick would
            // only be coloured.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(str);
        }
    }

    private void bindName() {
        nameView.setText(feedData.getName());
    }

    private void bindContent() {
        // Collapsed content is capped at two lines; Integer.MAX_VALUE removes the cap.
        contentView.setMaxLines(feedData.isShowAllContents() ? Integer.MAX_VALUE : 2);
        contentView.setText(feedData.getContent());
    }

    private void bindCreateTime() {
        createTimeView.setText(feedData.getCreateTime());
    }

    private void bindDigg() {
        diggCountView.setText(getResources().getString(R.string.feed_digg, feedData.getDiggCnt()));
        // The like row shows only when there is at least one like, and its divider only when there
        // are both likes and comments.
        diggLayout.setVisibility(feedData.getDiggCnt() > 0 ? View.VISIBLE : View.GONE);
        diggDivider.setVisibility(feedData.getDiggCnt() > 0 && feedData.getCommentCnt() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows at most the first five loaded comments. The more button follows the server comment
     * count instead, so a count of 8 with five loaded comments gives five rows plus the button.
     */
    private void bindComments() {
        commentList.removeAllViews();
        ArrayList<CommentInfo> commentInfoList = feedData.getComment();
        int count = Math.min(5, commentInfoList.size());
        for (int i = 0; i < count; ++i) {
            addCommentView(commentInfoList.get(i));
        }
        moreCommentButton.setVisibility(feedData.getCommentCnt() > 5 ? View.VISIBLE : View.GONE);
        moreCommentDivider.setVisibility(feedData.getCommentCnt() > 5 ? View.VISIBLE : View.GONE);

        // The area's visibility depends on the loaded list, not on the comment count.
        commentArea.setVisibility(commentInfoList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * doLoad is passed on to the loader together with the default head image as placeholder. The
     * avatar is hidden in the same mode that hides the nick.
     */
    private void setAvatar(boolean doLoad) {
        ImageLoaderUtilV2.instance.setImagePerformance(avatar, R.drawable.defaulthead, feedData.getAvatar(), doLoad);
        avatar.setVisibility(hideNick ? GONE : VISIBLE);
    }

    private void setImage(boolean doLoad) {
        ImageLoaderUtilV2.instance.setImagePerformance(picView, R.drawable.defaulthead, feedData.getPic(), doLoad);
    }

    FeedData feedData;

    /**
     * A null entry clears the row; otherwise each bind step runs in order against the newly stored
     * feedData, with the icon restored first since clearViews may have removed it.
     */
    public void bind(FeedData data, boolean doLoad) {
        this.feedData = data;
        if (data == null) {
            clearViews();
        } else {
            setAvatar(doLoad);
            moreButton.setImageDrawable(moreButtonIcon);
            bindTime();
            bindTitle();
            bindName();
            bindContent();
            setImage(doLoad);
            bindCreateTime();
            bindDigg();
            bindComments();
            // In simple mode the footer stays hidden as setSimply left it; otherwise it is hidden
            // only when there are no likes and no loaded comments.
            if (!simply) {
                if (data.getDiggCnt() == 0 && data.getComment().size() == 0) {
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Read only during bind, so it takes effect on the next bind call.
     */
    public void setHideNick(boolean hideNick) {
        this.hideNick = hideNick;
    }

    /**
     * Dispatches on the tapped view's id. The digg and comment cases come from the popup items,
     * whose tag is the popup.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();

        switch (v.getId()) {
            case R.id.feed_avatar_imageview:
                Bundle user = new Bundle();
                user.putString("id", Integer.toString(feedData.getUserId()));
                IntentUtil.redirect(context, MyHomeActivity.class, false, user);
                break;
            case R.id.feed_pic_img:
            case R.id.feed_content:
            case R.id.feed_name:
                openDetail();
                break;

            case R.id.digg_circle:
                showDiggPopup(v);
                break;
            case R.id.comment:
                PopupWindow pop = (PopupWindow) v.getTag();
                pop.dismiss();
                showCommentInput();
                break;

            case R.id.more_comment_button:
                // The comment list opens through the Fragment stored as a view tag so that the
                // result goes back to that Fragment; without one, the tap does nothing.
                Object view = Utility.getViewTag(this, R.id.content_fragment);
                if (view != null && view instanceof Fragment) {
                    Object t = getTag(R.id.list_item_position);
                    int basePosition = 0;
                    if (t != null) {
                        // The request code is the row's list position plus 1000, so row 3 uses
                        // 1003; a row with no position tag uses 1000.
                        basePosition = (Integer) t;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("rid", feedData.getFeedId());
                    bundle.putString("type", Const.CommentType.FEED.value);
                    bundle.putString("cid", "0");
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtras(bundle);
                    ((Fragment) view)
                            .startActivityForResult(intent, basePosition + 1000);
                }
                break;
            case R.id.digg:
                PopupWindow p2 = (PopupWindow) v.getTag();
                // The like request is sent before the popup closes.
                doDigg();
                p2.dismiss();
                break;
            case R.id.digg_circle_revert:
                openDiggUsers();
                break;
        }
    }

    /**
     * Caches every child view and keeps the inflated more-button icon so bind can put it back
     * after clearViews removes it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (ImageView) findViewById(R.id.feed_avatar_imageview);
        timeView = (TextView) findViewById(R.id.time);
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.feed_name);
        contentView = (TextView) findViewById(R.id.feed_content);
        picView = (ImageView) findViewById(R.id.feed_pic_img);
        createTimeView = (TextView) findViewById(R.id.cookshow_bottom_time);
        moreButton = (ImageButton) findViewById(R.id.digg_circle);
        moreButtonIcon = moreButton.getDrawable();

        footerLayout = (ViewGroup) findViewById(R.id.feed_comment_digg_layout);
        diggLayout = (ViewGroup) findViewById(R.id.digg_circle_revert);
        diggDivider = findViewById(R.id.digg_circle_revert_divider);
        diggCountView = (TextView) findViewById(R.id.digg_count);
        commentArea = (ViewGroup) findViewById(R.id.feed_comment_area);
        commentList = (LinearLayout) findViewById(R.id.comment_list);
        moreCommentButton = (Button) findViewById(R.id.more_comment_button);
        moreCommentDivider = findViewById(R.id.comment_divider);

        picView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        diggLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreCommentButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    public void setCommentInputLayout(CommentInputLayout commentInput) {
        this.commentInput = commentInput;
    }

    /**
     * Changes views only when the mode actually changes. Since simply starts false, a first call
     * with false changes nothing, and the call must come after inflation because it uses
     * moreButton and footerLayout.
     */
    public void setSimply(boolean simply) {
        if (this.simply != simply) {
            this.simply = simply;
            moreButton.setVisibility(simply ? View.GONE : View.VISIBLE);
            footerLayout.setVisibility(simply ? View.GONE : View.VISIBLE);
        }
    }
    
}
