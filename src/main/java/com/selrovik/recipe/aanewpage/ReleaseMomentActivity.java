package com.selrovik.recipe.aanewpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.recipeselect.bean.ItemEvent;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.upload.UploadUtil;
import com.selrovik.recipe.widget.ActionButtonMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Posting a moment to an event ("data"): a video (release_type 3) or pictures (1), picked here,
 * sent up one by one, then posted with the text to the event's mid; the user's shines reload.
 */
public class ReleaseMomentActivity extends BaseActivity {
    private static final int REQUEST_MEDIA = 1;

    private final ArrayList<String> mPaths = new ArrayList<String>();
    private JSONArray mMedias;
    private ItemEvent mEvent;
    private int mType;
    private TextView mPickView;
    private Button mPostButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_moment);
        mEvent = (ItemEvent) getIntent().getSerializableExtra("data");
        mType = getIntent().getIntExtra("release_type", 1);
        ((TextView) findViewById(R.id.release_title)).setText(getString(mType == 3 ? R.string.release_video : R.string.release_photo,
                mEvent == null ? "" : mEvent.title));
        mPickView = (TextView) findViewById(R.id.release_pick);
        mPickView.setText(mType == 3 ? R.string.media_choose_title : R.string.photo_choose_title);
        mPickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
    }

    private void pick() {
        if (mType == 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("maxCount", 1);
            IntentUtil.redirectForResult(this, MediaChooseActivity.class, false, bundle, REQUEST_MEDIA);
        } else {
            IntentUtil.redirectForResult(this, PhotoChooseActivity.class, false,
                    PhotoChooseActivity.buildBundleByOptions(PhotoChooseActivity.options().setMaxCount(9)), REQUEST_MEDIA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MEDIA || data == null) {
            return;
        }
        ArrayList<String> paths = mType == 3 ? MediaChooseActivity.getResult(data, resultCode) : PhotoChooseActivity.getResult(data, resultCode);
        if (paths != null && !paths.isEmpty()) {
            mPaths.clear();
            mPaths.addAll(paths);
            mPickView.setText(getString(R.string.release_picked, mPaths.size()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mPostButton = ActionButtonMenu.add(this, menu, getString(R.string.publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void post() {
        if (mPaths.isEmpty()) {
            showToastNotRepeat(getString(mType == 3 ? R.string.media_choose_title : R.string.photo_choose_title));
            return;
        }
        mPostButton.setEnabled(false);
        mMedias = new JSONArray();
        upload(0);
    }

    private void upload(final int index) {
        if (index == mPaths.size()) {
            send();
            return;
        }
        UploadUtil.upload(mPaths.get(index), new UploadUtil.UploadCallback() {
            @Override
            public void onSuccess(File file, UploadUtil.UploadData data) {
                try {
                    mMedias.put(new JSONObject().put("uuid", UUID.randomUUID().toString()).put("type", mType).put("url", data.getUrl()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(index + 1);
                    }
                });
            }

            @Override
            public void onFailure(File file, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failed(message);
                    }
                });
            }
        });
    }

    private void send() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activeId", mEvent.mid);
        params.put("text", ((EditText) findViewById(R.id.release_text)).getText().toString());
        // 1 one big picture, 2 a video, 3 a row of pictures
        params.put("style", String.valueOf(mType == 3 ? 2 : mPaths.size() == 1 ? 1 : 3));
        params.put("medias", mMedias.toString());
        ApiClient.addShine(this, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                sendBroadcast(new Intent("action.shine.onclick.release"));
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                failed(message);
            }
        });
    }

    private void failed(String message) {
        mPostButton.setEnabled(true);
        showToastNotRepeat(message);
    }
}
