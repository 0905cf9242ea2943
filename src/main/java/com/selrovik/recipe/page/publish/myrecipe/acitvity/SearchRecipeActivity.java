/*
 * Search screen that swaps two fragments in one container: an info fragment shown at start and a
 * detail fragment shown once text is typed or the search key is pressed. showFragment hides both
 * inside one transaction, then shows or creates the requested one. It reuses instances found by
 * tag when the activity is recreated. Typing passes the current text to the detail fragment
 * without submitting, the search key submits it, and clearing the box clears the detail keyword
 * and goes back.
 */
package com.selrovik.recipe.page.publish.myrecipe.acitvity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.myrecipe.fragment.SearchRecipeDetailFragment;
import com.selrovik.recipe.page.publish.myrecipe.fragment.SearchRecipeInfoFragment;
import com.selrovik.recipe.page.publish.myrecipe.widget.ClearEditText;
import com.selrovik.third.ThirdRootActivity;

public class SearchRecipeActivity extends ThirdRootActivity implements View.OnClickListener {

    private ClearEditText mEdtSearch;
    private TextView mTvCancel;
    private SearchRecipeInfoFragment mSearchRecipeInfoFragment;
    private SearchRecipeDetailFragment mSearchRecipeDetailFragment;
    private FragmentManager mFragmentManager;

    /**
     * Hides the keyboard using the focused view's window token; it does nothing unless the context
     * is an Activity with a focused view and the input service is available.
     */
    public static void closeSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recipe);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mEdtSearch = (ClearEditText) findViewById(R.id.edt_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        // Fragments are looked up by tag first, so instances restored after recreation are shown
        // again rather than added twice; a null result makes showFragment create a new one.
        mSearchRecipeInfoFragment = (SearchRecipeInfoFragment) mFragmentManager.findFragmentByTag("info");
        mSearchRecipeDetailFragment = (SearchRecipeDetailFragment) mFragmentManager.findFragmentByTag("detail");
        showFragment(0, false);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The search key closes the keyboard and shows the detail fragment with isSubmit
                // true; other actions are not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeSoftInput(SearchRecipeActivity.this);
                    showFragment(1, true);
                    flag = true;
                }
                return flag;
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the box's whole text rather than s. Empty text clears the detail keyword
                // and then calls onBackPressed, while any other text shows the detail fragment
                // with isSubmit false, so each keystroke updates its keyword.
                if (TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                    closeSoftInput(SearchRecipeActivity.this);
                    if (mSearchRecipeDetailFragment != null) {
                        mSearchRecipeDetailFragment.clearKey();
                    }
                    onBackPressed();
                } else {
                    showFragment(1, false);
                }
            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mEdtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.showInputMethod(SearchRecipeActivity.this, mEdtSearch);

            }
        }, 200);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The activity finishes only when the cancel label equals the second literal.
                switch (mTvCancel.getText().toString()) {
                    case "确定":
                        break;
                    case "取消":
                        finish();
                        break;
                }
                break;
        }
    }


    /**
     * Type 0 shows the info fragment and type 1 the detail fragment, while other values leave both
     * hidden but still commit. The keyword listener and setKeyword are applied on every call, so
     * restored instances get them too.
     */
    private void showFragment(int type, boolean isSubmit) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (type) {
            case 0:
                if (mSearchRecipeInfoFragment != null && mSearchRecipeInfoFragment.isAdded()) {
                    transaction.show(mSearchRecipeInfoFragment);
                } else {
                    mSearchRecipeInfoFragment = SearchRecipeInfoFragment.newInstance();
                    transaction.add(R.id.fragment_container, mSearchRecipeInfoFragment, "info");
                }
                mSearchRecipeInfoFragment.setOnItemClickListener(new SearchRecipeInfoFragment.OnKeywordSelectedListener() {
                    @Override
                    public void onKeywordSelected(String name) {
                        mEdtSearch.setText(name);
                        mEdtSearch.setSelection(name.length());
                    }
                });
                break;
            case 1:
                if (mSearchRecipeDetailFragment != null && mSearchRecipeDetailFragment.isAdded()) {
                    transaction.show(mSearchRecipeDetailFragment);
                } else {
                    // The back stack entry is recorded only on the transaction that first adds the
                    // detail fragment.
                    transaction.addToBackStack("SearchMaterialDetailFragment");
                    mSearchRecipeDetailFragment = SearchRecipeDetailFragment.newInstance();
                    transaction.add(R.id.fragment_container, mSearchRecipeDetailFragment, "detail");
                }
                mSearchRecipeDetailFragment.setKeyword(isSubmit, mEdtSearch.getText().toString());
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Hides whichever fragments exist; null fields are skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mSearchRecipeInfoFragment != null) {
            transaction.hide(mSearchRecipeInfoFragment);
        }
        if (mSearchRecipeDetailFragment != null) {
            transaction.hide(mSearchRecipeDetailFragment);
        }
    }
}
