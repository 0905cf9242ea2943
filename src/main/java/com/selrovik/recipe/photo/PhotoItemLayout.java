/*
 * Shows one photo post in a feed row and handles its actions. bindData copies a PhotoListItemData
 * into the views found in onFinishInflate. The click listeners wired there open the poster's
 * profile, the full photo, the comment screen or the list of likers, toggle the like, share the
 * post, or open the inline comment input. The bound item and its type string are shared state that
 * every action reads. The like, share, liker-list and comment-screen actions return quietly while
 * no item is bound. After a like toggles or a comment is sent, the item is changed in place and
 * bindData runs again to redraw the row.
 */
package com.selrovik.recipe.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.task.APIException;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.CommentActivity;
import com.selrovik.recipe.DiggUsersActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.UserCenterActivity;
import com.selrovik.recipe.comment.CommentCallback;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.PhotoItem;
import com.selrovik.recipe.data.PhotoListItemData;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.ShareType;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.stat.BackgroundTask;
import com.selrovik.recipe.stat.EventTracker;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.util.UserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoItemLayout extends LinearLayout {

	/**
	 * Item currently shown. It is null until the first bindData call, and the like and comment
	 * callbacks modify it in place.
	 */
	PhotoListItemData photoItem;

	/**
	 * Type string passed to bindData. It is sent to the comment screen and to the tracking event,
	 * and is parsed as an int for new comments, so it must be numeric when a comment is added.
	 */
	String itemType;

	public PhotoItemLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * Must be supplied through setShareUtil before the share button is tapped, because shareItem
	 * uses it without a null check.
	 */
	private ShareUtil shareUtil;
    private View userArea;
	private ImageView avatarImage;

	private ImageView photoImage;

	private TextView userName;

    private TextView position;
	private TextView time;

	private TextView rTitle;

	private View diggLayout;
	private TextView diggCount;

	private View introLayout;
	private TextView intro;

	private TextView commentCount;


	private Button diggButton;
	private Button commentButton;
    private Button shareButton;

	private CommentDisplayLayout commentLayout;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Child views are looked up and listeners set only when the user area exists. Otherwise
		// these fields stay null, so bindData needs a layout that contains it.
		userArea = findViewById(R.id.user_area);

		if (userArea != null) {

			avatarImage = (ImageView) findViewById(R.id.avatar);
			photoImage = (ImageView) findViewById(R.id.image);

			commentCount = (TextView) findViewById(R.id.comment_count);
			userName = (TextView) findViewById(R.id.name);
			position = (TextView) findViewById(R.id.position);
			time = (TextView) findViewById(R.id.time);
			rTitle = (TextView) findViewById(R.id.rtitle);

			diggLayout = findViewById(R.id.digg_layout);
			diggCount = (TextView) findViewById(R.id.digg_count);

			introLayout = findViewById(R.id.intro_layout);
			intro = (TextView) findViewById(R.id.intro);


			diggButton = (Button) findViewById(R.id.digg_button);

			commentButton = (Button) findViewById(R.id.comment_button);

            shareButton = (Button) findViewById(R.id.share_button);

			commentLayout = (CommentDisplayLayout) findViewById(R.id.comment_display);

            commentLayout.setSimply(true);
			commentLayout.setOnAddCommentCallBack(commentCallback);

			// Lets link spans in the intro text respond to taps.
			intro.setMovementMethod(LinkMovementMethod.getInstance());

            setListeners();
		}
	}

    /**
     * Initialised as a field, which happens during construction, so it is already set when
     * onFinishInflate passes it to the comment layout. reply does nothing, more opens the comment
     * screen and add opens the input.
     */
    @NonNull
    private CommentCallback commentCallback = new CommentCallback() {

        @Override
        public void reply(@NonNull CommentInfo commentInfo) {

        }

        @Override
        public void more() {
            openComment();
        }

        @Override
        public void add() {
            addComment();
        }
    };

    private void setListeners() {
        userArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bound item's user id and casts the context to Activity, so the row
                // must be bound and hosted by an Activity.
                UserCenterActivity.launch((Activity) getContext(), photoItem.getUserId());
            }
        });

        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo browser receives an item that holds only the photo id.
                PhotoItem mPhotoItem = new PhotoItem();
                mPhotoItem.setPid(photoItem.getPid());
                PhotoBrowserActivity.launch((Activity) getContext(), mPhotoItem);
            }
        });

        rTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment();
            }
        });


        diggCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDiggUsers();
            }
        });

        diggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDigg();
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem();
            }
        });
        commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment();
            }
        });
    }

    final void openDiggUsers() {
		if (photoItem != null) {
			Bundle data = new Bundle();
			data.putInt("type", Const.DiggType.PHOTO.ordinal());
			// The photo id is parsed as an int, so a non-numeric id throws NumberFormatException.
			data.putInt("", Integer.parseInt(photoItem.getPid()));
			IntentUtil.redirect(getContext(), DiggUsersActivity.class, false,
					data);
		}
	}

	final void toggleDigg() {
		if (photoItem != null) {
			// A logged-out user is sent to the login screen and no request is made.
			if (!RecipeApplication.userSession.isLoggedIn()) {
				IntentUtil.redirect(getContext(), LoginActivity.class, false,
						null);
				return;
			}

			UserUtil.IDiggCallback callback = new UserUtil.IDiggCallback() {
				@Override
				public void doAnim() {
				}

				@Override
				public void success(String result, String message) {
					// A result of 1 means the photo is now liked: an empty or "0" count becomes
					// "1", and any other count rises by one, e.g. "5" becomes "6". Any other
					// result marks the photo unliked and lowers the count, e.g. "5" becomes "4".
					if (Integer.parseInt(result) == 1) {
						photoItem.setIsDigg(1);
						if (TextUtils.isEmpty(photoItem.getDigg())
                                || "0".equals(photoItem.getDigg().trim()))
                            photoItem.setDigg("1");
                        else
                            photoItem.setDigg(Integer.parseInt(photoItem.getDigg()) + 1 + "");
					} else {
						photoItem.setIsDigg(0);
						photoItem.setDigg(Integer.parseInt(photoItem.getDigg()) - 1 + "");
					}
					// Redraws the row from the updated item, passing fromCache as true to the
					// image loads.
					bindData(photoItem, itemType, true);

				}

				@Override
				public void error(APIException exception) {

				}
			};

			// Any nonzero like flag means the user already liked the photo, so the request undoes
			// the like. A zero flag sends a new like.
			boolean b = photoItem.getIsDigg() != 0;
			UserUtil.digg(((BaseActivity) getContext()), photoItem.getPid(),
					Const.DiggType.PHOTO,
					b ? Const.DiggOperationType.UNDIGG
							: Const.DiggOperationType.DIGG, callback, false);
		}
	}

    final void shareItem()
    {
        if (photoItem != null)
        {
            ShareItem shareItem = new ShareItem();
            // The description is built from getTitle, while the share title comes from getRTitle.
            shareItem.setDescription(ShareUtil.getShareContent(getContext(), ShareType.PHOTO, photoItem.getTitle()));
            shareItem.setImageUrl(photoItem.getPhotoUrl());
            StringBuilder buffer = new StringBuilder();
            // The share link is the fixed base path followed by the photo id and File.separator,
            // so id 42 ends in photo/42/ on Android.
            buffer.append("http://m.recipe-site.example/recipe/photo/").append(photoItem.getPid()).append(File.separator);
            shareItem.setShareUrl(buffer.toString());
            shareItem.setTitle(photoItem.getRTitle());
            shareUtil.setmShareItem(shareItem);
            shareUtil.share(SiteType.ALL);
        }
    }

	final void openComment() {
		if (photoItem != null) {
			Bundle data = new Bundle();
			data.putString("type", itemType);
			data.putString("", photoItem.getPid());
			data.putString("", "0");
			Activity activity = (Activity) getContext();
			Intent intent = new Intent(activity, CommentActivity.class);
			intent.putExtras(data);
			// the value tagged on this view offsets the request code
			Object tag = getTag(R.id.item_position);
			int updateRequestCode = tag != null ? (Integer) tag : 0;
			// With tag 3 the request code is 1003, and with no tag it is 1000.
			activity.startActivityForResult(intent, updateRequestCode + 1000);
		}
	}

	final void addComment() {
        // The input layout is found through a tag lookup under comment_edit. If none is found, the
        // method returns at once, even for a logged-out user.
        Object obj = Utility.getViewTag(this, R.id.comment_edit);
        if (obj == null || !(obj instanceof CommentInputLayout)) {
            return;
        }
		// For a logged-out user, a tracking event carrying the item type and photo id is recorded
		// and a background task is started. The login screen then opens instead of the input.
		if (!RecipeApplication.userSession.isLoggedIn()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("from", "9");
			map.put("itemtype", itemType);
			map.put("itemid", photoItem.getPid());
			map.put("", photoItem.getPid());
			map.put("pid", photoItem.getPid());

			EventTracker.trackEvent(getContext(), "", "", map);

            new BackgroundTask(getContext(), true).start();

            IntentUtil.redirect(getContext(), LoginActivity.class, false, null);

			return;
		}

        CommentInputLayout mCommentInputLayout = (CommentInputLayout) obj;

        CommentInfo baseCommentInfo = new CommentInfo();
        baseCommentInfo.setId(photoItem.getPid());
        // itemType must parse as an int here; otherwise NumberFormatException is thrown before the
        // input opens.
        baseCommentInfo.setType(Integer.parseInt(itemType));
        baseCommentInfo.setUserId(RecipeApplication.userSession.getUserId() + "");
        baseCommentInfo.setUserName(RecipeApplication.userSession.getUserName());

        mCommentInputLayout.setBaseCommentInfo(baseCommentInfo);
        // The input is set to close after sending, made visible and shown before the send listener
        // is attached.
        mCommentInputLayout.setCloseAfterSend(true);
        mCommentInputLayout.setVisibility(VISIBLE);
        mCommentInputLayout.showInput();

        mCommentInputLayout.setOnSendCommentListener(new CommentInputLayout.SendCommentListener() {

            @Override
            public void success(CommentInfo commentInfo) {
                // A successful send raises only the stored comment count by one and redraws the
                // row, leaving the comment list unchanged. Send errors are ignored.
                int count = photoItem.getCommentCount() + 1;
                photoItem.setCommentCount(count);
                bindData(photoItem, itemType, true);
            }

            @Override
            public void error(APIException error) {

            }

        });
	}

	/**
	 * The like and comment callbacks also call this with the already bound item to refresh the
	 * row. The item's comment list must not be null.
	 */
	public void bindData(@NonNull PhotoListItemData item, String itemType, boolean fromCache) {
		
		photoItem = item;

		this.itemType = itemType;


		Context context = getContext();

		userName.setText(photoItem.getUserName());
		time.setText(photoItem.getTimeStr());
		rTitle.setText(photoItem.getRTitle());
		// The title, position and intro rows are hidden when their text is empty.
		rTitle.setVisibility(TextUtils.isEmpty(photoItem.getRTitle()) ? View.GONE : View.VISIBLE);
        position.setText(getResources().getString(R.string.position, photoItem.getPosition()));
        position.setVisibility(TextUtils.isEmpty(photoItem.getPosition()) ? View.GONE : View.VISIBLE);
		intro.setText(photoItem.getIntro());
		introLayout.setVisibility(TextUtils.isEmpty(photoItem.getIntro()) ? View.GONE : View.VISIBLE);

		String digg = photoItem.getDigg();

		// An empty or null like count shows as 0 and hides the like row. Any other value must be
		// an integer string.
		int diggNum = 0;
		if (!TextUtils.isEmpty(digg)) {
			diggNum = Integer.parseInt(digg);
		}
		diggCount.setText(context.getString(R.string.digg_count, diggNum));
		diggLayout.setVisibility(diggNum == 0 ? View.GONE : View.VISIBLE);

		// The like button's text, icon, text colour and border all switch on the same liked flag.
		boolean b = photoItem.getIsDigg() != 0;

		diggButton.setText(b ? R.string.digg_undo : R.string.digg);
        int digBtnDrawable = b ? R.drawable.ic_photo_digged : R.drawable.ic_photo_digg;
		int digBtnTextColor = b ? R.drawable.btn_digged_text_color : R.drawable.btn_normal_text_color;
        int digBtnBg = b ? R.drawable.btn_bg_border_orange : R.drawable.btn_bg_border_gray;
        diggButton.setCompoundDrawablesWithIntrinsicBounds(digBtnDrawable, 0, 0, 0);
        diggButton.setTextColor(getResources().getColorStateList(digBtnTextColor));
        diggButton.setBackgroundResource(digBtnBg);

		commentCount.setText(Html.fromHtml(context.getString(
				R.string.comment_total, photoItem.getCommentCount())));

		// Only the first comment is shown inline, and the total-comments link appears only when
		// the list holds more than one comment. For example, one comment shows that comment
		// without the link, while three show both.
		int commentSize = photoItem.getComment().size();

		if (commentSize > 0) {
			CommentInfo comment = photoItem.getComment().get(0);
			commentLayout.bindComment(comment, fromCache);
			commentLayout.setVisibility(View.VISIBLE);
		} else {
			commentLayout.setVisibility(View.GONE);
		}

		commentCount.setVisibility((commentSize <= 1) ? View.GONE
				: View.VISIBLE);

        // The avatar and the photo load through the shared image loader with default placeholders,
        // and fromCache is passed through.
        ImageLoaderUtilV2.instance.setImagePerformance(avatarImage, R.drawable.df_user_header_round_small, photoItem.getAvatar(), fromCache);
		ImageLoaderUtilV2.instance.setImagePerformance(photoImage, R.drawable.df_img_small, photoItem.getPhotoUrl(), fromCache);
	}

    public void setShareUtil(ShareUtil shareUtil) {
        this.shareUtil = shareUtil;
    }
}
