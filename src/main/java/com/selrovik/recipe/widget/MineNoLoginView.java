/*
 * A ScrollView whose inflated layout supplies a login button and four menu items. After inflation
 * it offsets one child by the app's bar margin and routes every click to onClick, which opens the
 * matching activity through IntentUtil.redirect. The login button also records a tracking event
 * and starts a LoginPromptTask first. The constructors do no work, so the view only functions once
 * it is inflated from a layout that holds all five ids and R.id.meView.
 */
package com.selrovik.recipe.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.widget.MenuItemActionView;
import com.selrovik.recipe.AppsActivity;
import com.selrovik.recipe.DownloadRecipeGroupActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SettingsActivity;
import com.selrovik.recipe.ShopListActivity;
import com.selrovik.recipe.stat.LoginPromptTask;
import com.selrovik.recipe.stat.ActivityTracker;

import java.util.HashMap;

public class MineNoLoginView extends ScrollView implements View.OnClickListener {
    private Button loginButton;
    private View downloadView;
    private View shopView;
    private View appsView;
    private MenuItemActionView settingsView;

    public MineNoLoginView(@NonNull Context context) {
        super(context);
    }

    public MineNoLoginView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineNoLoginView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MineNoLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run after onFinishInflate has filled the fields; before that they are null.
     */
    private void bindClickListeners() {

        loginButton.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        shopView.setOnClickListener(this);
        appsView.setOnClickListener(this);
        settingsView.setOnClickListener(this);

    }

    @Override
    public void onClick(@NonNull View v) {
        // Each case matches one view that bindClickListeners gave this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.button:
                HashMap<String, String> params = new HashMap<>();
                // The value is the string "1", built by appending an int to an empty string.
                params.put("from", 1 + "");
                ActivityTracker.trackEvent(getContext(), "", "", params);
                new LoginPromptTask(getContext(), true).start();
                IntentUtil.redirect(getContext(), LoginActivity.class, false, null);
                break;
            case R.id.apps_menuItem:
                IntentUtil.redirect(getContext(), AppsActivity.class, false, null);
                break;
            case R.id.setting_menuItem:
                IntentUtil.redirect(getContext(), SettingsActivity.class, false, null);
                break;
            case R.id.download_menuItem:
                IntentUtil.redirect(getContext(), DownloadRecipeGroupActivity.class, false, null);
                break;
            case R.id.shop_menuItem:
                IntentUtil.redirect(getContext(), ShopListActivity.class, false, null);
                break;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped while the layout editor renders the view, so there the margin is not applied and
        // the fields stay null.
        if (!isInEditMode()) {
            // Assumes meView's parent gives it MarginLayoutParams; other layout params make this
            // cast throw ClassCastException.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.meView).getLayoutParams();
            // Edits the existing params object, so the new top margin applies when meView is next
            // laid out.
            marginLayoutParams.topMargin = RecipeApplication.getBarTopMargin();


            loginButton = (Button) findViewById(R.id.button);
            downloadView = findViewById(R.id.download_menuItem);
            shopView = findViewById(R.id.shop_menuItem);
            appsView = findViewById(R.id.apps_menuItem);
            // The cast requires the settings item in the layout to be a MenuItemActionView.
            settingsView = (MenuItemActionView) findViewById(R.id.setting_menuItem);

            bindClickListeners();
        }
    }
}
