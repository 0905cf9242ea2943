/*
 * Lets the user compose a topic post: choose a topic category, type a title and body, pick tags,
 * attach photos and a location, then publish from an action-bar button. The BaseActivity hooks
 * onFindViews, onInitViewData and onBindListener look up views, seed state and attach listeners,
 * and the code needs them to run in that order because each uses fields the previous one sets.
 * selectedPaths holds the chosen photo paths followed by a placeholder entry; addPhoto,
 * removePhoto and updatePlaceholder keep that shape and push the list to the adapter after each
 * change. Draft fields, tags and the camera temp file survive recreation through
 * onSaveInstanceState. When neither the intent nor saved state supplies a topic, the category list
 * is fetched. Back navigation asks for confirmation while an upload, a submission or an unsaved
 * draft exists.
 */
package com.selrovik.recipe.topic;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.GridViewForScrollView;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.EditPhotoActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.AppUrlConfig;
import com.selrovik.recipe.data.HTTopicData;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.LocationView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表话题
 */
public class PublishHtTopicActivity extends BaseActivity {
    private static final String ACTION_ADD = "ACTION_ADD";

    private static final String ACTION_REMOVE = "ACTION_REMOVE";

    /**
     * Bundle key for the parcelable draft, written in onSaveInstanceState and read in both
     * onCreate and onRestoreInstanceState.
     */
    private static final String SAVE_HTTOPIC_DATA = "SAVE_HTTOPIC_DATA";

    /**
     * Marker entry kept at the end of selectedPaths; getPhotoPaths filters it out so it never
     * counts as a photo.
     */
    private static final String PLACEHOLDER = "Default_Select";

    /**
     * Bundle keys named after the fields they store, used only in onCreate and
     * onSaveInstanceState.
     */
    private static final String mTmpFile = "mTmpFile";

    private static final String mSelectedTags = "mSelectedTags";

    @NonNull
    List<TagItem> tagItems = new ArrayList<>();

    /**
     * Working directory for this screen's temporary photos; onCreate deletes it on a fresh start
     * but keeps it when a saved draft exists, so restored photo paths stay valid.
     */
    public static final String topicTmpPath = AppUrlConfig.getTmpDir() + "topic_tmp";

    TextView nameView;

    EditText titleEdit;

    private View tagEntry;

    EditText contentEdit;

    private LocationView locationView;

    com.selrovik.recipe.widget.LocationControl locationControl;

    private GridViewForScrollView photoGrid;

    private com.selrovik.recipe.watcher.SimpleTextWatcher textWatcher;

    private com.selrovik.recipe.watcher.LengthLimitTextWatcher limitWatcher;

    DataChecker dataChecker;

    HTTopicData topicData;

    ArrayList<String> selectedPaths;

    DialogUtil.RecipeDialog listDialog;

    ArrayList<HTTopicData> topicDataList;

    private PhotoAdapter photoAdapter;

    private Button publishButton;

    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver actionReceiver;

    /**
     * Temp photo file; on result code 20001 its path goes to EditPhotoActivity, and it is saved
     * across recreation under the mTmpFile key.
     */
    File tmpFile;

    RequestTask requestTask;

    Context context;

    /**
     * Null and empty both count as length 0, so callers need no null check.
     */
    final int textLength(String content) {
        return TextUtils.isEmpty(content) ? 0 : content.length();
    }

    /**
     * Drops the current request and checker; onBackPressed then treats the screen as idle and
     * falls through to the unsaved-content check.
     */
    final void resetCheckers() {
        requestTask = null;
        dataChecker = null;
    }

    /**
     * Builds a fresh dialog from topicDataList on every call, so it reflects the list loaded most
     * recently.
     */
    final void showListDialog() {

        listDialog = DialogUtil.createListViewDialog(context, R.string.title_publish_swhich, new TopicTypeAdapter(this, context, topicDataList));
        listDialog.show();
    }

    final void addPhoto(String path) {
        // Inserts before the last element, which is normally the placeholder, so the add tile
        // stays at the end: [P] plus "a" gives [a, P].
        selectedPaths.add(selectedPaths.size() - 1, path);
        updatePlaceholder();

        photoAdapter.setData(selectedPaths);

    }

