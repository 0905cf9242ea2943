package com.selrovik.recipe;

/**
 * A subject's list of goods. Extra: "id".
 */
public class SubjectListActivity extends BaseActivity {
}
