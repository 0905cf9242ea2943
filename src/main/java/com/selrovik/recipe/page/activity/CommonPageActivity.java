/*
 * Builds intents for a screen that hosts one fragment and, on first creation, instantiates the
 * named fragment into its container with a copy of the intent's extras. show and start differ only
 * in taking arguments and in the task flag; onActivityResult and onBackPressed pass results and
 * back presses on to the hosted fragment.
 */
package com.selrovik.recipe.page.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;

/**
 * A screen that hosts one fragment, named by the extra "fragment", with the screen's extras as
 * its arguments and the page's URI under "uri". The URL router opens it for the routes whose
 * manifest entry names a fragment.
 */
public class CommonPageActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_URI = "uri";

    public static void show(Activity activity, Uri uri, String fragmentClass, Bundle args) {
        activity.startActivity(intent(activity, uri, fragmentClass, args));
    }

    public static void start(Context context, Uri uri, String fragmentClass) {
        Intent intent = intent(context, uri, fragmentClass, null);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, Uri uri, String fragmentClass, Bundle args) {
        Intent intent = new Intent(context, CommonPageActivity.class);
        // Args go in first, so the uri and fragment extras written after them replace any keys of
        // the same name.
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_activity);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // On re-creation the fragment manager restores the fragment already, so replacing it here
        // would drop the restored one and its state.
        if (getSavedInstanceState() != null) {
            return;
        }
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (TextUtils.isEmpty(fragmentClass)) {
            finish();
            return;
        }
        // The arguments copy all extras, the fragment name included; when the screen was opened
        // with a data URI and no uri extra, that URI is passed on as uri.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (args.getParcelable(EXTRA_URI) == null && getIntent().getData() != null) {
            args.putParcelable(EXTRA_URI, getIntent().getData());
        }
        // Fragment.instantiate loads the class by name through reflection, so it needs a public
        // no-argument constructor, or it throws.
        Fragment fragment = Fragment.instantiate(this, fragmentClass, args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * A result of a request the screen itself started goes to the fragment too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The support library marks requests started by a fragment with bits in the upper 16 and
        // routes those itself; only codes with those bits clear, started by the screen, are passed
        // on here, so no result reaches the fragment twice.
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment may take the back press; only when it returns false does the screen go
        // back.
        if (fragment instanceof RootFragment && ((RootFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