    /**
     * Prunes photos whose files were deleted and tells the user which ones, by 1-based position
     * among the real photos.
     */
    final void removeMissingPhotos() {

        ArrayList<Integer> removeIndex = new ArrayList<>();
        ArrayList<String> removePath = new ArrayList<>();
        ArrayList<String> photoPaths = getPhotoPaths();
        if (photoPaths != null && photoPaths.size() != 0) {

            for (int i = 0; i < photoPaths.size(); i++) {
                String path = photoPaths.get(i);
                if (!new File(path).exists()) {
                    removeIndex.add(i);
                    removePath.add(path);
                }
            }
            // Positions were collected before any removal, so the numbers describe the list as the
            // user last saw it: missing photos at indexes 1 and 3 produce "2、4".
            String indexTips = "";
            for (int i = 0; i < removeIndex.size(); i++) {
                int index = removeIndex.get(i);

                removePhoto(removePath.get(i));

                if (!TextUtils.isEmpty(indexTips)) {
                    indexTips += "、";
                }
                indexTips += index + 1;
            }
            if (indexTips.length() != 0) {
                Toast.makeText(context, context.getString(R.string.photo) + indexTips + context.getString(R.string.no_longer_exists), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Matches by path string, so the first equal entry is removed; returns false and leaves the
     * grid untouched when the path is absent.
     */
    final boolean removePhoto(String path) {

        boolean removed = selectedPaths.remove(path);
        if (removed) {
            updatePlaceholder();

            photoAdapter.setData(selectedPaths);

        }
        return removed;
    }

    final void updatePublishButton() {

        if (publishButton != null) {

            // The local nameView holds the topic name and shadows the TextView field of the same
            // name within this method.
            String nameView = topicData != null ? topicData.Name : null;
            String titleStr = titleEdit.getEditableText().toString().trim();
            String contentStr = contentEdit.getEditableText().toString().trim();
            // Publishing needs a topic name, a title, and trimmed content of at least 5
            // characters; "  abcd " trims to length 4 and keeps the button disabled.
            if (TextUtils.isEmpty(nameView) || TextUtils.isEmpty(titleStr) || TextUtils.isEmpty(contentStr) || textLength(contentStr) < 5) {
                publishButton.setTextColor(getResources().getColor(R.color.white_unabled_40));
                publishButton.setClickable(false);
            } else {
                publishButton.setTextColor(getResources().getColor(R.color.white));
                publishButton.setClickable(true);
            }
        }
    }

    /**
     * Unlike the publish check this uses untrimmed text, so a title of only spaces already counts
     * as a draft worth confirming.
     */
    final boolean hasUnsavedContent() {
        String name = topicData != null ? topicData.Name : null;
        String title = titleEdit.getEditableText().toString();
        String content = contentEdit.getEditableText().toString();
        return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || getPhotoPaths().size() > 0;
    }

    final void refreshTagViews() {

        // With no tags the whole details block is hidden; otherwise the chip row is rebuilt from
        // scratch, so repeated calls never duplicate chips.
        if (tagItems.isEmpty()) {

            findViewById(R.id.container_tag_details).setVisibility(View.GONE);

        } else {

            findViewById(R.id.container_tag_details).setVisibility(View.VISIBLE);

            ViewGroup container = (ViewGroup) findViewById(R.id.container_tags);

            container.removeAllViews();

            // One listener serves every chip; the TagItem it needs is stored on each chip's
            // TextView under tag_for_tagitem.
            View.OnClickListener tagListener = new TagClickListener(this);

            for (TagItem item : tagItems) {

                View view = getLayoutInflater().inflate(R.layout.listitem_tag, container, false);

                TextView name = (TextView) view.findViewById(R.id.tv_taxie_tag);

                name.setTag(R.id.tag_for_tagitem, item);
                name.setText(item.getName());

                view.setOnClickListener(tagListener);

                container.addView(view);
            }

        }
    }

    /**
     * Above 9 entries the last one is dropped. After addPhoto that is the placeholder, so the add
     * tile disappears once nine photos exist. At 9 or fewer the placeholder is re-added if
     * missing, e.g. removing one of nine photos gives eight photos plus P.
     */
    private void updatePlaceholder() {

        if (selectedPaths.size() > 9) {
            selectedPaths.remove(selectedPaths.size() - 1);
        } else if (!selectedPaths.contains("Default_Select")) {
            selectedPaths.add("Default_Select");
        }

    }

    final boolean hasTopicList() {
        return topicDataList != null && topicDataList.size() != 0;
    }

    /**
     * Returns a new list on each call, so callers may modify it without affecting selectedPaths.
     */
    final ArrayList<String> getPhotoPaths() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (!selectedPaths.get(i).equals(PLACEHOLDER)) {
                list.add(selectedPaths.get(i));
            }
        }
        return list;
    }

    final void loadTopics() {

        // The spinner can be dismissed with back but not by touching outside; TopicRequestCallback
        // receives it so the request result can be tied to the same dialog.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_progress));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        simpleRequest(AppUrlConfig.getTopicCategoryUrl(), new HashMap<String, String>(), new TopicRequestCallback(this, progressDialog), true, true);

    }

    /**
     * Shares its message with showExitConfirmDialog; only the OK listener differs, and this one is
     * used while an upload or submission is in progress.
     */
    final void showDiscardDialog() {
        DialogUtil.RecipeDialog exitConfirmDialog = DialogUtil.createCommonDialog(this, getString(R.string.unsave_message_tips), R.string.tips, R.string.back);

        exitConfirmDialog.getOkButton().setOnClickListener(new DiscardConfirmClickListener(this, exitConfirmDialog));
        exitConfirmDialog.show();
    }

    private void showExitConfirmDialog() {

        DialogUtil.RecipeDialog exitConfirmDialog = DialogUtil.createCommonDialog(this, getString(R.string.unsave_message_tips), R.string.tips, R.string.back);

        exitConfirmDialog.getOkButton().setOnClickListener(new ExitConfirmClickListener(this, exitConfirmDialog));
        exitConfirmDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 20001 sends the captured temp file to EditPhotoActivity limited to
            // rotation; every other successful result is read as a tag selection and replaces
            // tagItems.
            if (requestCode == 20001) {
                if (tmpFile != null) {
                    Intent filterIntent = new Intent(context, EditPhotoActivity.class);
                    filterIntent.putExtra("pic", tmpFile.getAbsolutePath());
                    filterIntent.putExtra("ONLY_ROTATE", true);
                    startActivity(filterIntent);
                }
            } else {
                tagItems = TagActivity.getSelectedTags(data, resultCode);
                refreshTagViews();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // In-flight work is checked before unsaved text, so an upload or submission always gets
        // the discard dialog even when the fields are empty.
        if (dataChecker != null && dataChecker.isUploading()) {
            showDiscardDialog();
        } else if (dataChecker != null && dataChecker.isSubmitting()) {
            showDiscardDialog();
        } else if (hasUnsavedContent()) {
            showExitConfirmDialog();
        } else {
            finish();
        }

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        // hestia topic name.
        if (topicData != null) {
            nameView.setText(topicData.Name);
        }

        // The topic name view opens the category chooser rather than taking typed input.
        nameView.setOnClickListener(new TopicTypeClickListener(this));

        // topic tag items.
        tagEntry.setOnClickListener(new TagEntryClickListener(this));

        // limit title input.
        int maxLength = 24;
        // Title is capped at 24 characters; the same textWatcher instance is attached to both
        // title and content, so any edit re-evaluates publish state.
        limitWatcher = new TitleLengthWatcher(this, titleEdit, maxLength);

        limitWatcher.setEnabled(true);
        textWatcher = new PublishStateWatcher(this);

        titleEdit.addTextChangedListener(textWatcher);
        titleEdit.addTextChangedListener(limitWatcher);
        titleEdit.setOnEditorActionListener(new TitleEditorActionListener(this));

        contentEdit.setOnTouchListener(new ContentTouchListener(this));
        contentEdit.addTextChangedListener(textWatcher);


        photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));

        // broadcast receiver.

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADD);
        filter.addAction(ACTION_REMOVE);

        actionReceiver = new ActionReceiver(this);
        // Registered here and unregistered in onDestroy; the receiver reacts to ACTION_ADD and
        // ACTION_REMOVE broadcasts sent within this app.
        broadcastManager.registerReceiver(actionReceiver, filter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // LocalBroadcastManager.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        HtTopicStateData savedData = null;

        int topicId = 0;
        String topicName = "";
        // get topic id & name.
        if (getIntent() != null) {

            if (!TextUtils.isEmpty(getIntent().getStringExtra("type_id"))) {
                // Integer.parseInt throws NumberFormatException if type_id is non-empty but not
                // numeric.
                topicId = Integer.parseInt(getIntent().getStringExtra("type_id"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("type_name"))) {
                topicName = getIntent().getStringExtra("type_name");
            }
        }

        // restore from savedInstanceState.
        if (savedInstanceState != null) {
            savedData = (HtTopicStateData) savedInstanceState.getParcelable(SAVE_HTTOPIC_DATA);
            tagItems = JsonUtil.jsonArrayStringToList(savedInstanceState.getString(mSelectedTags), TagItem.class);
            String tmpFilePath = savedInstanceState.getString(mTmpFile);
            if (tmpFilePath != null) {
                tmpFile = new File(tmpFilePath);
            }
        }

        // didn't have saved data, clear the temporary directory.
        if (savedData == null) {
            File dir = new File(topicTmpPath);
            if (dir.exists()) {
                FileUtil.deleteDir(dir);
            }
        }

        // has topic id & name, use it as the topic.
        if (topicId > 0 && !TextUtils.isEmpty(topicName)) {

            HTTopicData hestiaTopicData = new HTTopicData();
            hestiaTopicData.CateId = topicId;
            hestiaTopicData.Name = topicName;

            topicData = hestiaTopicData;

        } else if ((savedData == null || savedData.cateId == 0 && TextUtils.isEmpty(savedData.name)) && !hasTopicList()) {
            loadTopics();
        }

        setContentView(R.layout.activity_publish_hestia_topic);
        // locationControl must already be assigned by onInitViewData at this point, or this call
        // fails.
        locationControl.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.publish_hestia_topic, menu);
        MenuItem publishItem = menu.findItem(R.id.publish_bar_publish);

        // publishButton stays null until the menu exists, which is why updatePublishButton checks
        // for null before use.
        publishButton = (Button) MenuItemCompat.getActionView(publishItem).findViewById(R.id.qj_float_button);
        publishButton.setText(R.string.title_bar_finish);
        publishButton.setOnClickListener(new PublishClickListener(this));

        // initialize publish button.
        updatePublishButton();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        locationControl.destroy();
        broadcastManager.unregisterReceiver(actionReceiver);

    }

    @Override
    protected void onFindViews() {
        super.onFindViews();


        locationView = (LocationView) findViewById(R.id.view_his_location);
        nameView = (TextView) findViewById(R.id.qd_select_type_hestia);
        titleEdit = (EditText) findViewById(R.id.qd_title);
        tagEntry = findViewById(R.id.qi_details_query);
        contentEdit = (EditText) findViewById(R.id.qe_content);
        photoGrid = (GridViewForScrollView) findViewById(R.id.qg_photo_grid);

    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // locationView must have been found in onFindViews before this runs.
        locationControl = locationView.getControl();

        selectedPaths = new ArrayList<>();
        // The list starts as the placeholder alone, which shows only the add tile.
        selectedPaths.add(PLACEHOLDER);
        photoAdapter = new PhotoAdapter(context);
        photoAdapter.setData(selectedPaths);
        photoGrid.setAdapter(photoAdapter);

        // init views.


        refreshTagViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button reuses onBackPressed, so it gets the same confirmation
                // dialogs.
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // State data.
        HtTopicStateData stateData = (HtTopicStateData) savedInstanceState.getParcelable(SAVE_HTTOPIC_DATA);

        // Restored before super so the draft's values are set directly, and topicData is rebuilt
        // even when the saved name is empty.
        if (stateData != null) {

            topicData = new HTTopicData();
            topicData.CateId = stateData.cateId;
            topicData.Name = stateData.name;
            nameView.setText(topicData.Name);

            titleEdit.setText(stateData.title);
            contentEdit.setText(stateData.content);

            locationControl.setLocation(stateData.latitude, stateData.longitude, stateData.address);

            selectedPaths.clear();
            // The saved list already includes the placeholder entry, so it is copied back
            // unchanged and updatePlaceholder is not needed.
            selectedPaths.addAll(stateData.photoPaths);
            photoAdapter.setData(selectedPaths);

        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int topicId = topicData == null ? 0 : topicData.CateId;
        String topicName = topicData == null ? "" : topicData.Name;
        String title = titleEdit.getEditableText().toString().trim();
        // The variable named tag holds the trimmed body text, saved as the draft content.
        String tag = contentEdit.getEditableText().toString().trim();

        // State data.
        HtTopicStateData stateData = new HtTopicStateData(topicId, topicName, title, tag, locationControl.getLatitude(), locationControl.getLongitude(), locationControl.getAddress(), selectedPaths);

        outState.putParcelable(SAVE_HTTOPIC_DATA, stateData);
        outState.putString(mSelectedTags, JsonUtil.objectToJsonString(tagItems));
        if (tmpFile != null) {
            outState.putString(mTmpFile, tmpFile.getAbsolutePath());
        }
        com.selrovik.common.log.Logger.log("onSaveInstanceState   ok");
    }

}
