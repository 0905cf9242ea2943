/*
 * Shows a list of image paths full-screen in a swipeable pager and lets the user select, unselect
 * or delete them, depending on the MODE extra. onCreate reads the images and any prior selection
 * from the intent, wires the buttons, and builds PreviewPagerAdapter over the same imageList the
 * activity edits. selectedSet and selectedList are always changed together: the set answers
 * membership checks and the list keeps the order handed back on commit. Each select or unselect is
 * also broadcast through PhotoBroadcastLocal so another screen can mirror it. Tapping an image
 * slides the header and fades the footer.
 */
package com.selrovik.recipe.topic;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.recipe.R;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashSet;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreViewActivity extends Activity {
    private ViewPager viewPager;
    private PreviewPagerAdapter adapter;

    /**
     * Shared with the adapter as the same list object, so removing an entry here followed by
     * notifyDataSetChanged removes its page.
     */
    private ArrayList<String> imageList;
    /**
     * Membership view of the current selection, used for icon state, the commit count and the
     * max-count check.
     */
    private HashSet<String> selectedSet;
    /**
     * Ordered copy of the selection; this list is what the commit button passes on.
     */
    private ArrayList<String> selectedList;

    private MenuItemActionView backItem;
    private ImageView backButton;
    private TextView pageIndexText;
    private Button commitButton;
    private ImageView deleteButton;
    private ImageView selectButton;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;

    private Context context;
    //用户是否已浏览过了图片拉了headerbar
    private boolean barsHidden;

    /**
     * 0 means view only, 1 means pick with a commit button, 2 means delete only; the intent
     * default is 1.
     */
    private int mode;
    /**
     * Index into imageList of the page on screen, kept in step by onPageSelected and read by every
     * button handler.
     */
    private int currentIndex;


    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);

        final Context context = this;
        this.context = context;
        backButton = (ImageView) findViewById(R.id.btn_back);
        backItem = (MenuItemActionView) findViewById(R.id.back_item);
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pageIndexText = (TextView) findViewById(R.id.pager_selected);
        commitButton = (Button) findViewById(R.id.commit);
        selectButton = (ImageView) findViewById(R.id.select);
        deleteButton = (ImageView) findViewById(R.id.delete);

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        footerLayout = (RelativeLayout) findViewById(R.id.footer);


        //MODE: 0.preview 1.select list
        if (getIntent().getBooleanExtra("USE_MEM_URLS", false)) {
            // With USE_MEM_URLS set, the list is fetched from PhotoPickerManager under the given
            // key instead of being carried in the intent.
            String key = getIntent().getStringExtra("USE_MEM_URLS_KEY");
            imageList = (ArrayList<String>) PhotoPickerManager.getInstance().getData(key);
        } else {
            imageList = getIntent().getStringArrayListExtra("imglist");
        }
        // Starting page; defaults to the first image.
        currentIndex = getIntent().getIntExtra("show_index", 0);
        mode = getIntent().getIntExtra("MODE", 1);

        // Runs before the empty-list check, so buttons are configured even when no pager is built.
        setupActionsByMode();

        selectedSet = new HashSet<>();
        // With a null or empty list the activity returns early, leaving viewPager and adapter
        // null; onSaveInstanceState checks viewPager for this reason.
        if (imageList == null || imageList.size() <= 0) {
            return;
        }

        // When the caller passes no prior selection, every image starts selected; for example 4
        // images give a set and list of size 4.
        selectedList = getIntent().getStringArrayListExtra("imglist_has_select");
        if (selectedList == null) {
            selectedList = new ArrayList<>();
            //未传入已选列表时默认全选
            for (int i = 0; i < imageList.size(); i++) {
                selectedSet.add(imageList.get(i));
                selectedList.add(imageList.get(i));
            }
        } else {
            //取出所有之前选择过的图片路径
            for (int i = 0; i < selectedList.size(); i++) {
                selectedSet.add(selectedList.get(i));
            }
        }

        // Sets the label from the initial selection before any click.
        updateCommitText();

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PreviewPagerAdapter(imageList);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // The label is one-based: index 0 of 5 images shows "1/5".
        String indexPage = (currentIndex + 1) + "/" + imageList.size();
        pageIndexText.setText(indexPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //update selectIcon
                currentIndex = position;
                // Keeps the label and select icon in step with swipes; currentIndex is updated
                // first because updateSelectIcon reads the field.
                String indexPage = (currentIndex + 1) + "/" + imageList.size();
                pageIndexText.setText(indexPage);
                updateSelectIcon(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updateSelectIcon(currentIndex);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the current image: removed from both collections if present, otherwise
                // added.
                String tem = imageList.get(currentIndex);
                if (selectedSet.contains(tem)) {//给予删除
                    //　主界面的ｓｅｌｅｃｔＭａｐ也需要更新
                    selectedSet.remove(tem);
                    // Removes by value, so only the first matching path leaves the list.
                    selectedList.remove(imageList.get(currentIndex));

                    PhotoBroadcastLocal.sendUnselect(context, tem);
                } else {//新增
                    // Blocks adding past the picker's limit; with a maximum of 9 and 9 already
                    // selected, 10 > 9 shows the limit toast and changes nothing.
                    if (selectedSet.size() + 1 > PhotoPickerManager.getInstance().getMaxCount()) {
                        PhotoLimitToast.show(context);
                        return;
                    }
                    //　主界面的ｓｅｌｅｃｔｍａｐ也需要更新
                    selectedSet.add(tem);
                    selectedList.add(imageList.get(currentIndex));

                    PhotoBroadcastLocal.sendSelect(context, tem);
                }

                //点击改变icon颜色
                updateSelectIcon(currentIndex);
                //提交的数量随之更新
                updateCommitText();
            }
        });
    }


    /**
     * Hides or shows the footer, delete and commit buttons per mode; any mode other than 0, 1 or 2
     * leaves the layout as inflated and attaches no handlers.
     */
    private void setupActionsByMode() {
        if (mode == 0) {
            //只获取
            footerLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.INVISIBLE);
            commitButton.setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            //获取多张图片
            deleteButton.setVisibility(View.INVISIBLE);
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Broadcasts the ordered selection and also hands it to PhotoChooseActivity
                    // before closing.
                    PhotoBroadcastLocal.sendSelectedList(context, selectedList);
                    PhotoChooseActivity.returnSelected(context, selectedList);
                    finish();
                }
            });
        } else if (mode == 2) {
            //只能删除图片
            footerLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.INVISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(context,
                            context.getString(R.string.delet_photo),
                            context.getString(R.string.cancel),
                            context.getString(R.string.ok)
                    );
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletion broadcasts the path first, then drops it from the selection
                            // and finally from imageList, all keyed on currentIndex before it can
                            // shift.
                            PhotoBroadcastLocal.sendDelete(context, imageList.get(currentIndex));
                            selectedSet.remove(imageList.get(currentIndex));
                            selectedList.remove(imageList.get(currentIndex));
                            //更新view　page
                            imageList.remove(currentIndex);
                            // Because getItemPosition returns POSITION_NONE, this rebuilds every
                            // page so the removed image disappears.
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            // No images left means nothing to preview, so the screen closes.
                            if (imageList.size() == 0) {
                                finish();
                            }
                            // If the last page was deleted, currentIndex equals the new size and
                            // the label is left as is; deleting page 2 of 3 instead shows "2/2".
                            if (currentIndex != imageList.size()) {
                                String indexPage = (currentIndex + 1) + "/" + imageList.size();
                                pageIndexText.setText(indexPage);
                            }

                        }
                    });
                    dialog.show();
                }
            });
        }


    }

    /**
     * The icon reflects the image at the field currentIndex, so callers set that field before
     * calling.
     */
    private void updateSelectIcon(int currentIndex) {
        if (selectedSet.contains(imageList.get(this.currentIndex))) {
            selectButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_selected));
        } else {
            selectButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_unselected));
        }
    }

    //当用户选择图片的时候更新提交按钮的文案
    private void updateCommitText() {
        // With a selection the label reads the done text plus count over limit, such as "3/9";
        // with none, only the done text.
        if (selectedSet.size() > 0) {
            commitButton.setText(context.getString(R.string.done) + selectedSet.size()
                    + "/" + PhotoPickerManager.getInstance().getMaxCount());
        } else
            commitButton.setText(context.getString(R.string.done));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // viewPager is null when onCreate returned early on an empty list.
        if (viewPager != null) {
            outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
        }
    }


    /**
     * Inflates one zoomable PhotoView page per path and lets a tap on any page toggle the header
     * and footer.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls;
        private LayoutInflater inflater;

        PreviewPagerAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);

            // Each page loads its image sized to the screen dimensions.
            int screenHeight = PhoneInfoUtil.getScreenPix(context).heightPixels;
            int screenWidth = PhoneInfoUtil.getScreenPix(context).widthPixels;

            String url = imageUrls.get(position);
            ImageLoaderUtilV2.instance.setImage(imageView, null, url, screenWidth, screenHeight, screenWidth, screenHeight, false, null);

            // The pager container receives the page here; destroyItem removes the same view, and
            // isViewFromObject matches by equality since the page view is the key.
            view.addView(imageLayout, 0);

            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // When the flag is true a tap hides the bars and clears it; otherwise a tap
                    // shows them and sets it, so the first tap runs the show animations.
                    if (barsHidden) {
                        //由出现-->消失
                        hideHeader();
                        hideFooter();
                        barsHidden = false;
                    } else {
                        //由消失　－－》出现
                        showHeader();
                        showFooter();
                        barsHidden = true;
                    }
                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }


        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone so notifyDataSetChanged recreates all pages after a
            // deletion.
            return POSITION_NONE;
        }


        @Override
        public void restoreState(Parcelable view, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved.
            return null;
        }

    }

    @TargetApi(11)
    private void hideHeader() {
        // Slides the header up by its own height over 200 ms; showHeader moves it back to Y 0.
        ObjectAnimator hide = ObjectAnimator.ofFloat(headerLayout, "Y", -1 * headerLayout.getHeight());
        hide.setDuration(200);
        hide.start();
    }

    @TargetApi(11)
    private void showHeader() {
        ObjectAnimator show = ObjectAnimator.ofFloat(headerLayout, "Y", 0);
        show.setDuration(200);
        show.start();
    }

    @TargetApi(11)
    private void showFooter() {
        // The footer fades rather than slides, between alpha 1 and 0 over 200 ms.
        ObjectAnimator show = ObjectAnimator.ofFloat(footerLayout, "Alpha", 1);
        show.setDuration(200);
        show.start();
    }

    @TargetApi(11)
    private void hideFooter() {
        ObjectAnimator hide = ObjectAnimator.ofFloat(footerLayout, "Alpha", 0);
        hide.setDuration(200);
        hide.start();
    }
}
