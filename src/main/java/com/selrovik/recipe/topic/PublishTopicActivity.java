/*
 * Extends the base publish screen with drafts. onCreate turns a JSON draft into the form,
 * onBackPressed offers to keep unpublished input as a draft, saveDraft writes the form to a file
 * named after the draft's creation time, and deleteDraft removes that file once RequestTask
 * reports success. Because the file name comes from createTime, a reopened draft saved again
 * overwrites its own file.
 */
package com.selrovik.recipe.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.DraftUtil;

import java.io.File;

/**
 * Publishes a topic in a topic group. Extras: "type_id" and "type_name" (the group); without them
 * the user picks the group. "data" is a draft (a PublishTopicItem as JSON) to go on with. Leaving
 * with unpublished content offers to keep it as a draft; publishing a draft removes it.
 */
public class PublishTopicActivity extends PublishHtTopicActivity {
    private PublishTopicItem mDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String data = getIntent().getStringExtra("data");
        mDraft = TextUtils.isEmpty(data) ? null : JsonUtil.jsonStringToObject(data, PublishTopicItem.class);
        // The draft's group is put into the launch intent before super.onCreate runs, so it is
        // there like a normal group extra.
        if (mDraft != null && mDraft.cateid > 0) {
            getIntent().putExtra("type_id", String.valueOf(mDraft.cateid));
            getIntent().putExtra("type_name", mDraft.cateName);
        }
        super.onCreate(savedInstanceState);
        // Only on first creation; a re-created screen gets its form back from the saved state
        // instead of the draft.
        if (mDraft != null && savedInstanceState == null) {
            titleEdit.setText(mDraft.title);
            String content = "";
            for (PublishTopicItem.ContentItem item : mDraft.content) {
                // An item with a path becomes a photo even if it also has text; text items are
                // joined with newlines and empty ones skipped, so "a", "", "b" gives "a", a
                // newline, then "b".
                if (!TextUtils.isEmpty(item.path)) {
                    addPhoto(item.path);
                } else if (!TextUtils.isEmpty(item.text)) {
                    content += content.isEmpty() ? item.text : "\n" + item.text;
                }
            }
            contentEdit.setText(content);
            tagItems = mDraft.tags;
            refreshTagViews();
            // Location is restored only when both coordinates are present.
            if (!TextUtils.isEmpty(mDraft.lat) && !TextUtils.isEmpty(mDraft.lng)) {
                locationControl.setLocation(Double.parseDouble(mDraft.lat), Double.parseDouble(mDraft.lng), mDraft.addressName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A null dataChecker means no publish is under way; during one, back goes straight to the
        // default handling.
        if (dataChecker == null && hasUnsavedContent()) {
            final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, R.string.unsave_message_tips, R.string.fls_exit_confirm, R.string.publish_save_draft);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    saveDraft();
                    finish();
                }
            });
            dialog.getOtherButton().setOnClickListener(new ExitConfirmClickListener(this, dialog));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void saveDraft() {
        PublishTopicItem item = new PublishTopicItem();
        // Keeping the original createTime makes the save overwrite the draft it came from.
        item.createTime = mDraft != null ? mDraft.createTime : System.currentTimeMillis();
        item.title = titleEdit.getEditableText().toString();
        if (topicData != null) {
            item.cateid = topicData.CateId;
            item.cateName = topicData.Name;
        }
        item.tags = tagItems;
        // The content is stored as one text item followed by one item per photo, the shape the
        // loop in onCreate reads back.
        PublishTopicItem.ContentItem text = new PublishTopicItem.ContentItem();
        text.text = contentEdit.getEditableText().toString();
        item.content.add(text);
        for (String path : getPhotoPaths()) {
            PublishTopicItem.ContentItem photo = new PublishTopicItem.ContentItem();
            photo.path = path;
            item.content.add(photo);
        }
        if (locationControl.getAddress() != null) {
            item.addressName = locationControl.getAddress();
            item.lat = String.valueOf(locationControl.getLatitude());
            item.lng = String.valueOf(locationControl.getLongitude());
        }
        Utility.stringToFile(JsonUtil.objectToJsonString(item, PublishTopicItem.class), new File(DraftUtil.getPath(DraftUtil.DraftType.TOPIC, item.createTime + "")));
    }

    /**
     * The draft this topic came from is published: its file goes.
     */
    void deleteDraft() {
        if (mDraft != null) {
            new File(DraftUtil.getPath(DraftUtil.DraftType.TOPIC, mDraft.createTime + "")).delete();
        }
    }
}
