/*
 * Runs the first page of writing or editing a recipe: title, intro, tips, cook time, main and
 * other ingredient rows, and tags. On init the recipe id and draft come from saved state, or else
 * from the launching intent and a local cache file. onFindViews then fetches base data (cook-time
 * choices, unit choices, rule link), and only after it arrives renders the draft; when editing
 * with no draft, it fetches the server copy instead. Form values live in the views and are copied
 * into recipeData by readRecipeFromViews before state is saved or the form is submitted. A
 * successful submit writes the recipe JSON to a cache file named by the returned id, then either
 * closes (edit) or opens the steps page; a 203 status asks for an image code and submits again.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.common.widget.FlowLayout;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.RecipeBaseData;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeNewInfoData;
import com.selrovik.recipe.data.Stuff;
import com.selrovik.recipe.listener.InputChangeWatcher;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every view registered in onFindViews, and for the menu's next button, in the
 * single onClick switch.
 */
public class PublishRecipeActivity extends BaseActivity implements View.OnClickListener {
    private LoadingLayout loadingLayout;
    private EditText titleInput;
    private EditText introInput;
    private EditText tipsInput;
    private Button nextButton;
    /**
     * Null until it is loaded from saved state, the cache file or the server; readRecipeFromViews
     * creates it when it is still null.
     */
    private RecipeInfoData recipeData;
    private TextView cookTimeText;
    /**
     * Null until loadBaseData gets a 200 response with parsable JSON; the cook-time and unit
     * pickers and the rule link read their lists and URL from it.
     */
    private RecipeBaseData baseData;
    /**
     * The list dialog most recently opened by showSelectDialog, kept so the item listeners can
     * dismiss it; each new picker overwrites it.
     */
    private DialogUtil.RecipeDialog dialog;
    private LinearLayout mainFoodList, otherFoodList;   //原料layout
    /**
     * 0 means a new recipe; after a successful submit saveRecipeLocally replaces it with the id
     * the server returned.
     */
    private int recipeId; //修改模式时,该字段有值
    /**
     * False until the first onResume; it is saved in state so a recreated page does not treat its
     * next resume as the first one.
     */
    private boolean resumeFlag;
    private FlowLayout tagFlowLayout;
    /**
     * Handed to tagAdapter at construction and to TagActivity; it is always cleared and refilled
     * in place, never reassigned, and readRecipeFromViews puts this same object into
     * recipeData.TagList.
     */
    private List<TagItem> tagList = new ArrayList<TagItem>();
    /**
     * Shown when tags are selected and set to GONE when the selection becomes empty.
     */
    LinearLayout tagLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_recipe);
    }

    @Override
    protected void onInit() {
        super.onInit();

        Bundle savedInstanceState = getSavedInstanceState();
        // Saved state wins over the intent and the cache, so edits captured in onSaveInstanceState
        // survive a recreation.
        if (savedInstanceState != null) {
            recipeId = savedInstanceState.getInt("mRecipeId");
            recipeData = (RecipeInfoData) JsonUtil.jsonStringToObject(savedInstanceState.getString("mRecipeData"), RecipeInfoData.class);
            resumeFlag = savedInstanceState.getBoolean("mResumeFlag");
        } else {
            // A missing extra gives 0, which makes loadCachedRecipe return null and the page start
            // blank.
            recipeId = getIntent().getIntExtra("recipeId", 0);
            recipeData = loadCachedRecipe();
        }

        // Opens the login page when no user is logged in; if the user comes back still logged out,
        // onResume closes this page.
        if (!RecipeApplication.instance.isLogin()) {
            IntentUtil.redirect(PublishRecipeActivity.this, LoginActivity.class, false, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's action view holds the button that is used here as the next button.
        getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
        View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.edit));
        nextButton = (Button) actionView.findViewById(R.id.button);
        nextButton.setText(R.string.next);
        nextButton.setOnClickListener(this);

        // The title may already be filled when the menu is built, and titleWatcher cannot update
        // the button before it exists, so the empty and filled states are applied here as well.
        String title = titleInput.getEditableText().toString();
        if (TextUtils.isEmpty(title)) {
            nextButton.setTextColor(getResources().getColor(R.color.common_gray));
            nextButton.setClickable(false);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.common_orange));
            nextButton.setClickable(true);
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through shouldConfirmExit; when that shows the exit dialog the event is
        // consumed, otherwise control falls through to the default case.
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (shouldConfirmExit()) {
                    flag = true;
                    break;
                }
                //无需确认时交给父类处理
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        loadingLayout.addBindView(rootLayout);

        TextView addMainFood = (TextView) findViewById(R.id.add_main_food);
        TextView addOtherFood = (TextView) findViewById(R.id.add_other_food);
        mainFoodList = (LinearLayout) findViewById(R.id.main_food_list);
        otherFoodList = (LinearLayout) findViewById(R.id.stuff_food_list);
        addMainFood.setOnClickListener(this);
        addOtherFood.setOnClickListener(this);

        LinearLayout cookTimeLayout = (LinearLayout) findViewById(R.id.cook_time_layout);
        cookTimeText = (TextView) findViewById(R.id.cook_time_tv);
        cookTimeLayout.setOnClickListener(this);

        // Clicks on this layout open the tag chooser in onClick.
        final LinearLayout makeStep = (LinearLayout) findViewById(R.id.select_cate_layout);
        makeStep.setOnClickListener(this);
        tagFlowLayout = (FlowLayout) findViewById(R.id.tag_layout);

        tagLayout = (LinearLayout) findViewById(R.id.tagLayout);

        ImageView ruleImg = (ImageView) findViewById(R.id.recipe_rule_img);
        ruleImg.setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.recipe_title);
        introInput = (EditText) findViewById(R.id.recipe_desc);
        tipsInput = (EditText) findViewById(R.id.recipe_skill);

        // tagAdapter must exist before any showRecipeData call, and the base-data callback started
        // next makes one.
        setupTagList();
        loadBaseData();
    }

    /**
     * 调用接口获取常用数据
     */
    private void loadBaseData() {
        String url = ApiUrls.getRecipeBaseInfoUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        // Drafts are rendered only after base data arrives, so the unit and cook-time pickers have
        // their lists by the time the rows are shown.
        simpleRequest(url, params, new ResultCallback2() {
            @Override
            public void onResult(JSONObject info, int responseStatus) {
                if (responseStatus == HttpStatus.SC_OK) {
                    // A body that does not parse leaves baseData null and is treated like a failed
                    // request.
                    baseData = JsonUtil.jsonStringToObject(info.toString(), RecipeBaseData.class);
                    if (baseData == null) {
                        loadingLayout.failedLoading();
                    } else {
                        loadingLayout.stopLoading();
                        // With a null draft this still builds one empty row for each ingredient
                        // list.
                        showRecipeData(recipeData);
                        // Edit mode with no local draft falls back to the server copy; a draft
                        // from the cache or saved state takes priority over it.
                        if (recipeData == null && recipeId != 0) {
                            loadPublishedRecipe();
                        }
                    }
                } else {
                    loadingLayout.failedLoading();
                }
            }

            // Cancellation does nothing, so the loading layout keeps whatever state it had.
            @Override
            public void onCancelled(JSONObject info, int responseStatus) {
            }
        });
    }


    /**
     * An edited recipe without a local draft starts from the server's copy.
     */
    private void loadPublishedRecipe() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("recipe_id", String.valueOf(recipeId));
        params.put("all", "1");
        HopRequestApi.request(this, HopRequest.HopRequestConfig.MSG_PROXY_GET, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                RecipeNewInfoData info = JsonUtil.jsonStringToObject(result.toString(), RecipeNewInfoData.class);
                // The result is dropped if a draft was set while the request was running, so the
                // server copy never overwrites local edits.
                if (info != null && recipeData == null) {
                    // baseData is non-null here, because this request is started only after base
                    // data parsed; its cooktime list is passed to the conversion.
                    recipeData = info.toRecipeInfo(new RecipeInfoData(), baseData.cooktime);
                    showRecipeData(recipeData);
                }
            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Removed again in onDestroy.
        titleInput.addTextChangedListener(titleWatcher);
    }

    //标题为空时禁用下一步按钮
    private TextWatcher titleWatcher = new InputChangeWatcher() {
        @Override
        public void onInputEmpty(Editable s) {
            // nextButton is null until onCreateOptionsMenu runs, so edits made before that are
            // applied later by the menu code.
            if (nextButton != null) {
                nextButton.setTextColor(getResources().getColor(R.color.common_gray));
                nextButton.setClickable(false);
            }
        }

        @Override
        public void onInputFilled(Editable s) {
            if (nextButton != null) {
                nextButton.setTextColor(getResources().getColor(R.color.common_orange));
                nextButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mRecipeId", recipeId);
        // Reading the views first makes the saved JSON hold the current edits; it also creates
        // recipeData when null, so getClass() below has an object.
        recipeData = readRecipeFromViews(recipeData);
        outState.putString("mRecipeData", JsonUtil.objectToJsonString(recipeData, recipeData.getClass()));
        outState.putBoolean("mResumeFlag", resumeFlag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes recipeData back into the views after super has restored the views' own state, so
        // the model's values are what the user sees.
        showRecipeData(recipeData);
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher that onBindListener added.
        titleInput.removeTextChangedListener(titleWatcher);
        super.onDestroy();
    }

    /**
     * For a nonzero id, reads the cache file named after that id and parses it; a new recipe or a
     * missing file gives null.
     */
    private RecipeInfoData loadCachedRecipe() {
        if (recipeId != 0) {
            File cacheFile = PublishRecipeUtil.getCacheFile(recipeId + "");
            if (cacheFile.exists()) {
                String content = Utility.fileToString(cacheFile);
                return (RecipeInfoData) JsonUtil.jsonStringToObject(content, RecipeInfoData.class);
            }
        }
        return null;
    }

    /***
     * 从界面读取内容填入菜谱数据
     */
    private RecipeInfoData readRecipeFromViews(RecipeInfoData recipeData) {
        // Reusing the passed object keeps fields this page does not edit, such as the recipe id,
        // intact.
        if (recipeData == null) {
            recipeData = new RecipeInfoData();
        }

        String title = titleInput.getText().toString().trim();
        String intro = introInput.getText().toString().trim();
        String tips = tipsInput.getText().toString().trim();
        String cookTime = cookTimeText.getText().toString().trim();

        //将数据填入数据模型
        recipeData.setTitle(title);
        recipeData.setIntro(intro);
        recipeData.setTips(tips);
        // The user info's name field is filled with the logged-in user's id as text.
        recipeData.getUserInfo().setUserName(RecipeApplication.instance.getUserId() + "");
        // The placeholder text means no choice was made; it is stored as an empty string, and
        // showRecipeData maps empty back to the placeholder.
        if (getString(R.string.please_select).equals(cookTime)) {
            recipeData.setCookTime("");
        } else {
            recipeData.setCookTime(cookTime);
        }

        recipeData.setMainStuff(readStuffList(recipeData.getMainStuff(), mainFoodList));
        recipeData.setOtherStuff(readStuffList(recipeData.getOtherStuff(), otherFoodList));
        // Stores the live tagList itself, not a copy, so later tag changes show up in recipeData
        // too.
        recipeData.TagList = tagList;
        return recipeData;
    }

    /***
     * 读取主辅料列表数据
     */
    private List<Stuff> readStuffList(List<Stuff> localStuffList, ViewGroup foodListLayout) {
        // Clears and refills the passed list, so the returned object is the same one the recipe
        // already held when it was non-null.
        if (localStuffList == null) {
            localStuffList = new ArrayList<Stuff>();
        }
        localStuffList.clear();

        //主辅料选项列表
        int itemsCount = foodListLayout.getChildCount();
        for (int i = 0; i < itemsCount; i++) {
            View itemView = foodListLayout.getChildAt(i);
            EditText foodNameEt = (EditText) itemView.findViewById(R.id.food_name);
            EditText foodAmountEt = (EditText) itemView.findViewById(R.id.food_amount);
            TextView unitTv = (TextView) itemView.findViewById(R.id.unit_tv);

            String foodNameStr = foodNameEt.getText().toString().trim();
            String foodAmountStr = foodAmountEt.getText().toString().trim();
            String unitStr = unitTv.getText().toString().trim();

            // Rows with an empty name are skipped even if an amount was typed: rows
            // ("egg","2","pcs") and ("","100g",hint) give one Stuff.
            if (!TextUtils.isEmpty(foodNameStr)) {
                Stuff stuff = new Stuff();
                stuff.setStuffName(foodNameStr);
                stuff.setWeight(foodAmountStr);
                // The unit placeholder becomes an empty unit, mirroring the default that
                // addStuffItem shows.
                if (getString(R.string.unit_hint).equals(unitStr)) {
                    stuff.unit = "";
                } else {
                    stuff.unit = unitStr;
                }
                localStuffList.add(stuff);
            }
        }

        return localStuffList;
    }

    /***
     * 将新建的&修改的食谱数据重新渲染到页面上
     */
    @SuppressWarnings("deprecation")
    private void showRecipeData(RecipeInfoData recipeData) {

        if (recipeData != null) {
            titleInput.setText(recipeData.getTitle());
            introInput.setText(recipeData.getIntro());
            tipsInput.setText(recipeData.getTips());
            if (TextUtils.isEmpty(recipeData.getCookTime())) {
                cookTimeText.setText(getString(R.string.please_select));
            } else {
                cookTimeText.setText(recipeData.getCookTime());
            }
            List<Stuff> mainStuffList = recipeData.getMainStuff();
            List<Stuff> otherStuffList = recipeData.getOtherStuff();

            //渲染主辅料数据
            showStuffList(mainStuffList, mainFoodList);
            showStuffList(otherStuffList, otherFoodList);

            //渲染分类数据
            if (recipeData.TagList != null && recipeData.TagList.size() > 0) {
                // Copies first because recipeData.TagList may be this.tagList itself after
                // readRecipeFromViews; clearing before copying would empty both.
                List<TagItem> tags = new ArrayList<TagItem>(recipeData.TagList);
                this.tagList.clear();
                this.tagList.addAll(tags);
                tagLayout.setVisibility(View.VISIBLE);
                tagAdapter.notifyDataSetChanged();

            }

        } else {
            //渲染主辅料数据
            showStuffList(null, mainFoodList);
            showStuffList(null, otherFoodList);
        }
        // Runs last because each addStuffItem call moves focus to its new name field.
        titleInput.requestFocus();
    }


    /***
     * 重新渲染界面上主辅料数据
     */
    private void showStuffList(List<Stuff> localStuffList, ViewGroup foodListLayout) {
        // An empty or null list becomes one blank Stuff, so each section always shows at least one
        // row.
        if (localStuffList == null || localStuffList.size() == 0) {
            localStuffList = new ArrayList<Stuff>();
            localStuffList.add(new Stuff());
        }

        foodListLayout.removeAllViews();

        boolean isFirst = true;
        for (Stuff stuff : localStuffList) {
            // Only the first row hides its delete button: three stuffs give rows with the button
            // hidden, shown, shown.
            addStuffItem(stuff, foodListLayout, !isFirst);
            isFirst = false;
        }
    }

    /**
     * 添加原料列表
     *
     * @param isAddFoodItem 是否显示删除按钮
     */
    private View addStuffItem(Stuff stuff, final ViewGroup stuffLayout, boolean isAddFoodItem) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without attaching, then added explicitly so the row gets the parent's layout
        // params and is appended at the end.
        final View addStuffLayout = inflater.inflate(R.layout.include_recipe_stuff_item_add, stuffLayout, false);
        stuffLayout.addView(addStuffLayout);

        final EditText stuffName = (EditText) addStuffLayout.findViewById(R.id.food_name);
        final EditText stuffAmount = (EditText) addStuffLayout.findViewById(R.id.food_amount);
        final TextView unitCtv = (TextView) addStuffLayout.findViewById(R.id.unit_tv);

        stuffName.requestFocus();
        stuffName.setText((stuff != null) ? stuff.getStuffName() : "");
        stuffAmount.setText((stuff != null) ? stuff.getWeight() : "");
        String unitDefault = getString(R.string.unit_hint);
        // A null unit shows the placeholder, which readStuffList turns back into an empty unit.
        unitCtv.setText((stuff != null && stuff.unit != null) ? stuff.unit : unitDefault);
        unitCtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position chosen in the dialog indexes the same baseData.suffix list the
                // adapter was built from.
                showSelectDialog(baseData.suffix,
                        R.string.stuff, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View itemView, int position, long id) {
                                unitCtv.setText(baseData.suffix.get(position));
                                dialog.dismiss();
                            }
                        });
            }
        });

        ImageView clearFoodItem = (ImageView) addStuffLayout.findViewById(R.id.clear_food_item);
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without it line
        // up.
        clearFoodItem.setVisibility(isAddFoodItem ? View.VISIBLE : View.INVISIBLE);
        clearFoodItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only this row's view; the row's data exists only in its views, so
                // nothing else needs updating.
                stuffLayout.removeView(addStuffLayout);
                stuffLayout.postInvalidate();
            }
        });

        return addStuffLayout;
    }

    //显示选择弹出框
    private void showSelectDialog(ArrayList<String> items, int hint_id,
                                  AdapterView.OnItemClickListener listener) {
        // Each call builds a fresh adapter and dialog and stores the dialog in the shared field
        // for the listener to dismiss.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.shipping_way_select_item, items);
        dialog = DialogUtil.createListViewDialog(this,
                hint_id, adapter, listener);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recipe_rule_img:
                // The rule link opens only once base data has loaded and carries a rule URL.
                if (null != baseData && null != baseData.rule) {
                    OpenUrlUtil.gotoOpenUrl(this, baseData.rule);
                }
                break;
            //主料---->>>添加原料
            case R.id.add_main_food:
                // The cap of 20 counts row views, blank rows included, not filled ingredients.
                if (mainFoodList.getChildCount() >= 20) {
                    Toast.makeText(PublishRecipeActivity.this, R.string.main_stuff_limit, Toast.LENGTH_SHORT).show();
                } else {
                    addStuffItem(null, mainFoodList, true);
                }
                break;

            //辅料----->>>添加原料
            case R.id.add_other_food:
                if (otherFoodList.getChildCount() >= 20) {
                    Toast.makeText(PublishRecipeActivity.this, R.string.other_stuff_limit, Toast.LENGTH_SHORT).show();
                } else {
                    addStuffItem(null, otherFoodList, true);
                }
                break;

            //做菜时间
            case R.id.cook_time_layout:
                showSelectDialog(baseData.cooktime, R.string.make_time_hint, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        cookTimeText.setText((baseData.cooktime).get(position));
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.select_cate_layout:
                TagActivity.startForResult(this, tagList, 5, 1);
                break;

            //下一步:发布、修改菜谱
            case R.id.button:
                // The first submit sends an empty image code; a nonzero recipeId marks it as an
                // update.
                submitRecipe("", recipeId != 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled tag chooser leaves the selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    tagList.clear();
                    // Replaces the selection in place, then shows or hides tagLayout by the new
                    // count.
                    tagList.addAll(TagActivity.getSelectedTags(data, resultCode));
                    tagAdapter.notifyDataSetChanged();
                    if (tagList.size() > 0) {
                        tagLayout.setVisibility(View.VISIBLE);
                    } else {
                        tagLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    DataListAdapter<TagItem> tagAdapter;

    private void setupTagList() {
        // Each chip shows a tag name; clicking it removes that tag from the adapter's list and
        // hides tagLayout once the list is empty.
        tagAdapter = new DataListAdapter<TagItem>(tagList) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final TagItem item = list.get(i);
                if (view == null) {
                    // A recycled view is reused, but the click listener is set again on every bind
                    // so it always removes the tag now shown.
                    view = getLayoutInflater().inflate(R.layout.cate_tv, viewGroup, false);
                }

                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setBackgroundResource(R.drawable.bg_biaoqian_del);
                tv.setText(item.getName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(item);
                        tagAdapter.notifyDataSetChanged();
                        if (list.size() == 0) {
                            tagLayout.setVisibility(View.GONE);
                        }
                    }
                });
                return view;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
    }

    /**
     * 修改/发布食谱
     */
    private void submitRecipe(String validCode, final boolean isUpdate) {

        // Storage is checked first because a successful submit writes the recipe to a cache file.
        if (!PublishRecipeUtil.checkPath()) {
            PublishRecipeUtil.showSDCardError(this);
            return;
        }

        // Reads the views into recipeData, so the title below is already trimmed.
        recipeData = readRecipeFromViews(recipeData);
        //食谱标题不能为空
        if (TextUtils.isEmpty(recipeData.getTitle().trim())) {
            Toast.makeText(PublishRecipeActivity.this, R.string.recipe_title_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        //制作食谱、修改食谱统一接口
        String url = ApiUrls.getPublishRecipeUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        // The same URL serves new and edited recipes; rid is "0" for a new one.
        params.put("rid", recipeId + "");
        params.put("title", recipeData.getTitle());
        params.put("intro", recipeData.getIntro());
        params.put("tips", recipeData.getTips());
        params.put("lat", RecipeApplication.instance.getLat());
        params.put("lng", RecipeApplication.instance.getLng());
        params.put("city", RecipeApplication.instance.getCity());
        params.put("cooktime", recipeData.getCookTime());

        //推荐标签
        if (recipeData.TagList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < recipeData.TagList.size(); i++) {
                // Tag names are joined with a trailing comma: ["soup","quick"] becomes
                // "soup,quick,".
                sb.append(recipeData.TagList.get(i).getName()).append(",");
            }
            // TagList is always set by readRecipeFromViews, so an empty selection sends an empty
            // string rather than leaving the key out.
            params.put("tags", sb.toString());
        }

        // Main and other ingredients are sent as separate JSON arrays of Stuff.
        String mainStr = JsonUtil.objectToJsonString(recipeData.getMainStuff(), new TypeToken<List<Stuff>>() {
        }.getType());
        String otherStr = JsonUtil.objectToJsonString(recipeData.getOtherStuff(), new TypeToken<List<Stuff>>() {
        }.getType());

        // The combined list is stored only on recipeData, so it ends up in the cached copy; it is
        // not sent as a parameter.
        List<Stuff> allStuffList = new ArrayList<Stuff>();
        allStuffList.addAll(recipeData.getMainStuff());
        allStuffList.addAll(recipeData.getOtherStuff());
        recipeData.setStuff(allStuffList);

        params.put("ingts_m", mainStr);
        params.put("ingts_a", otherStr);
        params.put("valid_code", validCode);

        commitChange(url, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject info, int errCode) {
                try {
                    if (errCode == HttpStatus.SC_OK) {
                        // This local shadows the field; saveRecipeLocally copies the new id into
                        // the field.
                        int recipeId = info.getInt("RecipeId");
                        recipeData.setRecipeId(recipeId);
                        saveRecipeLocally(isUpdate);
                    } else if (errCode == HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION) {
                        showValidCodeDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PublishRecipeActivity.this, R.string.network_error_v3, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 图片验证窗口
     */
    private void showValidCodeDialog() {
        final DialogUtil.RecipeDialog dialog = DialogUtil.createValiCodeDialog(this);
        final ImageView validCodeView = dialog.getImageView();
        final Button otherButton = dialog.getOtherButton();
        final Button okButton = dialog.getOkButton();
        final EditText validCodeEdit = dialog.getInput();

        // Appending the current time makes each image URL different, so a new image is fetched
        // rather than a reused one.
        String url = ApiUrls.getValidCodeUrl() + "&uid=" + RecipeApplication.instance.getUserId() + "&sign=" + RecipeApplication.instance.getSign() + "&t=" + System.currentTimeMillis();
        ImageLoaderUtilV2.instance.setImage(validCodeView, null, url, 0, 0, 0, 0, false, null);

        //点击换一张
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ApiUrls.getValidCodeUrl() + "&uid=" + RecipeApplication.instance.getUserId() + "&sign=" + RecipeApplication.instance.getSign() + "&t=" + System.currentTimeMillis();
                ImageLoaderUtilV2.instance.setImage(validCodeView, null, url, 0, 0, 0, 0, false, null);
            }
        });
        //提交图片验证码
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String validCode = validCodeEdit.getText().toString();
                if (TextUtils.isEmpty(validCode)) {
                    Toast.makeText(PublishRecipeActivity.this, R.string.enter_validcode, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entered code is sent with the same form data, read again from the views. The
                // update flag follows the edit mode, as in onClick.
                submitRecipe(validCode, recipeId != 0);
                // Dismissed right after the new submit starts; another 203 response opens a fresh
                // dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /***
     * 保存到本地
     */
    void saveRecipeLocally(boolean gotoTitle) {
        // Taking the server's id lets later submits from this page use it as rid.
        recipeId = recipeData.getRecipeId();

        try {
            if (!ensureStorageAvailable()) {
                return;
            }
            File file = PublishRecipeUtil.getCacheFile(recipeId + "");
            // The file is created if missing; failing to create it shows the storage error and
            // closes the page.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    PublishRecipeUtil.showSDCardError(this);
                    finish();
                    return;
                }
            }
            // Overwrites the file with the full recipe JSON, including the combined stuff list and
            // the tags.
            Utility.stringToFile(JsonUtil.objectToJsonString(recipeData, recipeData.getClass()), file);

            //修改食谱
            if (gotoTitle) {
                // gotoTitle is the update flag: an edited recipe just closes after saving.
                finish();
            } else {//制作食谱
                Bundle bundle = new Bundle();
                bundle.putInt("recipeId", recipeId);
                bundle.putString("recipeName", recipeData.getTitle());
                // A new recipe moves on to the steps page with its new id and title.
                IntentUtil.redirect(this, PublishRecipeStepsActivity.class, true, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PublishRecipeUtil.showSDCardError(this);
            finish();
        }
    }

    private boolean ensureStorageAvailable() {
        // On missing storage, an error is shown, the page closes and false is returned.
        if (!PublishRecipeUtil.checkPath()) {
            PublishRecipeUtil.showSDCardError(getApplicationContext());
            finish();
            return false;
        }
        return true;
    }

    /***
     * 是否提示确认退出
     */
    private boolean shouldConfirmExit() {

        //标题、简介、小贴士、主辅料任一内容不为空，就提示
        String title = titleInput.getText().toString().trim();
        String intro = introInput.getText().toString().trim();
        String tips = tipsInput.getText().toString().trim();

        // Cook time and tags are not checked: a page with only a cook time chosen closes without
        // asking.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(intro) && TextUtils.isEmpty(tips) &&
                false == hasStuffEntries(mainFoodList) && false == hasStuffEntries(otherFoodList)) {
            return false;
        } else {
            showExitConfirmDialog();
            return true;
        }
    }

    /***
     * 检查主辅料列表数据
     */
    private boolean hasStuffEntries(ViewGroup foodListLayout) {

        int itemsCount = foodListLayout.getChildCount();
        for (int i = 0; i < itemsCount; i++) {

            LinearLayout itemView = (LinearLayout) foodListLayout.getChildAt(i);
            EditText foodNameEt = (EditText) itemView.findViewById(R.id.food_name);
            EditText foodAmountEt = (EditText) itemView.findViewById(R.id.food_amount);

            String foodNameStr = foodNameEt.getText().toString().trim();
            String foodAmountStr = foodAmountEt.getText().toString().trim();

            // Unlike readStuffList, an amount alone with no name counts as content here.
            if (!TextUtils.isEmpty(foodNameStr) || !TextUtils.isEmpty(foodAmountStr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed whenever the exit dialog is shown; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldConfirmExit()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitConfirmDialog() {
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(PublishRecipeActivity.this,
                getString(R.string.recipe_new_info_dismiss), R.string.cancel, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the OK button is wired here; it closes the page and drops the unsaved
                // draft.
                PublishRecipeActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag; any later resume closes the page if the user is
        // still not logged in, for example after backing out of the login page.
        if (!resumeFlag) {
            resumeFlag = true;
        } else if (!RecipeApplication.instance.isLogin()) {
            finish();
        }

    }
}
