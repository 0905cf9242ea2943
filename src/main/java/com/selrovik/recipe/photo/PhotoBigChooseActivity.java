/*
 * Shows the picker's photos full size in a ViewPager and lets the user change the pick from there.
 * The photos, the current pick, the limit and the start page arrive as extras from
 * showActivityForResult. onInit reads them and onFindViews builds the pager on them, so onInit has
 * to run first. The tick edits mSelected in place, and showPage redraws the title and tick for the
 * current page. The menu's done button sends mSelected back.
 */
package com.selrovik.recipe.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.widget.ActionButtonMenu;

import java.util.ArrayList;

/**
 * The pictures one by one, from the one tapped in the picker's grid: the tick picks the picture
 * shown or gives it back, up to the most that may be picked. Done returns the picked ones (request
 * 20003, under PhotoChooseActivity.ACTION_KEY).
 */
public class PhotoBigChooseActivity extends BaseActivity {
    private ArrayList<PhotoLoadTask.PhotoItem> mPhotos;
    private ArrayList<PhotoLoadTask.PhotoItem> mSelected;
    private int mMaxCount;
    private ViewPager mPager;
    private ImageView mCheck;

    /**
     * Request code 20003 is the one the picker's onActivityResult hands to onFinishBigSelect.
     */
    public static void showActivityForResult(Activity activity, ArrayList<PhotoLoadTask.PhotoItem> photos,
                                             ArrayList<PhotoLoadTask.PhotoItem> selected, int maxCount, int position) {
        Intent intent = new Intent(activity, PhotoBigChooseActivity.class);
        intent.putParcelableArrayListExtra("photos", photos);
        intent.putParcelableArrayListExtra("selected", selected);
        intent.putExtra("max", maxCount);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 20003);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_big_choose);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mPhotos = getIntent().getParcelableArrayListExtra("photos");
        mSelected = getIntent().getParcelableArrayListExtra("selected");
        // Without a "max" extra the limit is one pick.
        mMaxCount = getIntent().getIntExtra("max", 1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPager = (ViewPager) findViewById(R.id.photo_pager);
        mCheck = (ImageView) findViewById(R.id.photo_big_check);
        // Each page is a plain ImageView loaded from the item's path. The list paged through is
        // the full photo list passed in, not only the picked ones.
        mPager.setAdapter(new ListPagerAdapter(mPhotos) {
            @Override
            protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
                ImageView image = new ImageView(container.getContext());
                ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_medium, ((PhotoLoadTask.PhotoItem) itemObj).path);
                return image;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage();
            }
        });
        // With smoothScroll false the pager jumps straight to the tapped photo. showPage is also
        // called at the end of this method so the title and tick are right for the start page.
        mPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the page on screen now, since the tick is one view shared by all pages.
                PhotoLoadTask.PhotoItem photo = mPhotos.get(mPager.getCurrentItem());
                if (mSelected.remove(photo)) {
                    photo.selected = false;
                } else if (mSelected.size() >= mMaxCount) {
                    Toast.makeText(PhotoBigChooseActivity.this, getString(R.string.photo_max_count, mMaxCount), Toast.LENGTH_SHORT).show();
                } else {
                    photo.selected = true;
                    mSelected.add(photo);
                }
                showPage();
            }
        });
        showPage();
    }

    private void showPage() {
        int position = mPager.getCurrentItem();
        // Pages count from one in the title: position 2 of 10 photos shows "3/10".
        setTitle((position + 1) + "/" + mPhotos.size());
        mCheck.setSelected(mSelected.contains(mPhotos.get(position)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionButtonMenu.add(this, menu, getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Done sets a result. Leaving by back or up returns without RESULT_OK, and
                // the picker acts only on RESULT_OK, so it keeps its earlier pick.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoChooseActivity.ACTION_KEY, mSelected));
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
