/*
 * Shows the phone-binding page of the post-login guide in a fragment container, and closes when
 * that page reports it has closed. Without a true "bind_phone" extra the screen finishes at once,
 * so showActivity with false opens nothing that stays.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selrovik.recipe.fragment.RegGuideBindPhoneFragment;
import com.selrovik.recipe.fragment.RegGuidePreferenceFragment;

/**
 * The guide after a first login: binding a phone to the new account.
 */
public class RegGuideActivity extends RootActivity implements RegGuidePreferenceFragment.FragmentSelectListener {

    private static final String EXTRA_BIND_PHONE = "bind_phone";

    public static void showActivity(Context context, boolean bindPhone) {
        context.startActivity(new Intent(context, RegGuideActivity.class).putExtra(EXTRA_BIND_PHONE, bindPhone));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (!getIntent().getBooleanExtra(EXTRA_BIND_PHONE, false)) {
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new RegGuideBindPhoneFragment()).commitNow();
        }
    }

    @Override
    public void onBindPhonePageClosed() {
        finish();
    }
}
