/*
 * Inflates the card's views once in the constructor and fills them from a RecommendItem in
 * setData, which also remembers the item for the like button. The setters for ratio, radius, like
 * visibility, author line and digg type change state that later layout passes or setData calls
 * read. A click on the like count sends a digg or undigg for the remembered item, or opens login
 * for a user who is not logged in. On status 200 the item's like state and count are flipped, the
 * card is redrawn only if it still shows that item, and the listener hears onLike or onUnlike.
 */
package com.selrovik.recipe.home;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.util.UserUtil;

import org.json.JSONObject;

/**
 * A recommended recipe card: the cover (height = width * ratio / 100; ratio 0 lets the layout
 * decide), a video mark, the title and author, and a like button that likes the recipe (or the
 * digg type set) for a logged-in user.
 */
public class RecommendLayout extends FrameLayout implements View.OnClickListener {

    public interface LikeChangeListener {
        void onLike();

        void onUnlike();
    }

    /**
     * The cover's height as a percent of the width: 75 makes a 400-pixel-wide card's cover 300
     * high.
     */
    private static final int DEFAULT_RATIO = 75;

    private ImageView mCoverView;
    private ImageView mVideoView;
    private View mInfoLayout;
    private TextView mTitleView;
    private TextView mUserView;
    private TextView mLikeView;
    private RecommendItem mItem;
    /**
     * Sent with each like; RECIPE unless setDiggType changes it.
     */
    private Const.DiggType mDiggType = Const.DiggType.RECIPE;
    private LikeChangeListener mLikeChangeListener;
    private int mRatio = DEFAULT_RATIO;
    private int mRoundRadius;
    /**
     * Kept so that setData, through updateLike, does not undo setLikeVisible(false).
     */
    private boolean mLikeVisible = true;
    /**
     * Read only in setData, so a change shows from the next setData call on.
     */
    private boolean mShowOrder = true;

    public RecommendLayout(Context context) {
        this(context, null);
    }

    public RecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_layout, this, true);
        mCoverView = (ImageView) findViewById(R.id.recommend_cover);
        mVideoView = (ImageView) findViewById(R.id.recommend_video);
        mInfoLayout = findViewById(R.id.recommend_info);
        mTitleView = (TextView) findViewById(R.id.recommend_title);
        mUserView = (TextView) findViewById(R.id.recommend_user);
        mLikeView = (TextView) findViewById(R.id.recommend_like);
        mLikeView.setOnClickListener(this);
        mCoverView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRoundRadius);
            }
        });
        // The cover is always clipped; with a radius of 0 the rounded rectangle has square
        // corners.
        mCoverView.setClipToOutline(true);
    }

    public void setData(RecommendItem item, boolean performance) {
        setData(item, performance, true);
    }

    /**
     * @param performance true while the list scrolls: a cover not yet loaded waits
     * @param showInfo    false shows only the cover and the like button
     */
    public void setData(RecommendItem item, boolean performance, boolean showInfo) {
        mItem = item;
        ImageLoaderUtilV2.instance.setImagePerformance(mCoverView, R.drawable.default_content_image, item.getCover(), performance);
        mVideoView.setVisibility(item.getHasVideo() == 1 ? VISIBLE : GONE);
        mInfoLayout.setVisibility(showInfo ? VISIBLE : GONE);
        mTitleView.setText(item.getTitle());
        mUserView.setText(item.getUserName());
        // The author shows only when setShowOrder allows it and the name is not empty.
        mUserView.setVisibility(mShowOrder && !TextUtils.isEmpty(item.getUserName()) ? VISIBLE : GONE);
        updateLike();
    }

    private void updateLike() {
        mLikeView.setVisibility(mLikeVisible ? VISIBLE : GONE);
        // A count of 12 reads "12"; the selected state marks the button as liked.
        mLikeView.setText(String.valueOf(mItem.getLikeCount()));
        mLikeView.setSelected(mItem.isILike());
    }

    public void setDiggType(Const.DiggType diggType) {
        mDiggType = diggType;
    }

    public void setLikeVisible(boolean likeVisible) {
        mLikeVisible = likeVisible;
        mLikeView.setVisibility(likeVisible ? VISIBLE : GONE);
    }

    /**
     * Whether the author line shows under the title.
     */
    public void setShowOrder(boolean showOrder) {
        mShowOrder = showOrder;
    }

    public void setRatio(int ratio) {
        mRatio = ratio;
        // Takes effect only in the next onMeasure, which requestLayout brings about.
        requestLayout();
    }

    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
        // The provider reads mRoundRadius, so invalidating the outline rebuilds it with the new
        // corners.
        mCoverView.invalidateOutline();
    }

    public void setLikeChangeListener(LikeChangeListener listener) {
        mLikeChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Set before super measures the children, so they measure with it: ratio 75 on a width
            // of 400 gives 400 * 75 / 100 = 300. The spec's size is used whatever its mode.
            mCoverView.getLayoutParams().height = width * mRatio / 100;
        } else {
            // A ratio of 0 or less lets the cover fill the height the card gets.
            mCoverView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first setData do nothing.
        if (mItem == null) {
            return;
        }
        if (!RecipeApplication.instance.isLogin()) {
            // Not logged in: opens login and sends nothing.
            IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
            return;
        }
        // Captured so the callback works on the item clicked, even if setData binds another item
        // to this card before the answer arrives.
        final RecommendItem item = mItem;
        // The state before the request decides both the operation, UNDIGG if liked, and the change
        // applied on success.
        final boolean liked = item.isILike();
        UserUtil.digg((RootActivity) getContext(), String.valueOf(mItem.getRecipeId()), mDiggType,
                liked ? Const.DiggOperationType.UNDIGG : Const.DiggOperationType.DIGG, new RootActivity.ResultCallback() {
                    @Override
                    public void onResult(JSONObject result, int status) {
                        // Ignores failures and answers for an item whose state no longer matches
                        // the click: two quick DIGG clicks both see false, the first answer sets
                        // true, and the second is then ignored instead of counting twice.
                        if (status != 200 || item.isILike() != liked) {
                            return;
                        }
                        item.setILike(!liked);
                        // Never drops below 0: unliking at 0 keeps 0, liking at 4 gives 5.
                        item.setLikeCount(Math.max(0, item.getLikeCount() + (liked ? -1 : 1)));
                        // If the card now shows another item, the changed values show when this
                        // item is bound again.
                        if (mItem == item) {
                            updateLike();
                        }
                        if (mLikeChangeListener != null) {
                            if (liked) {
                                mLikeChangeListener.onUnlike();
                            } else {
                                mLikeChangeListener.onLike();
                            }
                        }
                    }
                }, false);
    }
}
