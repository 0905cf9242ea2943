/*
 * Top-of-page pager for a menu detail. setData turns the menu into pages, Media items as
 * MenuDetailTopFragment and, for other viewers, up to four recipes as MenuRecipeTopFragment, and
 * sizes the pager to each page's aspect ratio. Page heights are kept in pageHeights in the same
 * order as pages; scrolling blends two neighbours' heights, and a counter shows the position.
 * Tapping a page moves this whole view between its original parent and an overlay for full screen
 * and switches the render mode of each fragment. While attached it listens to MediaManager,
 * keeping the menu's media lists, pages and owner broadcast in step with inserts, updates and
 * deletes.
 */
package com.selrovik.recipe.menu.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.aanewpage.listener.MediaChangeListener;
import com.selrovik.recipe.aanewpage.manager.MediaManager;
import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.aanewpage.sql.MediaGroup;
import com.selrovik.recipe.menu.MenuPage;
import com.selrovik.recipe.menu.adapter.MenuPagerAdapter;
import com.selrovik.recipe.menu.data.MenuDetailData;
import com.selrovik.recipe.menu.fragment.MenuDetailTopFragment;
import com.selrovik.recipe.menu.fragment.MenuRecipeTopFragment;
import com.selrovik.recipe.page.user.LoginStateUtil;
import com.selrovik.recipe.page.user.bean.UserInfoBean;
import com.selrovik.recipe.shine.fragment.MediaDataHolder;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.ScreenUtil;
import com.selrovik.recipe.vms.MediaData;
import com.selrovik.recipe.widget.OverlayVideoFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuPagerView extends FrameLayout implements MediaChangeListener {
    private ViewPager viewPager;
    private TextView pagerIndex;
    private View coverView;
    private MenuDetailData data;
    /**
     * One height per page, in the same order as pages; rebuilt by updatePagerHeight whenever pages
     * change.
     */
    private List<Integer> pageHeights = new ArrayList<>();
    private int pagerHeight;
    private boolean isLocalUser;
    /**
     * Captured on the first layout pass and used to put the view back after full screen.
     */
    private ViewGroup parentContainer;
    private OverlayVideoFrameLayout overlayLayout;
    private boolean fullScreen;
    private MenuPagerAdapter pagerAdapter;
    private List<MenuPage> pages = new ArrayList<>();

    public MenuPagerView(@NonNull Context context) {
        super(context);
    }

    public MenuPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuPagerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before setData, which installs a close listener on this layout without a null
     * check.
     */
    public void setOverlayVideoFrameLayout(OverlayVideoFrameLayout layout) {
        overlayLayout = layout;
    }

    /**
     * Collects the uuids of Media pages in pager order; recipe pages are skipped.
     */
    private ArrayList<String> getShowMediaList() {
        ArrayList<String> medias = new ArrayList<>();

        for (MenuPage page : pages) {
            if (page.getData() instanceof Media){
                medias.add(((Media) page.getData()).getMediaUuid());
            }
        }

        return medias;
    }

    /**
     * Only the owner's view broadcasts; for other viewers nothing is sent.
     */
    private void broadcastMediaList() {
        if (isLocalUser) {
            Intent intent = new Intent();
            intent.setAction("update_media_list");
            intent.putStringArrayListExtra("medias", getShowMediaList());
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerIndex = (TextView) findViewById(R.id.tvPagerIndex);
        coverView = findViewById(R.id.cover);
    }

    /**
     * Requires a RootActivity context for the fragment manager and the views found in
     * onFinishInflate; a null menu is ignored and leaves the previous pages in place.
     */
    public void setData(MenuDetailData data) {
        if (data == null) {
            return;
        }

        this.data = data;

        pages.clear();

        UserInfoBean userInfoBean = LoginStateUtil.getUserInfo();
        // Both sides go through String.valueOf, so ids compare as text, e.g. 42 and "42" match.
        isLocalUser = userInfoBean != null && String.valueOf(userInfoBean.getId()).equals(String.valueOf(data.uid));

        // The owner sees only their media pages; other viewers also get recipe pages after the
        // media.
        if (isLocalUser) { //是否是登陆者的界面
            //设置本地媒体数据
            if (!ArrayUtil.isEmpty(this.data.localMedias)) {
                for (int i = 0; i < this.data.localMedias.size(); i++) {
                    Media media = this.data.localMedias.get(i);
                    pages.add(new MenuPage(MenuDetailTopFragment.class, media));
                }
            }
        } else { //其他人的界面
            //设置本地媒体数据
            if (!ArrayUtil.isEmpty(this.data.localMedias)) {
                for (int i = 0; i < this.data.localMedias.size(); i++) {
                    Media media = this.data.localMedias.get(i);
                    pages.add(new MenuPage(MenuDetailTopFragment.class, media));
                }
            }

            //设置食谱数据,最多4个
            if (!ArrayUtil.isEmpty(this.data.recipes)) {
                // Caps the recipe pages at four: six recipes give four pages, two give two.
                int maxCount = 4;
                if (this.data.recipes.size() <= maxCount) {
                    maxCount = data.recipes.size();
                }
                for (int i = 0; i < maxCount; i++) {
                    MenuDetailData.Recipe recipe = this.data.recipes.get(i);
                    pages.add(new MenuPage(MenuRecipeTopFragment.class, recipe));
                }
            }
        }

        // A fresh adapter is built on every setData call and replaces the old one.
        pagerAdapter = new MenuPagerAdapter(viewPager.getContext(), pages, ((RootActivity) viewPager.getContext()).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skips the last page, which has no next page to blend with, and full screen,
                // where the height is MATCH_PARENT.
                if (!ArrayUtil.isEmpty(pageHeights) && (position != pageHeights.size() - 1) && !fullScreen) {
                    //两张图片的高度
                    float height1 = pageHeights.get(position) * (1 - positionOffset);
                    float height2 = pageHeights.get(position + 1) * positionOffset;

                    // The height moves linearly between the two pages: heights 607 and 1080 at
                    // offset 0.25 give 607*0.75 + 1080*0.25 = 725.
                    int height = (int) (height1 + height2);

                    ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                    params.height = height;
                    viewPager.setLayoutParams(params);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndex();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter.setOnItemClickListener(new MenuPagerAdapter.ItemClickListener() {
            @Override
            public void onClick() {
                toggleFullScreen();
            }
        });

        // The initial height comes from the first page, before any scrolling.
        updatePagerHeight();
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = pagerHeight;
        viewPager.setLayoutParams(params);

        overlayLayout.setOnCloseListener(new OverlayVideoFrameLayout.OnCloseListener() {
            @Override
            public void onClose(View view) {
                toggleFullScreen();
            }
        });

        broadcastMediaList();
    }

    private void updatePagerHeight() {
        pageHeights.clear();
        if (!ArrayUtil.isEmpty(pages)) {
            coverView.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
            //计算图片的高度
            for (MenuPage page : pages) {
                Serializable serializable = page.getData();
                if (serializable instanceof Media) {
                    Media media = (Media) serializable;

                    // Video media (type 3) use their video dimensions, other media their plain
                    // width and height.
                    int width = media.getType() == 3 ? media.getVwidth() : media.getWidth();
                    int height = media.getType() == 3 ? media.getVheight() : media.getHeight();
                    // Missing dimensions fall back to a 0.5625 height-to-width ratio, and tall
                    // media are capped at 1 so no page is taller than the screen is wide; on a
                    // 1080-pixel-wide screen, width 1920 and height 1080 give 607, while width
                    // 1080 and height 1920 give 1080.
                    float ratio = 0.5625f;
                    if (height != 0 && width != 0) {
                        ratio = (float) height / width;
                        if (ratio > 1) {
                            ratio = 1;
                        }
                    }

                    int pageHeight = (int) (ratio * ScreenUtil.getScreenWidth(getContext()));
                    pageHeights.add(pageHeight);

                } else if (serializable instanceof MenuDetailData.Recipe) {
                    // Recipe pages are square, as tall as the screen is wide.
                    int pageHeight = ScreenUtil.getScreenWidth(getContext());
                    pageHeights.add(pageHeight);
                }
            }
        } else {
            // With no pages the default cover shows instead of the pager, and the pager height
            // falls back to 0.5741 of the screen width, e.g. 620 on a 1080-pixel screen.
            coverView.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
        }

        //默认高度
        pagerHeight = !ArrayUtil.isEmpty(pageHeights) ? pageHeights.get(0) : (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5741);

        // updatePageIndex notifies the adapter, so a POSITION_NONE set by the caller is in effect
        // for that notification; it goes back to POSITION_UNCHANGED only afterwards.
        updatePageIndex();

        if (pagerAdapter != null) {
            pagerAdapter.setItemPosition(PagerAdapter.POSITION_UNCHANGED);
        }
    }

    /**
     * Does nothing until the first layout has captured a parent and an overlay has been set.
     */
    private void toggleFullScreen() {
        if (parentContainer != null && overlayLayout != null) {
            if (!fullScreen) {
                parentContainer.removeView(this);
                overlayLayout.addVideoView(this);
                overlayLayout.setVisibility(VISIBLE);
            } else {
                overlayLayout.removeVideoView();
                // Re-adding at index 0 puts the view back as the parent's first child.
                parentContainer.addView(this, 0);
                overlayLayout.setVisibility(GONE);
            }

            fullScreen = !fullScreen;

            // Render mode 1 in full screen and 0 otherwise goes both to the adapter and to each
            // live fragment, so pages that already exist change their scaling at once.
            int renderMode = fullScreen ? 1 : 0;

            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // Leaving full screen restores the stored height of the current page.
            params.height = fullScreen ? LayoutParams.MATCH_PARENT : pageHeights.get(viewPager.getCurrentItem());
            viewPager.setLayoutParams(params);

            MenuPagerAdapter pagerAdapter = (MenuPagerAdapter) viewPager.getAdapter();
            if (pagerAdapter != null) {
                pagerAdapter.setRenderMode(renderMode);

                List<Fragment> fragments = pagerAdapter.getFragments();
                if (!ArrayUtil.isEmpty(fragments)) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof MenuDetailTopFragment) {
                            ((MenuDetailTopFragment) fragment).setRenderMode(renderMode);
                        } else if (fragment instanceof MenuRecipeTopFragment) {
                            ((MenuRecipeTopFragment) fragment).setRenderMode(renderMode);
                        }
                    }
                }
            }
        }
    }

    private void updatePageIndex() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // The counter is 1-based and shown only with two or more pages, e.g. "2/5" on the second
        // of five.
        if (pages.size() > 1) {
            pagerIndex.setVisibility(VISIBLE);
            pagerIndex.setText(String.format("%1$d/%2$d", viewPager.getCurrentItem() + 1, pages.size()));
        } else {
            pagerIndex.setVisibility(GONE);
        }
    }

    /**
     * First copies status and progress onto matching entries in the menu's list. Then, for saved
     * media (isSave 1) without a page, it appends the media to the menu lists, adds a page,
     * rebuilds the heights, jumps to the new last page and rebroadcasts.
     */
    @Override
    public void onInsert(Media media) {
        if (data != null && data.localMedias != null) {
            for (Media databaseMedia : data.localMedias) {
                if (media.equals(databaseMedia)) {
                    databaseMedia.setStatus(media.getStatus());
                    databaseMedia.setProgress(media.getProgress());
                }
            }
        }

        if ((1 == media.getIsSave()) && !pages.contains(new MenuPage(MenuDetailTopFragment.class, media))) {
            // The menu lists are extended only when they do not already hold the media, so a page
            // can be added for media the lists already contain.
            if (data != null && data.localMedias != null && !data.localMedias.contains(media)) {
                data.localMedias.add(media);
                data.mlInfo.mediasInfo.add(new MediaData(media));
                data.mlInfo.medias.add(media.getMediaUuid());
            }

            pages.add(new MenuPage(MenuDetailTopFragment.class, media));
            if (pagerAdapter != null) {
                pagerAdapter.setItemPosition(PagerAdapter.POSITION_NONE);
            }
            updatePagerHeight();
            if (pages.size() > 0) {
                viewPager.setCurrentItem(pages.size() - 1);
            }

            broadcastMediaList();
        }
    }

    @Override
    public void onInsert(MediaGroup mediaGroup) {

    }

    /**
     * Saved media not yet in the list are handled as inserts; for known ones the fragment holding
     * equal media gets the new copy, stopping at the first match.
     */
    @Override
    public void onUpdate(Media media) {
        if (data != null && data.localMedias != null) {
            for (Media dataMedia : data.localMedias) {
                //更新data里面的数据
                if (media.equals(dataMedia)) {
                    dataMedia.setStatus(media.getStatus());
                    dataMedia.setProgress(media.getProgress());
                }
            }

            if ((1 == media.getIsSave())) {
                // 尚未加入列表的已保存媒体按新增处理, 否则更新对应页面的数据
                if (1 == media.getIsSave() && !data.localMedias.contains(media)) {
                    onInsert(media);
                } else {
                    if (pagerAdapter != null) {
                        List<Fragment> fragments = pagerAdapter.getFragments();
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof MediaDataHolder && ((MediaDataHolder) fragment).getData().equals(media)) {
                                ((MediaDataHolder) fragment).setData(media);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the status is copied here, not progress; saved media unknown to the list are inserted.
     */
    @Override
    public void onFinish(Media media) {
        if (data != null && data.localMedias != null) {
            for (Media databaseMedia : data.localMedias) {
                if (media.equals(databaseMedia)) {
                    databaseMedia.setStatus(media.getStatus());
                }
            }

            if ((1 == media.getIsSave()) && !data.localMedias.contains(media)) {
                onInsert(media);
            }
        }
    }

    /**
     * Removes the media from all three menu lists and its page, rebuilds the heights and
     * rebroadcasts; the page is removed even when there is no menu data.
     */
    @Override
    public void onDelete(Media media) {
        if (data != null && data.localMedias != null) {
            data.localMedias.remove(media);
            data.mlInfo.mediasInfo.remove(new MediaData(media));
            data.mlInfo.medias.remove(media.getMediaUuid());
        }

        pages.remove(new MenuPage(MenuDetailTopFragment.class, media));
        if (pagerAdapter != null) {
            pagerAdapter.setItemPosition(PagerAdapter.POSITION_NONE);
        }
        updatePagerHeight();

        broadcastMediaList();
    }

    @Override
    public void onUpdate(MediaGroup mediaGroup) {

    }

    /**
     * MediaManager events reach this view only between attach and detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MediaManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        MediaManager.removeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first parent is stored, so while the view sits in the overlay for full screen,
        // the overlay is not taken for the home container.
        if (parentContainer == null) {
            parentContainer = (ViewGroup) getParent();
        }
    }
}
