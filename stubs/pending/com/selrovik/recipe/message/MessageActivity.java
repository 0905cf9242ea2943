// Temporary stand-in for the first-commit screen message/MessageActivity that issue 10 brings in: delete this file then.
package com.selrovik.recipe.message;

import com.selrovik.recipe.BaseActivity;

public class MessageActivity extends BaseActivity {
}
