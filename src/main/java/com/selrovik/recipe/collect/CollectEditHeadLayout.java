/*
 * Header view above the recipe list that shows and edits an album's cover, title, description,
 * tags and public switch. setData keeps a reference to the given CollectEditInfo. The switch and
 * tag removal change that object directly, while the title and description are copied back into it
 * only by getData. The cover and tag pickers are started from the host Activity, which receives
 * their results and calls setData again. The child views are found once inflation finishes, so
 * setData needs an inflated layout.
 */
package com.selrovik.recipe.collect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectEditHeadLayout extends LinearLayout {
    private CollectEditInfo info;
    private ImageView coverImg;
    private TextView coverText;
    private EditText nameEdit;
    private EditText descEdit;
    private RelativeLayout cateRootLayout;
    private TextView authText;
    private ImageView switchImg;
    private TextView emptyText;

    public CollectEditHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectEditHeadLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImg = (ImageView) findViewById(R.id.cover_img);
        coverText = (TextView) findViewById(R.id.cover_tv);
        nameEdit = (EditText) findViewById(R.id.name_et);
        descEdit = (EditText) findViewById(R.id.desc_et);
        cateRootLayout = (RelativeLayout) findViewById(R.id.cate_root_layout);
        authText = (TextView) findViewById(R.id.auth_tv);
        switchImg = (ImageView) findViewById(R.id.switch_img);
        emptyText = (TextView) findViewById(R.id.empty_tv);
    }

    /**
     * Can be called again after a picker returns. Listeners read the info field when they are
     * clicked, so they always see the latest object.
     */
    public void setData(CollectEditInfo info) {
        this.info = info;
        // An empty cover shows the add-photo placeholder and the "add" label; any other value is
        // loaded as an image and labelled "edit".
        if (TextUtils.isEmpty(this.info.Cover)) {
            coverImg.setImageResource(R.drawable.btn_photo_bg_small);
            coverText.setText(getResources().getString(R.string.collect_edit_cover_add));
        } else {
            ImageLoaderUtilV2.instance.setImage(coverImg, R.drawable.default_low, this.info.Cover);
            coverText.setText(getResources().getString(R.string.collect_edit_cover_edit));
        }
        coverImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCover();
            }
        });

        // The name and description are filled only while empty, so binding again after a picker
        // result keeps what the user has typed.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setText(this.info.Title);
        }
        if (TextUtils.isEmpty(descEdit.getText().toString())) {
            descEdit.setText(this.info.Content);
        }

        cateRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current tags are passed to the tag picker. Its result comes back to the host
                // activity under request code 20007.
                TagActivity.launchForResult(v.getContext(), info.Tags, 5, 20007, ApiUrls.getCollectTagUrl());
            }
        });
        refreshTags();

        updateSwitch();
        authText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text shows IsOpenIntro in a one-button dialog that the OK button
                // dismisses.
                final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonOneBtnDialog(getContext(),info.IsOpenIntro,getResources().getString(R.string.ok));
                dialog.show();
                dialog.getOkButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The context is cast to Activity, so this view must be hosted directly in an Activity. The
     * camera option needs external storage and shows a toast when there is none.
     */
    private void pickCover() {
        PhotoUtil.upload(getContext(), new PhotoUtil.UploadPhotoCallback() {
            @Override
            public void camera() {
                if (!SDcardUtil.sdcardExists()) {
                    Toast.makeText(getContext(), R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                } else {
                    PhotoUtil.openCarema((Activity) getContext());
                }
            }

            @Override
            public void dcim() {
                PhotoChooseActivity.launch((Activity) getContext(), 1);
            }
        });
    }

    private void updateSwitch() {
        // Only 1 counts as open. A tap turns 1 into 0 and any other value into 1, then redraws the
        // switch and sets its listener again.
        if (info.IsOpen == 1) {
            switchImg.setImageResource(R.drawable.icon_switch_on);
        } else {
            switchImg.setImageResource(R.drawable.icon_switch_off);
        }
        switchImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                info.IsOpen = info.IsOpen == 1 ? 0 : 1;
                updateSwitch();
            }
        });
    }

    private void refreshTags() {
        // With no tags, the whole tag row is hidden; otherwise the chips are rebuilt from scratch.
        if (info.Tags.isEmpty()) {
            findViewById(R.id.delete_tag).setVisibility(GONE);
        } else {
            findViewById(R.id.delete_tag).setVisibility(VISIBLE);
            ViewGroup list = (ViewGroup) findViewById(R.id.delete_tag_layout);
            list.removeAllViews();
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked chip's text view holds its TagItem under R.id.item_data. The
                    // item is removed from info.Tags by equality, and the chips are then rebuilt.
                    TextView textView = (TextView) v.findViewById(R.id.text);
                    TagItem tagItem = (TagItem) textView.getTag(R.id.item_data);
                    info.Tags.remove(tagItem);
                    refreshTags();
                }
            };
            // The chips are built from a copy of the tag list.
            List<TagItem> list1 = new ArrayList<TagItem>();
            for (TagItem tagItem : info.Tags) {
                list1.add(tagItem);
            }
            for (TagItem tagItem : list1) {
                View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.activity_tag_selected_tag_item, list, false);
                TextView nameView = (TextView) viewItem.findViewById(R.id.text);
                int padding = getResources().getDimensionPixelOffset(R.dimen.dip_10);
                int selectedPadding = getResources().getDimensionPixelOffset(R.dimen.dip_5);
                nameView.setPadding(padding, selectedPadding, padding, selectedPadding);

                nameView.setTag(R.id.item_data, tagItem);
                nameView.setText(tagItem.getName());
                viewItem.setOnClickListener(clickListener);
                list.addView(viewItem);
            }
        }
    }

    /**
     * Writes the trimmed field text into info and returns that same object rather than a copy.
     */
    public CollectEditInfo getData() {
        info.Title = nameEdit.getText().toString().trim();
        info.Content = descEdit.getText().toString().trim();
        return info;
    }
}
