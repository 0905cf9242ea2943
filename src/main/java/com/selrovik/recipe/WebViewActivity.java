package com.selrovik.recipe;

/**
 * A web page. Extra: "url".
 */
public class WebViewActivity extends BaseActivity {
}
