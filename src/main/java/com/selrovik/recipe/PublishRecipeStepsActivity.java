/*
 * Drives the step screen of recipe publishing. It shows the recipe title and cover, a three-column
 * grid of steps that ends in an add tile, and a goods list. All of this is kept in a
 * RecipeInfoData draft that is saved as JSON to a per-recipe cache file. On start it loads that
 * file, or, when there is none and a recipe id and uri were passed, fetches recipe detail and base
 * data from the server. Steps are edited in EditRecipeStepActivity and the cover comes from camera
 * or album; both return through onActivityResult, and the publish menu button follows the step
 * count and cover.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.log.Logger;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.adapter.StepAdapter;
import com.selrovik.recipe.album.CommonEditPhotoActivity;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.RecipeBaseData;
import com.selrovik.recipe.data.RecipeGoodsItemData;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeNewInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.data.StepItem;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PhotoUtil;
import com.selrovik.recipe.util.PublishRecipeBrodcast;
import com.selrovik.recipe.util.PublishRecipeUtil;
import com.selrovik.recipe.widget.RecipeGoodsItemLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PublishRecipeStepsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed crop output path; dialogClickListener deletes any file here each time a cover source
     * is chosen.
     */
    private static final String cropImagePath = ApiUrls.getPhotoDir() + "dish_crop.jpg";

    /**
     * Id from the launching intent, 0 when absent; it names the draft cache file and cover cache
     * file and is passed to every child screen.
     */
    private int recipeId;
    private String recipeName;
    private String coverPath;

    //无草稿
    private RecipeBaseData baseData;
    private RecipeNewInfoData newInfo;
    /**
     * The draft model. Changes that must persist are copied here and written out by saveDraft, and
     * onResume replaces it whole with what the cache file holds.
     */
    private RecipeInfoData recipeInfo = new RecipeInfoData();

    private StepAdapter stepAdapter;

    private DialogUtil.RecipeDialog coverDialog;
    /**
     * Draft file target. It stays null until initCacheFile runs, and saveDraft writes nothing
     * while it is null.
     */
    private File cacheFile;

    /**
     * Grid backing list. When the add tile is present it is the last element, so new steps are
     * inserted at size() - 1 and every size used for limits counts that tile too.
     */
    private ChangeNotifyList<StepItem> stepItems = new ChangeNotifyList<StepItem>();

    private ImageView coverView;
    private TextView recipeNameView;
    private TextView searchView;
    private BroadcastReceiver goodsReceiver;
    private LinearLayout goodsContainer;

    /**
     * Where the camera writes the full-size shot. It is kept in the saved instance state so the
     * crop step after request 20001 can still find it when the activity is recreated.
     */
    private String cameraPhotoPath;
    private Context context = this;
    /**
     * When true, leaving through back or publish returns RESULT_OK to the caller with publish set
     * to false, instead of only finishing.
     */
    private boolean fromDraft;
    /**
     * Source of the query parameters for the detail request. With a positive recipeId and no draft
     * file, its presence makes loadRecipe fetch from the server.
     */
    private Uri photoUri;
    private Button publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_step);
        // Keeps the publish button in step with every structural change of the step list,
        // including the clear done when a draft is reloaded.
        stepItems.setListener(new ChangeNotifyList.ChangeListener() {
            @Override
            public void onChanged(int newSize) {

                updatePublishButton(newSize);
            }
        });
    }

    /**
     * Grey and unclickable when there are fewer than four entries or no cover, orange and
     * clickable otherwise. For example, three steps plus the add tile give size 4, and with a
     * cover set the button is enabled. Nothing happens before the menu has created the button.
     */
    private void updatePublishButton(int size) {
        if (publishButton != null) {
            if (size < 4 || TextUtils.isEmpty(recipeInfo.getCover())) {
                //改变文字颜色
                publishButton.setTextColor(getResources().getColor(R.color.common_gray));
                publishButton.setClickable(false);
            } else {
                publishButton.setTextColor(getResources().getColor(R.color.common_orange));
                publishButton.setClickable(true);
            }
        }
    }

    /**
     * Shared by both cover dialog buttons. It closes the dialog, picks a fresh timestamped camera
     * file name, deletes any file already at that name and the old crop file, then branches on the
     * clicked view's id.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (coverDialog != null) {
                coverDialog.dismiss();
            }

            cameraPhotoPath = ApiUrls.getPhotoDir() + "dish_tmp" + System.currentTimeMillis() + ".jpg";

            File f = new File(cameraPhotoPath);
            if (f.exists()) {
                boolean d = f.delete();
                if (!d) {
                    Log.e("PRSActivity", "file deleteDownload failed: " + f);
                }
            }
            File cropFile = new File(cropImagePath);
            if (cropFile.exists()) {
                boolean d = cropFile.delete();
                if (!d) {
                    Log.e("PRSActivity", "file deleteDownload failed: " + cropFile);
                }
            }

            Logger.debug("this = " + this);
            // first_btn captures through the camera permission helper and second_btn picks from
            // storage. Both send a logged-out user to login and show a toast when no SD card
            // exists, so neither starts without both conditions.
            switch (v.getId()) {
                case R.id.first_btn:
                    if (!RecipeApplication.instance.isLoggedIn()) {
                        IntentUtil.redirect(context, LoginActivity.class, false, null);
                    } else {
                        if (!SDcardUtil.sdcardExists()) {
                            Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                        } else {
                            CameraPermissionHelper.captureWithPermission(PublishRecipeStepsActivity.this, f);
                        }
                    }
                    break;
                case R.id.second_btn:
                    if (!RecipeApplication.instance.isLoggedIn()) {
                        IntentUtil.redirect(context, LoginActivity.class, false, null);
                    } else {
                        if (!SDcardUtil.sdcardExists()) {
                            Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                        } else {
                            IntentUtil.pickPhotoFromStorage(PublishRecipeStepsActivity.this);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The publish button is a custom action view inside the menu item, so it exists only after
        // this runs. refreshPublishButton then applies the current step count and cover to it.
        getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
        View customView = MenuItemCompat.getActionView(menu.findItem(R.id.edit));
        publishButton = customView.findViewById(R.id.button);
        publishButton.setText(R.string.publish);
        publishButton.setOnClickListener(this);
        refreshPublishButton();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A missing or empty list counts as zero entries.
     */
    private void refreshPublishButton() {
        if (stepItems == null || stepItems.size() == 0) {
            updatePublishButton(0);
        } else {
            updatePublishButton(stepItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;//表示此方法搜时间处理完毕，无需执行父类的onOptionsItemSelect方法。
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //旋转屏之类的事情
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null path is saved, so after a recreation with no capture pending the restore
        // reads null back.
        if (cameraPhotoPath != null) {
            outState.putString("mCameraPhotoPath", cameraPhotoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPhotoPath = savedInstanceState.getString("mCameraPhotoPath");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the draft file on every resume, so the title shown follows whatever the file
        // holds now, including changes made while this screen was paused. The steps and cover on
        // screen are not rebuilt here.
        File f = PublishRecipeUtil.getCacheFile("" + recipeId);
        if (f.exists()) {
            recipeInfo = JsonUtil.jsonStringToObject(Utility.fileToString(f), RecipeInfoData.class);
            recipeNameView.setText(recipeInfo.getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onBindListener.
        unregisterReceiver(goodsReceiver);
    }

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setIcon(R.drawable.ic_main_logo);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.menu_publish_recipe);
        }
        // With missing extras, recipeId is 0, fromDraft is false, and the name and uri are null.
        recipeId = getIntent().getIntExtra("recipeId", 0);
        recipeName = getIntent().getStringExtra("recipeName");
        fromDraft = getIntent().getBooleanExtra("fromDraft", false);
        photoUri = getIntent().getParcelableExtra("uri");
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        recipeNameView = (TextView) findViewById(R.id.recipeName);
        recipeNameView.setText(recipeName);
        findViewById(R.id.editRecipeName).setOnClickListener(this);
        findViewById(R.id.editItem).setOnClickListener(this);
        coverView = (ImageView) findViewById(R.id.recipeCover);
        coverView.setOnClickListener(this);

        GridView gridView = new GridView(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Sets the height limit to AT_MOST with Integer.MAX_VALUE >> 2, the largest size a
                // MeasureSpec can carry. The grid therefore measures every row and takes its full
                // content height instead of scrolling inside its container.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(20);
        gridView.setHorizontalSpacing(20);
        // The adapter shares this same list object, so later changes appear after
        // notifyDataSetChanged without passing it new data.
        stepAdapter = new StepAdapter(this, stepItems, recipeId);

        LinearLayout container = (LinearLayout) findViewById(R.id.gridLayout);
        container.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        gridView.setAdapter(stepAdapter);
        searchView = (TextView) findViewById(R.id.bar_search);
        goodsContainer = (LinearLayout) findViewById(R.id.goods_layout);
        searchView.setOnClickListener(this);
    }

    /**
     * There are three cases. If a draft file exists, it is parsed and shown. If not, but there is
     * a positive id and a uri, both server requests start and the detail callbacks append the add
     * tile later. Otherwise nothing is loaded. In the first and last cases the add tile is
     * appended at the end, also when parsing failed and the exception was only printed.
     */
    private void loadRecipe() {
        //从草稿加载
        File cacheFile = PublishRecipeUtil.getCacheFile("" + recipeId);
        if (cacheFile.exists()) {
            try {
                recipeInfo = JsonUtil.jsonStringToObject(Utility.fileToString(cacheFile), RecipeInfoData.class);
                fillFromRecipeInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (recipeId > 0 && photoUri != null) {
                fetchBaseData();
                fetchRecipeDetail();
                return;
            }
        }
        addAddStepItem();
    }

    /**
     * Clears the grid list, which reports size 0 to the listener, then adds one item per draft
     * step with its text, url and local image. It adds no add tile, so callers append it
     * afterwards. The cover is loaded only when the draft has one, with the camera drawable as
     * placeholder.
     */
    private void fillFromRecipeInfo() {
        coverPath = recipeInfo.getCover();
        // 步骤
        List<RecipeStepData> steps = recipeInfo.getSteps();
        stepItems.clear();
        for (RecipeStepData step : steps) {
            StepItem item = new StepItem();
            item.setName(step.getStepInfo());
            item.setSrc(step.getStepImgUrl());
            item.setRes(step.getStepImgRes());
            stepItems.add(item);
        }
        if (!TextUtils.isEmpty(recipeInfo.getCover())) {
            //封面
            BitmapDrawable cameraDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.camera_big);
            ImageLoaderUtilV2.instance.setImage(
                    coverView, cameraDrawable.getBitmap(),
                    recipeInfo.getCover(),
                    0, 0, 0, 0,
                    true, null);
        }
    }


    private void fetchRecipeDetail() {
        // Reuses the uri's query parameters and adds all=1. On failure the grid still gets its add
        // tile, so steps can be entered by hand.
        Map<String, String> param = Utility.parseQueryParam(photoUri);
        param.put("all", "1");
        HopRequestApi.request(this, HopRequest.HopRequestConfig.MSG_PROXY_GET, param, new HopRequestApi.ApiCallback() {
            @Override
            public void onFailed(final int errorType, String errorMessage) {
                super.onFailed(errorType, errorMessage);
                addAddStepItem();
            }

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Must run before fillFromRecipeInfo, because it fills the recipeInfo that the
                // grid is then rebuilt from.
                applyRecipeResponse(result);
                fillFromRecipeInfo();
                addAddStepItem();
            }
        });
    }

    /**
     * Runs alongside the detail request with no fixed order between them. Only a 200 status with
     * parsable data is kept; any other status or a cancel leaves baseData as it was.
     */
    private void fetchBaseData() {
        HashMap<String, String> param = new HashMap<>();
        simpleRequest(ApiUrls.getRecipeBaseDataUrl(), param, new ResultCallback2() {
            @Override
            public void onResult(JSONObject data, int status) {
                if (status == 200) {
                    baseData = JsonUtil.jsonStringToObject(data.toString(), RecipeBaseData.class);
                    if (baseData == null)
                        return;
                    applyCookTime();
                }
            }

            @Override
            public void onCancelled(JSONObject data, int status) {

            }
        });
    }


    /**
     * The detail's cook time is an index into baseData.cooktime. It is resolved only when both
     * responses are in and the index is below the list size; for example, index 2 with five
     * entries picks the third entry, then the draft is saved. Because applyRecipeResponse also
     * passes the list when base data came first, the cook time is set whichever response arrives
     * last.
     */
    private void applyCookTime() {
        if (newInfo != null && baseData != null && baseData.cooktime.size() > newInfo.getCookTime()) {
            recipeInfo.setCookTime(baseData.cooktime.get(newInfo.getCookTime()));
            saveDraft();
        }

    }

    /**
     * Parses the detail into newInfo, shows its title, copies it into recipeInfo (with the cook
     * time list when base data is already loaded) and saves the draft. Null data or a failed parse
     * leaves everything unchanged.
     */
    private void applyRecipeResponse(JSONObject data) {
        if (data == null)
            return;
        newInfo = JsonUtil.jsonStringToObject(data.toString(), RecipeNewInfoData.class);
        if (newInfo == null)
            return;
        recipeName = newInfo.getTitle();
        recipeNameView.setText(recipeName);
        newInfo.toRecipeInfo(recipeInfo, baseData == null ? null : baseData.cooktime);

        saveDraft();
    }

    /**
     * The add tile is marked by setAddMenu(true) with the plus drawable and the add label. Adding
     * it fires the change listener; the adapter is told separately.
     */
    private void addAddStepItem() {
        StepItem item = new StepItem();
        item.setName(getString(R.string.add));
        item.setDrawable(R.drawable.plus_big);
        item.setAddMenu(true);
        stepItems.add(item);
        stepAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves the draft file once, from the same recipeId-based name used by loadRecipe and
     * onResume, so all three use the same file.
     */
    private void initCacheFile() {
        if (cacheFile == null) {
            cacheFile = PublishRecipeUtil.getCacheFile("" + recipeId);
        }
    }

    /**
     * Serializes the whole draft to JSON and hands it to the file writer; partial updates are
     * never written.
     */
    private void saveDraft() {
        if (cacheFile != null) {
            Utility.stringToFile(JsonUtil.objectToJsonString(recipeInfo, recipeInfo.getClass()), cacheFile);
        }
    }

    /**
     * On confirm, the same index is removed from the grid list and from the draft's step list, so
     * both lists must keep matching positions. The draft is then saved.
     */
    public void showDeleteStepDialog(final int index) {
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, getString(R.string.make_sure_delete_step), R.string.cancel, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepItems.remove(index);
                stepAdapter.notifyDataSetChanged();
                recipeInfo.getSteps().remove(index);
                saveDraft();
                onStepsChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the step's position, text, image url and local image with edit set, under request
     * 10002, whose result updates this same position.
     */
    public void startEditStep(int index) {
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("recipeId", recipeId);
        StepItem item = stepItems.get(index);
        intent.putExtra("recipeName", item.getName());
        intent.putExtra("cover", item.getSrc());
        intent.putExtra("res", item.getRes());// res
        intent.putExtra("edit", true);
        intent.setClass(this, EditRecipeStepActivity.class);
        startActivityForResult(intent, 10002);
    }

    /**
     * The limit counts the add tile: more than 25 entries shows a toast instead of opening the
     * editor. Otherwise the editor opens in add mode under request 10001 with the given position.
     */
    public void startAddStep(int index) {
        if (stepItems.size() > 25) {
            Toast.makeText(context, getString(R.string.max_steps_count, 25), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("index", index);
            intent.putExtra("recipeId", recipeId);
            intent.putExtra("edit", false);
            intent.setClass(this, EditRecipeStepActivity.class);
            startActivityForResult(intent, 10001);
        }
    }

    private void onStepsChanged() {
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // loadRecipe runs before initCacheFile, so saveDraft calls made before this method
        // finishes skip writing.
        loadRecipe();
        initCacheFile();
        onStepsChanged();
    }

    private void showExitDialog() {
        // Only the ok button gets a listener here, and it finishes the screen.
        DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, R.string.publichs_recipe_waring, R.string.publish_continue, R.string.ok);
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // A broadcast with action action_recipe_goods carries the goods as a JSON array string
        // under "key". It replaces the draft's goods list whole, and the rows are rebuilt.
        goodsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    recipeInfo.GoodsList = (ArrayList<RecipeGoodsItemData>) JsonUtil.jsonArrayStringToList(intent.getStringExtra("key"), RecipeGoodsItemData.class);
                    refreshGoodsList();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_recipe_goods");
        registerReceiver(goodsReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recipeCover:
                // Created once and reused. Both buttons share dialogClickListener, which tells
                // them apart by view id.
                if (coverDialog == null) {
                    coverDialog = DialogUtil.createPublishDialog(context,
                            R.string.take_photo,
                            R.string.select_from_album);
                    Button firstBtn = coverDialog.getOkButton();
                    Button secondBtn = coverDialog.getOtherButton();
                    firstBtn.setOnClickListener(dialogClickListener);
                    secondBtn.setOnClickListener(dialogClickListener);
                }
                coverDialog.show();
                break;

            case R.id.editItem:
            // Both the item link and the name link open PublishRecipeActivity for the same recipe
            // id.
            case R.id.editRecipeName:
                Bundle bundle = new Bundle();
                bundle.putInt("recipeId", recipeId);
                IntentUtil.redirect(this, PublishRecipeActivity.class, false, bundle);
                break;
            case R.id.bar_search:
                IntentUtil.redirect(this, SearchGoodsFromRecipeAcitivty.class, false, null);
                break;
            case R.id.button:
                // Repeats the two checks of updatePublishButton, each with its own toast, before
                // asking for confirmation; the size again includes the add tile.
                if (stepItems.size() < 4) {
                    Toast.makeText(context, R.string.toast_min_steps_limit, Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(recipeInfo.getCover())) {
                    Toast.makeText(context, R.string.toast_no_cover, Toast.LENGTH_SHORT).show();
                    return;
                }
                final DialogUtil.RecipeDialog dialog1 = DialogUtil.createCommonDialog(this, getString(R.string.make_sure_publish), R.string.cancel, R.string.ok);
                dialog1.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        publishRecipe();
                    }
                });
                dialog1.show();
                break;
        }
    }

    /**
     * Announces the start of publishing by broadcast with the recipe id; no upload happens in this
     * class. For draft launches the caller gets RESULT_OK with publish set to false before the
     * screen closes.
     */
    private void publishRecipe() {
        Bundle bundle = new Bundle();
        bundle.putInt("recipeId", recipeId);
        PublishRecipeBrodcast.sendBrodcastPublishStart(this, bundle);
        if (fromDraft) {
            Intent intent = getIntent();
            intent.putExtra("publish", false);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @OnPermissionDenied("android.permission.CAMERA")
    void onCameraPermissionDenied() {
        Toast.makeText(this, "请您开启照相机权限后重试", Toast.LENGTH_SHORT).show();
    }

    @NeedsPermission("android.permission.CAMERA")
    void openCamera(File file) {
        PhotoUtil.openCarema(this, file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍摄、裁剪返回
        String cameraCropResult = CommonEditPhotoActivity.getResultPath(resultCode, requestCode, data);
        if (!TextUtils.isEmpty(cameraCropResult)) {
            setCoverPath(cameraCropResult);
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Edit result: the text and local image always replace the item's values, but the
                // url only when a non-empty one came back, so an edit without a new upload keeps
                // the old url. A missing index defaults to 0.
                case 10002:
                    if (data != null) {
                        String imgPath = data.getStringExtra("imgPath");
                        String imgUrl = data.getStringExtra("imgUrl");
                        String info = data.getStringExtra("info");
                        int index = data.getIntExtra("index", 0);
                        StepItem item = stepItems.get(index);
                        item.setName(info);
                        item.setRes(imgPath);
                        if(imgUrl != null && !imgUrl.equals("")){
                            item.setSrc(imgUrl);
                        }
                        stepAdapter.notifyDataSetChanged();
                        onStepsChanged();
                    }
                    break;
                case 10001:
                    if (data != null) {
                        String imgPath = data.getStringExtra("imgPath");
                        String imgUrl = data.getStringExtra("imgUrl");
                        String info = data.getStringExtra("info");
                        int index = data.getIntExtra("index", 0);
                        StepItem item = new StepItem();
                        item.setName(info);
                        item.setRes(imgPath);
                        item.setSrc(imgUrl);
                        // Add result: a position at or past the end inserts before the last
                        // element, the add tile. A position inside the list inserts, also before
                        // the last element, only when the text or local image differs from the
                        // item already there, so an unchanged result adds nothing.
                        if (index >= stepItems.size()) {
                            stepItems.add(stepItems.size() - 1, item);
                            stepAdapter.notifyDataSetChanged();
                            onStepsChanged();
                        } else {
                            StepItem old = stepItems.get(index);
                            boolean dirty = !(old.getName().equals(item.getName()) && old.getRes().equals(item.getRes()));
                            if (dirty) {
                                stepItems.add(stepItems.size() - 1, item);
                                stepAdapter.notifyDataSetChanged();
                                onStepsChanged();
                            }
                        }
                    }
                    break;
                case 20001:
                    //拍摄后裁剪
                    CommonEditPhotoActivity.start(this, cameraPhotoPath);
                    break;
                case 20000:
                    //从相册选择后裁剪
                    PhotoUtil.getPhotoFromStorageResult(this, data, new PhotoUtil.OnPickPhotoListener() {
                        @Override
                        public void onPickPhoto(File selectedImgFile) {
                            // 5242880 bytes is 5 × 1024 × 1024, so files over 5 MiB are refused
                            // with a toast. Smaller ones are scaled into a 600 by 600 thumbnail at
                            // the recipe's cover cache path, which then becomes the cover.
                            if (selectedImgFile.length() > 5242880L) {
                                Toast.makeText(context, R.string.img_over_limit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String cropPath = PublishRecipeUtil.getCacheRecipeCover("" + recipeId);
                            if (ImageUtil.createThumb(selectedImgFile.getAbsolutePath(), cropPath, 600, 600, false)) {
                                setCoverPath(cropPath);
                            } else {
                                Toast.makeText(context, R.string.create_bitmap_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Rebuilds one row per goods entry. A tap flips IsChecked on the entry object inside
     * recipeInfo.GoodsList and redraws the row, and the change reaches the file on the next
     * saveDraft.
     */
    private void refreshGoodsList() {
        goodsContainer.removeAllViews();
        for (int i = 0; i < recipeInfo.GoodsList.size(); i++) {
            final RecipeGoodsItemData goods = recipeInfo.GoodsList.get(i);
            final RecipeGoodsItemLayout itemLayout = (RecipeGoodsItemLayout) getLayoutInflater().inflate(R.layout.recipe_goods_item_layout, goodsContainer, false);
            itemLayout.setData(goods);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goods.IsChecked = !goods.IsChecked;
                    itemLayout.setChecked(goods.IsChecked);
                }
            });
            goodsContainer.addView(itemLayout);
        }
        saveDraft();
    }

    /**
     * Shows the image decoded from the path and stores the path as the draft cover with its upload
     * flag cleared. It recomputes the publish button, since the cover is one of its two
     * conditions, then saves.
     */
    private void setCoverPath(String cropPath) {
        coverPath = cropPath;
        Bitmap headBitmap = BitmapFactory.decodeFile(coverPath);
        coverView.setImageBitmap(headBitmap);

        recipeInfo.setCover(coverPath);
        recipeInfo.setCoverUploadSuccess(false);
        updatePublishButton(stepItems.size());
        saveDraft();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Draft launches return RESULT_OK with publish false, the recipe
        // id, the cover path ("" when none was ever set) and the title, then finish. Other
        // launches ask for confirmation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromDraft) {
                if (coverPath == null) {
                    coverPath = "";
                }
                Intent intent = getIntent();
                intent.putExtra("publish", false);
                intent.putExtra("recipeId", recipeId);
                intent.putExtra("cover", coverPath);
                intent.putExtra("title", recipeInfo.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to CameraPermissionHelper, which began the request from
        // dialogClickListener.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 可变ArrayList,数据改变后可接收消息
     */
    static class ChangeNotifyList<E> extends ArrayList<E> {
        /**
         * Each change hook passes the list's new size. The field is transient, so Java
         * serialization leaves the listener out.
         */
        public transient ChangeListener listener;

        @Override
        public boolean add(E object) {
            // Notifies only when the element was actually added.
            boolean ret = super.add(object);
            if (ret) {
                notifyChanged(size());
            }
            return ret;
        }

        @Override
        public void add(int index, E object) {
            // ArrayList throws on a bad index instead of returning, so reaching the next line
            // means the insert happened.
            super.add(index, object);
            notifyChanged(size());
        }

        @Override
        public boolean addAll(Collection<? extends E> collection) {
            boolean ret = super.addAll(collection);
            if (ret) {
                notifyChanged(size());
            }
            return ret;
        }

        @Override
        public boolean addAll(int index, Collection<? extends E> collection) {
            boolean ret = super.addAll(index, collection);
            if (ret) {
                notifyChanged(size());
            }
            return ret;
        }

        @Override
        public void clear() {
            // Reports 0 even when the list was already empty.
            super.clear();
            notifyChanged(0);
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public E remove(int location) {
            // Notifies only when the removed element is non-null, so removing a null element
            // changes the size without a report.
            E ret = super.remove(location);
            if (ret != null) {
                notifyChanged(size());
            }
            return ret;
        }

        @Override
        public boolean remove(Object object) {
            boolean ret = super.remove(object);
            if (ret) {
                notifyChanged(size());
            }
            return ret;
        }

        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            // Notifies even for an empty range.
            super.removeRange(fromIndex, toIndex);
            notifyChanged(size());
        }

        @Override
        public E set(int index, E object) {
            // The size is unchanged, yet the unchanged size is still reported when the replaced
            // element was non-null.
            E ret = super.set(index, object);
            if (ret != null) {
                notifyChanged(size());
            }
            return ret;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            boolean ret = super.removeAll(collection);
            if (ret) {
                notifyChanged(size());
            }
            return ret;
        }


        private void notifyChanged(int newSize) {
            // Without a listener, changes go unreported.
            if (null != listener) {
                listener.onChanged(newSize);
            }
        }

        public interface ChangeListener {
            void onChanged(int newSize);
        }

        public void setListener(ChangeListener listener) {
            this.listener = listener;
        }
    }
}
