package com.selrovik.recipe;

/**
 * Sending feedback, opened from the discover feed's rank row.
 */
public class FeedbackActivity extends BaseActivity {
}
