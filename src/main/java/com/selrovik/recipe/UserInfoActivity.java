package com.selrovik.recipe;

/**
 * Editing the user's profile, opened from the mine tab with the extra "EXTRA_USER_INFO" (UserInfoData).
 */
public class UserInfoActivity extends BaseActivity {
}
