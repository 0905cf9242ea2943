package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selrovik.recipe.login.LoginBindPhoneFragment;
import com.selrovik.recipe.login.ThreePartBindRegFragment;
import com.selrovik.recipe.login.ThreePartMobileBindFragment;

/**
 * Registers or logs in by phone: the phone and a picture code first, then an SMS code to log in to
 * the phone's account, or to register a new one. A third party's token in the extras (siteid,
 * token, refreshToken, openid) is bound to the account.
 */
public class RegActivity extends RootActivity implements LoginBindPhoneFragment.BindAccountExistListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            String siteId = getIntent().getStringExtra("siteid");
            args.putInt("siteid", siteId == null ? 0 : Integer.parseInt(siteId));
            show(new LoginBindPhoneFragment(), args);
        }
    }

    @Override
    public void accountExist(String phoneNum) {
        show(new ThreePartMobileBindFragment(), argsWithPhone(phoneNum));
    }

    @Override
    public void accountNotExist(String phoneNum) {
        show(new ThreePartBindRegFragment(), argsWithPhone(phoneNum));
    }

    private Bundle argsWithPhone(String phoneNum) {
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putString("phone", phoneNum);
        return args;
    }

    private void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNowAllowingStateLoss();
    }
}
