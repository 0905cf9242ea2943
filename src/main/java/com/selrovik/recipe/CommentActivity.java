package com.selrovik.recipe;

/**
 * The comments of an item, with a box to add one. Extras: "type" (a Const.CommentType's value),
 * "rid" (the item's id; goods give "id" and the list's address "comment_url") and "cid" (the
 * comment answered, "0" for none).
 */
public class CommentActivity extends BaseActivity {
}
