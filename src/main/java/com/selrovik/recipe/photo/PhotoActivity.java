/*
 * Fetches the photo list for one item and hands it to the inherited slide viewer. onInitViewData
 * picks an endpoint and its query key from the "type" extra and sends one request. The callback
 * then either closes the screen or calls showPhotos with the start index.
 */
package com.selrovik.recipe.photo;

import android.widget.Toast;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.page.mine.util.NumberUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The photos of an item, opened on one of them: a recipe's, a photo topic's or a user's ("id",
 * and "name" its name). Extras: "type" (a Const.PhotoFromType's ordinal), "ItemType" and "pid"
 * (the photo shown first).
 */
public class PhotoActivity extends LargePhotoInfoSlideAcitivty {

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // A missing "id" is sent as an empty string rather than left out of the parameters.
        String id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        HashMap<String, String> params = new HashMap<String, String>();
        String url;
        // The extra must be a valid ordinal of PhotoFromType. Without it the ALBUM ordinal is
        // used, which matches neither case below and so takes the user-photo branch.
        switch (Const.PhotoFromType.values()[getIntent().getIntExtra("type", Const.PhotoFromType.ALBUM.ordinal())]) {
            case RECIPE:
                url = Config.getRecipephotoProductsApi();
                params.put("rid", id);
                break;
            case TOPIC:
                url = Config.getRecipephotoTopicListApi();
                params.put("topicid", id);
                break;
            default:
                url = AppConfig.getUserPhotoListUrl();
                params.put("userId", id);
        }
        simpleRequest(url, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                // Any status other than 200 is handled the same as an empty dataset.
                List<PhotoV5> photos = status == 200 ? JsonUtil.jsonArrayStringToList(result.optString("dataset"), PhotoV5.class) : null;
                if (photos == null || photos.isEmpty()) {
                    Toast.makeText(PhotoActivity.this, R.string.no_photos, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // A bare PhotoV5 carrying only the "pid" as Id is the probe for indexOf. When
                // nothing equals it, indexOf gives -1 and Math.max turns that into 0, so the
                // slider opens on the first photo.
                PhotoV5 first = new PhotoV5();
                first.Id = (int) NumberUtil.parseLong(getIntent().getStringExtra("pid"));
                showPhotos(photos, Math.max(0, photos.indexOf(first)));
            }
        });
    }
}
