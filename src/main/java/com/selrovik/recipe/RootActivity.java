package com.selrovik.recipe;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.TaskUtil;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Setting the content view runs, in order:
 * onSetContentView(), onInit(), onFindViews(), onInitViewData(), onBindListener(),
 * then readIntent(), findViews(), bindData(), bindListeners().
 */
public class RootActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!useOriginalTheme()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        ((RecipeApplication) getApplication()).addActivity(this);
        initPendingTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskUtil.stopTask(this);
        ((RecipeApplication) getApplication()).removeActivity(this);
    }

    /**
     * true keeps the theme the manifest gives.
     */
    protected boolean useOriginalTheme() {
        return false;
    }

    /**
     * The animation of the screen coming in.
     */
    protected void initPendingTransition() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterContentView();
    }

    private void afterContentView() {
        onSetContentView();
        onInit();
        onFindViews();
        onInitViewData();
        onBindListener();
        readIntent();
        findViews();
        bindData();
        bindListeners();
    }

    protected void onSetContentView() {
    }

    @CallSuper
    protected void onInit() {
    }

    @CallSuper
    protected void onFindViews() {
        ButterKnife.bind(this);
    }

    @CallSuper
    protected void onInitViewData() {
    }

    @CallSuper
    protected void onBindListener() {
    }

    protected void readIntent() {
    }

    protected void findViews() {
    }

    protected void bindData() {
    }

    protected void bindListeners() {
    }
}
