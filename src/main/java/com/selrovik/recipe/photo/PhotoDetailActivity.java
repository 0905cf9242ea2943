/*
 * Shows one photo post above a paged list of its comments, with an input box for adding or
 * replying to comments. The photo id arrives as the "id" extra, is read in onInit, and keys the
 * comment requests built in onInitViewData. Each page response is parsed by the inner adapter,
 * which also copies the photo from the response into the shared photo field. onDataLoaded then
 * either fills the header or closes the screen. New comments are inserted at the top of the list
 * at once, and commentCallback later matches the server result to the first entry still in the
 * SENDING state.
 */
package com.selrovik.recipe.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.ShareType;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.stat.LoginPromptTask;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.PagedListAdapter2;
import com.selrovik.recipe.widget.PhotoDetailHeaderLayout;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity {
    private DataListLayout dataListLayout;
    private CommentInputLayout commentInputLayout;
    /**
     * Read from the "id" extra; reused as the showId request param, the comment target id, part of
     * the share link and the delete broadcast payload.
     */
    private String photoId;
    /**
     * Null until a page response is parsed, and replaced on every parsed page; the share menu,
     * onDataLoaded and commentCallback all read it.
     */
    private PhotoV5 photo;

    private PhotoDetailHeaderLayout headerLayout;
    private ListView listView;

    /**
     * Request params handed to the adapter: showId, uid and sign, all filled in onInitViewData
     * before the first load.
     */
    private HashMap<String, String> params = new HashMap<>();
    private CommentListAdapter commentAdapter;
    /**
     * Built lazily on the first share tap and kept, so later taps share the content taken from the
     * photo as it was at that first tap.
     */
    private ShareUtil shareUtil;

    /**
     * Stores the id under the same "id" key that onInit reads back.
     */
    public static void launch(Context context, String photoId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", photoId);
        IntentUtil.redirect(context, PhotoDetailActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void onInit() {
        super.onInit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.ic_main_logo);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        photoId = getIntent().getStringExtra("id");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recipe_detail, menu);
        // The menu resource is shared with another screen, so comment, download and favourite are
        // hidden and only share is handled here.
        menu.findItem(R.id.action_comment).setVisible(false);
        menu.findItem(R.id.action_download).setVisible(false);
        menu.findItem(R.id.action_fav).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;
        switch (item.getItemId()) {
            case R.id.action_share:
                // Before the first page is parsed there is nothing to share, so the tap is
                // consumed without doing anything.
                if (photo == null) {
                    r = true;
                    break;
                }

                if (shareUtil == null) {
                    ShareItem shareItem = new ShareItem();

                    shareItem.setTitle(photo.Intro);
                    shareItem.setDescription(ShareUtil.getShareContent(this, ShareType.PHOTO, photo.Intro));
                    // The image is taken from the first photo image only when the list is
                    // non-empty; otherwise no image URL is set.
                    if (photo.Images != null && photo.Images.size() > 0) {
                        shareItem.setImageUrl(photo.Images.get(0).Url);
                    }
                    // The link ends in the photo id followed by File.separator, which is "/" on
                    // Android.
                    shareItem.setShareUrl("http://m.photo-recipes.example/recipe/photo/" + photoId + File.separator);
                    shareItem.setHasVideo(false);
                    shareUtil = new ShareUtil(this, shareItem);
                }

                shareUtil.share(SiteType.ALL);
                r = true;
                break;
            default:
                r = super.onOptionsItemSelected(item);
        }

        return r;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        listView = (ListView) dataListLayout.getListView();
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        commentInputLayout = (CommentInputLayout) findViewById(R.id.comment_input_layout);

        // Inflated with the list as parent only to get correct layout params; it is attached later
        // via addHeaderView in onInitViewData.
        headerLayout = (PhotoDetailHeaderLayout) getLayoutInflater().inflate(R.layout.activity_photo_detail_header, dataListLayout.getListView(), false);
        ((PhotoItemV5Layout)headerLayout.findViewById(R.id.photo_item)).setNotShowDigComment(true);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        params.put("showId", photoId);
        params.put("uid", Integer.toString(RecipeApplication.instance.getUserId()));
        params.put("sign", RecipeApplication.instance.getSign());
        commentAdapter = new CommentListAdapter(params);

        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerLayout);
        dataListLayout.setAdapter(commentAdapter);
        // Starts the first page load; its parseData fills photo, and onDataLoaded then populates
        // the header.
        dataListLayout.refresh();

        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setId(photoId);
        // The type sent is the enum ordinal, so reordering the CommentType constants changes the
        // value in every new comment.
        commentInfo.setType(Const.CommentType.PHOTO.ordinal());
        commentInfo.setUserId("" + RecipeApplication.instance.getUserId());
        commentInfo.setUserName(RecipeApplication.instance.getUserName());
        commentInfo.setAvatar(RecipeApplication.instance.getAvatar());
        commentInputLayout.setBaseCommentInfo(commentInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because the input layout may not have been found yet when state is saved or
        // restored.
        if (commentInputLayout != null) {
            commentInputLayout.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (commentInputLayout != null) {
            commentInputLayout.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        commentInputLayout.setOnSendCommentListener(new CommentInputLayout.CommentSendListener() {
            @Override
            public boolean onSendComment(CommentInfo commentInfo) {
                boolean r;
                // A guest is sent to login and false is returned, so the comment is not added to
                // the list.
                if (!RecipeApplication.instance.isLogin()) {
                    IntentUtil.redirect(PhotoDetailActivity.this, LoginActivity.class, false, null);
                    r = false;
                } else {
                    // Index 0 puts the new comment at the top, which is where commentCallback
                    // starts searching for pending comments.
                    commentAdapter.getDataList().add(0, commentInfo);
                    commentAdapter.notifyDataChanged();
                    commentInputLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ListView lv = (ListView) dataListLayout.getListView();

                            // Selecting position getHeaderViewsCount skips the header, so with one
                            // header it scrolls to position 1, the new comment; the 300 ms delay
                            // lets the list redraw first.
                            lv.setSelection(lv.getHeaderViewsCount());
                        }
                    }, 300);
                    r = true;
                }

                return r;
            }
        });

    }

    /**
     * Records a tracking event with the from and pid values, then starts a LoginPromptTask.
     */
    public void share() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "9");
        map.put("pid", photoId);
        ActivityTracker.trackEvent(this, "", "", map);
        new LoginPromptTask(this, true).start();
    }

    private class CommentListAdapter extends PagedListAdapter2<CommentInfo> {

        public CommentListAdapter(HashMap<String, String> params) {
            // Pages of 20 comments from the photo comment URL, using the shared params map.
            super(ApiUrls.getPhotoCommentListUrl(), params, 20);
        }

        @Override
        protected Collection<CommentInfo> parseData(JSONObject jsonObject) {
            Collection<CommentInfo> list;

            if (jsonObject == null) {
                list = null;
            } else {
                try {
                    photo = JsonUtil.jsonStringToObject(jsonObject.getString("info"), PhotoV5.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                list = super.parseData(jsonObject);
            }

            return list;
        }

        @Override
        public void onDataLoaded(DataListResults<CommentInfo> results, boolean clear) {
            // Runs after every page load, not just the first. Either a missing photo or status 508
            // shows a toast, broadcasts the deletion, sets result code 508 and closes the screen.
            if (photo == null || results.statusCode == 508) {
                Toast.makeText(PhotoDetailActivity.this, "该内容已经被删除!", Toast.LENGTH_SHORT).show();
                sendDeleteBroadcast();
                setResult(508);
                PhotoDetailActivity.this.finish();
            } else {
                headerLayout.setItem(photo);
                // Marks comments written from here as by the author when the photo's user id
                // equals the signed-in user id, for example 42 == 42 gives 1.
                if (photo.UserId == RecipeApplication.instance.getUserId()) {
                    commentInputLayout.getBaseCommentInfo().setIsAuthor(1);
                } else {
                    commentInputLayout.getBaseCommentInfo().setIsAuthor(0);
                }
            }
        }

        @Override
        protected int getTotalCount(@NonNull JSONObject json) {
            // optInt gives 0 when "CommentCount" is absent.
            return json.optInt("CommentCount");
        }

        @Override
        protected String getListKey() {
            return "CommentList";
        }

        @Override
        public View createView(ViewGroup parent, int type) {
            CommentDisplayLayout layout =
                    (CommentDisplayLayout) getLayoutInflater().inflate(R.layout.comment_display_layout, parent, false);
            layout.setOnAddCommentHttpResultCallBack(commentCallback);
            layout.setOnClickListener(commentClickListener);

            // Rows get 16 dp padding on the left and 10 dp on the other three sides.
            int paddingSR = getResources().getDimensionPixelSize(R.dimen.dip_10);
            layout.setPadding(getResources().getDimensionPixelSize(R.dimen.dip_16), paddingSR, paddingSR, paddingSR);
            return layout;
        }

        @Override
        public void bindView(View view, CommentInfo item, int position, boolean isScrolling) {
            CommentDisplayLayout cdl = (CommentDisplayLayout) view;
            cdl.bindData(item, isScrolling);
        }

    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping a comment makes it the reply target. A different author switches the target,
            // copies its content, cid and images, clears the typed text and focuses the input. The
            // same author only refreshes the image fields and keeps the typed text.
            CommentDisplayLayout cdl = (CommentDisplayLayout) view;

            CommentInfo itemInfo = (CommentInfo) cdl.getCommentInfo();
            CommentInfo info = commentInputLayout.getBaseCommentInfo();
            // TextUtils.equals treats two nulls as equal, so a comment with no user id matches an
            // empty reply target.
            if (!TextUtils.equals(itemInfo.getUserId(), info.getAtUserId())) {
                info.setAtUserId(itemInfo.getUserId());
                info.setAtUserName(itemInfo.getUserName());
                info.setAtContent(itemInfo.getContent());
                info.setRcid(itemInfo.getCid());
                info.setContent("");
                info.setAtImageUrl(itemInfo.getImageUrl());
                info.setAtImageSmallUrl(itemInfo.getImageSmallUrl());
                commentInputLayout.setBaseCommentInfo(info);
                commentInputLayout.requestInputFocus();
            } else {
                info.setAtImageUrl(itemInfo.getImageUrl());
                info.setAtImageSmallUrl(itemInfo.getImageSmallUrl());
                commentInputLayout.setBaseCommentInfo(info);
            }
        }
    };


    /**
     * Results and cancellations go through the same handling.
     */
    private ResultCallback commentCallback = new ResultCallback() {
        @Override
        public void onResult(JSONObject bean, int respcd) {
            handleCommentResult(bean, respcd);
        }

        @Override
        public void onCancelled(JSONObject bean, int respcd) {
            handleCommentResult(bean, respcd);
        }

        private void handleCommentResult(JSONObject bean, int respcd) {
            // The first comment still being sent is the one this result belongs to
            CommentInfo commentInfo = null;
            // Because new comments are inserted at index 0, the match is the most recently added
            // pending comment when several are in flight.
            List<CommentInfo> commentList = commentAdapter.getDataList();
            for (CommentInfo t : commentList) {
                if (t.getState() == CommentInfo.SendState.SENDING) {
                    commentInfo = t;
                    break;
                }
            }
            // With no pending comment the result is dropped and the list is not redrawn.
            if (commentInfo == null) {
                return;
            }

            // On success the header count grows by one, for example 5 becomes 6.
            if (CommentDisplayLayout.handleSendResult(commentInfo, bean, respcd)) {
                try {
                    int count = photo.CommentCount;
                    photo.CommentCount = (++count);
                    headerLayout.setCommentCount(photo.CommentCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (respcd == 202) {
                // Put the rejected comment back into the input box
                commentAdapter.getDataList().remove(commentInfo);
                // Handing the removed comment back to the input restores its text for editing; for
                // other failure codes the entry stays in the list.
                commentInputLayout.setBaseCommentInfo(commentInfo);
            }

            // Redraws after any matched result so the state set by handleSendResult or the removal
            // becomes visible.
            commentAdapter.notifyDataChanged();
        }

    };

    public void sendDeleteBroadcast() {
        Intent intent = new Intent();
        // A local broadcast only reaches receivers in this app process; the id lets them drop the
        // deleted photo.
        intent.setAction("action_photo_detail_delete");
        intent.putExtra("id", photoId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
