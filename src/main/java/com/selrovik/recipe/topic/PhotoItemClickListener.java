package com.selrovik.recipe.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selrovik.recipe.util.PhotoUtil;

import java.io.File;

/**
 * The add tile takes a photo (it is rotated, then added); a photo's tile opens the photos' preview.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    private final PublishHtTopicActivity mActivity;

    PhotoItemClickListener(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = (String) parent.getItemAtPosition(position);
        if (PhotoAdapter.PLACEHOLDER.equals(path)) {
            mActivity.tmpFile = new File(PhotoUtil.getTempPhotoPath());
            PhotoUtil.openCarema(mActivity, mActivity.tmpFile);
        } else {
            // The photos open in the preview (handed in memory), where one can be deleted (MODE 2).
            PhotoPickerManager.getInstance().setData("topic_photos", mActivity.getPhotoPaths());
            Intent intent = new Intent(mActivity, PreViewActivity.class).putExtra("USE_MEM_URLS", true)
                    .putExtra("USE_MEM_URLS_KEY", "topic_photos").putExtra("show_index", position).putExtra("MODE", 2);
            mActivity.startActivity(intent);
        }
    }
}
