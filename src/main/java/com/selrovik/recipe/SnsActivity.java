package com.selrovik.recipe;

/**
 * Binds the user's accounts on other sites (Sina Weibo, QQ Weibo) for sharing.
 */
public class SnsActivity extends BaseActivity {
}
