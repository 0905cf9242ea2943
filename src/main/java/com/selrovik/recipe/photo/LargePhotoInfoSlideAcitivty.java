/*
 * Shows photos passed in through the intent in a ViewPager, one per page, with the action bar
 * title giving the position and count. Every page change goes through showTitle, which also starts
 * loadMore when the last photo is shown and more are expected. loadMore requests the next photos
 * by offset, appends them to mPhotos and refreshes the adapter. mLoading keeps a second request
 * from starting while one is out.
 */
package com.selrovik.recipe.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A user's photos large, one a page, opened on the one tapped: its picture, text and day, and with
 * "showUser" its author; on the last photo, while "hasMore", the user's next photos load.
 */
public class LargePhotoInfoSlideAcitivty extends BaseActivity {
    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_HAS_MORE = "hasMore";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_SHOW_USER = "showUser";

    private ArrayList<PhotoV5> mPhotos;
    private PhotoPagerAdapter mAdapter;
    private boolean mHasMore;
    private boolean mLoading;

    /**
     * @param hasMore  whether the list goes on past the photos given
     * @param position the photo shown first
     * @param type     where the photos come from (0: a user's photos)
     */
    public static void showActivity(Context context, List<PhotoV5> photos, boolean hasMore, int position, int type,
                                    int userId, boolean showUser) {
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList so it can go into the bundle as Serializable.
        bundle.putSerializable(EXTRA_PHOTOS, new ArrayList<PhotoV5>(photos));
        bundle.putBoolean(EXTRA_HAS_MORE, hasMore);
        bundle.putInt(EXTRA_POSITION, position);
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putInt(EXTRA_USER_ID, userId);
        bundle.putBoolean(EXTRA_SHOW_USER, showUser);
        IntentUtil.redirect(context, LargePhotoInfoSlideAcitivty.class, false, bundle);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so these fields are set before anything it runs. A
        // missing list becomes an empty one.
        mPhotos = (ArrayList<PhotoV5>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        if (mPhotos == null) {
            mPhotos = new ArrayList<PhotoV5>();
        }
        // More photos load only for type 0, since loadMore asks for a user's photo list.
        mHasMore = getIntent().getBooleanExtra(EXTRA_HAS_MORE, false) && getIntent().getIntExtra(EXTRA_TYPE, 0) == 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_photo_slide);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ((ViewPager) findViewById(R.id.photo_pager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        showPhotos(mPhotos, getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    /**
     * Shows the photos, opened on the one at the position.
     */
    protected void showPhotos(List<PhotoV5> photos, int position) {
        // The adapter is built over this new list, and loadMore appends to it before notifying.
        mPhotos = new ArrayList<PhotoV5>(photos);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        mAdapter = new PhotoPagerAdapter();
        pager.setAdapter(mAdapter);
        pager.setCurrentItem(position, false);
        showTitle(position);
    }

    /**
     * On the last photo, the next page of the user's photos.
     */
    private void loadMore() {
        mLoading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(getIntent().getIntExtra(EXTRA_USER_ID, 0)));
        // The offset is the number of photos held, so each request continues where the list ends,
        // 20 at a time.
        params.put("offset", String.valueOf(mPhotos.size()));
        params.put("limit", "20");
        simpleRequest(AppConfig.getUserPhotoListUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                mLoading = false;
                // On any other status mHasMore stays as it was, so the next showTitle on the last
                // photo tries again.
                if (status == 200) {
                    int before = mPhotos.size();
                    mPhotos.addAll(JsonUtil.jsonArrayStringToList(result.optString("dataset"), PhotoV5.class));
                    // More is expected only while a page brings something and the total is not
                    // reached. With 20 held, 20 new and a total of 45, 40 < 45 keeps it true; 5
                    // more make 45 and end it. An empty page ends it too.
                    mHasMore = mPhotos.size() > before && mPhotos.size() < result.optInt("total");
                    mAdapter.notifyDataSetChanged();
                    // Refreshing the title updates the count. showTitle loads again only if the
                    // current photo is still the last and more are expected.
                    showTitle(((ViewPager) findViewById(R.id.photo_pager)).getCurrentItem());
                }
            }

            @Override
            public void onCancelled(JSONObject result, int status) {
                // Clearing the flag lets a later visit to the last photo start a new request.
                mLoading = false;
            }
        });
    }

    private void showTitle(int position) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title shows a 1-based position: the third of 20 photos reads 3/20.
            actionBar.setTitle((position + 1) + "/" + mPhotos.size());
        }
        if (mHasMore && !mLoading && position == mPhotos.size() - 1) {
            loadMore();
        }
    }

    private class PhotoPagerAdapter extends ListPagerAdapter {
        PhotoPagerAdapter() {
            super(mPhotos);
        }

        @Override
        protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
            PhotoV5 photo = (PhotoV5) itemObj;
            View page = inflater.inflate(R.layout.large_photo_page, container, false);
            ImageLoaderUtilV2.instance.setImage((ImageView) page.findViewById(R.id.photo_image),
                    R.drawable.default_content_image, photo.getImageUrl());
            ((TextView) page.findViewById(R.id.photo_intro)).setText(photo.Intro);
            ((TextView) page.findViewById(R.id.photo_time)).setText(photo.FormatTime);
            TextView user = (TextView) page.findViewById(R.id.photo_user);
            user.setText(photo.UserName);
            // The author's name shows only when the intent asked for it.
            user.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_USER, false) ? View.VISIBLE : View.GONE);
            return page;
        }
    }
}
