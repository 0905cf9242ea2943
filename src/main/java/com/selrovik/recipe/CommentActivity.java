package com.selrovik.recipe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.comment.view.CommentListMVPFragment;

/**
 * The comments of an item, with a box to add one: the page framework's comment list. Extras: "type"
 * (a Const.CommentType's value), "rid" (the item's id; goods give "id" and the list's address
 * "comment_url") and "cid" (the comment answered, "0" for none).
 */
public class CommentActivity extends CommonPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String id = intent.hasExtra("rid") ? intent.getStringExtra("rid") : String.valueOf(intent.getIntExtra("id", 0));
        Uri.Builder uri = Uri.parse("recipeapp://recipes.example/api/interact/comment/list/").buildUpon()
                .appendQueryParameter("type", intent.getStringExtra("type")).appendQueryParameter("id", id);
        if (intent.hasExtra("comment_url")) {
            uri.appendQueryParameter("comment_url", intent.getStringExtra("comment_url"));
        }
        intent.putExtra(EXTRA_URI, uri.build()).putExtra(EXTRA_FRAGMENT, CommentListMVPFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
