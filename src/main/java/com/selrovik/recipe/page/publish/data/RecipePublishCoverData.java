/*
 * Cover-image section of the publish form. It shows picked covers in a ViewPager with a
 * zoom-and-fade transformer, plus a trailing add page while under the configured limit. Tapping a
 * page or the add text opens the photo picker with request code PublishInputDefine.cover.
 * tarPosition records whether the result replaces one cover or appends new ones. The result
 * callback moves each picked file into the draft cover location for the recipe's local key,
 * updates the list, pushes it to the preview data and refreshes the pager.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;
import com.selrovik.recipe.util.PublishRecipeUtil;
import com.selrovik.recipe.util.ScreenUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RecipePublishCoverData extends RecipePublishViewData {
    /**
     * Picked covers. Stays null until the first picker result is appended.
     */
    private List<RecipePreviewData.CoverData> cover;
    /**
     * Fraction of screen width given to the pager. For example, a 1080 px screen gives (int)(1080
     * × 0.71875) = 776 px.
     */
    private float widthRatio = 0.71875f;

    // Index of the cover being replaced; -1 when adding new covers
    private transient int tarPosition;

    /**
     * Recreated on each updateWithRecipeData call. onDataChange needs it set first.
     */
    private transient MyPageAdapter adapter;

    /**
     * Shows the add text only while there are no covers, then redraws the pager.
     */
    private void onDataChange(View view, List<RecipePreviewData.CoverData> list) {
        View text = view.findViewById(R.id.add_img_text);
        text.setVisibility(cover == null || cover.isEmpty() ? View.VISIBLE : View.GONE);

        adapter.notifyDataSetChanged();
    }

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return new RootFragment.ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                return PublishInputDefine.cover;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Picked file paths arrive in the "KEY" string-list extra. Nothing happens unless
                // the paths, the preview data and the view are all present.
                ArrayList<String> array = data.getStringArrayListExtra("KEY");
                if (null != array && null != getPreViewData() && null != getView()) {
                    // Replaces an entry only when tarPosition indexes an existing cover, and then
                    // uses just the first picked path. A tarPosition of -1, or the add page's
                    // index (equal to the list size), falls through to append every path.
                    if (null != cover && tarPosition >= 0 && cover.size() > tarPosition) {
                        RecipePreviewData.CoverData coverData = cover.get(tarPosition);
                        File file = new File(array.get(0));
                        // Moves the file into the draft cover directory for this recipe's local
                        // key. Only the file name is stored; the full path is rebuilt from key and
                        // name when the image is loaded.
                        FileUtil.renameTo(file, new File(PublishRecipeUtil.getDraftRecipeCoverImg(getPreViewData().getLocalKey(), file.getName())), true);
                        coverData.setLocal(file.getName());
                        // Cleared together with replacing local, so the entry no longer keeps the
                        // fid from the earlier image.
                        coverData.setFid("");
                    } else {
                        if (null == cover) {
                            cover = new ArrayList<>();
                        }
                        for (int i = 0; i < array.size(); i++) {
                            File file = new File(array.get(i));
                            FileUtil.renameTo(file, new File(PublishRecipeUtil.getDraftRecipeCoverImg(getPreViewData().getLocalKey(), file.getName())), true);
                            cover.add(new RecipePreviewData.CoverData(file.getName()));
                        }
                    }
                    getPreViewData().setCover(cover);
                    onDataChange(getView(), cover);
                }
            }
        };
    }

    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is the cover count plus one add page, capped at maxSize. With max 3: 2
            // covers give 3 pages, the last being the add page; 3 covers give 3 pages and no add
            // page. A null list gives 0 pages.
            return cover == null ? 0 : Math.min(cover.size() + 1, PublishConfigData.instance().cover.maxSize);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged. Without it, added or replaced covers would not appear.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.recipe_publish_cover_item, container, false);

            int size = -1;
            TextView textView = (TextView) view.findViewById(R.id.add_img_text);
            // The page at index cover.size() is the add page, and it lets the picker choose the
            // remaining slots. For example, max 3 with 1 cover allows 2. The other pages each
            // replace one cover, so they allow 1.
            if (cover.size() == position) {
                textView.setText(R.string.recipe_add_cover);
                size = PublishConfigData.instance().cover.maxSize - cover.size();
            } else {
                textView.setText(R.string.recipe_modify_cover);
                ImageView imageView = (ImageView) view.findViewById(R.id.cover);
                String path = PublishRecipeUtil.getDraftRecipeCoverImg(getPreViewData().getLocalKey(), cover.get(position).getLocal());
                ImageLoaderUtilV2.instance.setImage(imageView, R.drawable.default_big, path);
                size = 1;
            }

            final int leftSize = size;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the add page this equals cover.size(), which fails the size check in the
                    // result handler and so leads to appending.
                    tarPosition = position;

                    PhotoChooseActivity.Options options = PhotoChooseActivity.options()
                            .ratio(1f, PublishConfigData.instance().cover.ratio)
                            .maxCount(leftSize);

                    IntentUtil.redirectForResult(v.getContext(), PhotoChooseActivity.class, false,
                            PhotoChooseActivity.buildBundleByOptions(options),
                            PublishInputDefine.cover);
                }
            });

            container.addView(view);
            return view;
        }
    }

    @Override
    public boolean isComplete() {
        return cover != null && !cover.isEmpty();
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().cover.error;
    }

    @Override
    public void updateWithRecipeData(View view, RecipePreviewData recipePreviewData) {
        super.updateWithRecipeData(view, recipePreviewData);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewRef = new SoftReference<>(view);

        int width = (int) (ScreenUtil.getScreenWidth(viewPager.getContext()) * widthRatio);
        viewPager.getLayoutParams().width = width;
        // Keeps up to 3 pages on each side alive, so neighbouring covers stay drawn beside the
        // centre page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());

        adapter = new MyPageAdapter();
        viewPager.setAdapter(adapter);

        onDataChange(view, recipePreviewData.getCover());

        // This text is visible only when there are no covers (see onDataChange). That is why the
        // picker here allows the full maxSize, and tarPosition is set to -1 so the result appends.
        view.findViewById(R.id.add_img_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoChooseActivity.Options options = PhotoChooseActivity.options()
                        .ratio(1f, PublishConfigData.instance().cover.ratio)
                        .maxCount(PublishConfigData.instance().cover.maxSize);

                tarPosition = -1;

                IntentUtil.redirectForResult(v.getContext(), PhotoChooseActivity.class, false,
                        PhotoChooseActivity.buildBundleByOptions(options),
                        PublishInputDefine.cover);
            }
        });
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private float MIN_SCALE = 0.85f;
        private float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                ViewCompat.setAlpha(view, 0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // At position 0.1 the scale is 0.9 and the alpha is 0.5 + 0.05 / 0.15 × 0.5 ≈
                // 0.67. At position 0.5 the scale clamps to 0.85, which gives a 30 px horizontal
                // margin on a 400 px page and the minimum alpha of 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages on the left shift right and pages on the right shift left. This pulls
                // shrunken neighbours toward the centre page.
                if (position < 0) {
                    ViewCompat.setTranslationX(view, horzMargin - vertMargin / 2);
                } else {
                    ViewCompat.setTranslationX(view, -horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                ViewCompat.setScaleX(view, scaleFactor);
                ViewCompat.setScaleY(view, scaleFactor);

                // Fade the page relative to its size.
                ViewCompat.setAlpha(view, MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                ViewCompat.setAlpha(view, 0);
            }
        }
    }
}
