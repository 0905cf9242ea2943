/*
 * Search screen for picking a material for a recipe. An info fragment shows while the search box
 * is empty and a detail fragment while it holds text; both are created with the recipe id and
 * type. Typing switches the shown fragment and passes the trimmed keyword to the detail fragment.
 * The keyboard's search action closes the keyboard and asks the detail fragment to show the text.
 * A name tapped in the info fragment is written into the box, and RESULT_OK for request 200 is
 * passed up as this screen closes.
 */
package com.selrovik.recipe.page.publish.createRecipe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.createRecipe.CreateRecipeActivity;
import com.selrovik.recipe.page.publish.createRecipe.fragment.SearchMaterialDetailFragment;
import com.selrovik.recipe.page.publish.createRecipe.fragment.SearchMaterialInfoFragment;
import com.selrovik.recipe.watcher.SimpleTextWatcher;
import com.selrovik.third.ThirdRootActivity;

import java.util.ArrayList;

/**
 * Finds a food (type "1") or condiment (type "2") to add to recipe "rid": the ones picked before
 * while the box is empty, else those matching it. A material added in AddFoodActivity closes this
 * screen with RESULT_OK.
 */
public class SearchMaterialActivity extends ThirdRootActivity {
    private EditText mEdtSearch;
    private SearchMaterialInfoFragment mInfoFragment;
    private SearchMaterialDetailFragment mDetailFragment;
    /**
     * "1" selects the food hint; any other value gets the condiment hint.
     */
    private String mType;
    private String mRid;
    /**
     * May be null when the caller sent no list. It is passed as is to the info fragment and
     * returned by getTagIdList.
     */
    private ArrayList<String> mTagIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_material);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mType = getIntent().getStringExtra("type");
        mRid = getIntent().getStringExtra("rid");
        mTagIdList = getIntent().getStringArrayListExtra("tagIdList");
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mEdtSearch.setHint("1".equals(mType) ? "搜索食材" : "搜索配料");
        // Fragments are looked up by tag first, so ones the system restored after recreation are
        // reused instead of being added a second time.
        mInfoFragment = (SearchMaterialInfoFragment) getSupportFragmentManager().findFragmentByTag("info");
        mDetailFragment = (SearchMaterialDetailFragment) getSupportFragmentManager().findFragmentByTag("detail");
        // If only one of the two came back, it is removed and both are made anew, so the pair
        // always shares the same rid and type.
        if (mInfoFragment == null || mDetailFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mInfoFragment != null) {
                transaction.remove(mInfoFragment);
            }
            if (mDetailFragment != null) {
                transaction.remove(mDetailFragment);
            }
            mInfoFragment = SearchMaterialInfoFragment.newInstance(mRid, mType, mTagIdList);
            mDetailFragment = SearchMaterialDetailFragment.newInstance(mRid, mType);
            transaction.add(R.id.fragment_container, mInfoFragment, "info")
                    .add(R.id.fragment_container, mDetailFragment, "detail").hide(mDetailFragment).commitNow();
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInfoFragment.setOnItemClickListener(new SearchMaterialInfoFragment.OnItemClickListener() {
            @Override
            public void onClick(String detailName) {
                mEdtSearch.setText(detailName);
                // Puts the cursor at the end. setText also fires the text watcher below, which
                // switches to the detail fragment with this name as the keyword.
                mEdtSearch.setSelection(detailName.length());
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CreateRecipeActivity.closeSoftInput(SearchMaterialActivity.this);
                    // An explicit search uses the trimmed text even when it is empty.
                    mDetailFragment.showDetail(mEdtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mEdtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty and shows the info
                // fragment.
                String keyword = s.toString().trim();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (TextUtils.isEmpty(keyword)) {
                    transaction.hide(mDetailFragment).show(mInfoFragment);
                } else {
                    transaction.hide(mInfoFragment).show(mDetailFragment);
                    mDetailFragment.setKeyword(keyword);
                }
                // Uses commit, not commitNow, so the switch is applied on a later pass of the main
                // thread.
                transaction.commit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with RESULT_OK closes this screen; any other result, or a cancel,
        // leaves it open.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public ArrayList<String> getTagIdList() {
        return mTagIdList;
    }

    public String getType() {
        return mType;
    }
}
