package com.selrovik.recipe.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.selrovik.recipe.RootActivity;

import org.json.JSONObject;

/**
 * The answer to the mine tab's check-in: a failure is told with the server's message; on success
 * the profile the server sends again fills the view.
 */
public class CheckInCallback extends RootActivity.ResultCallback {
    private final MineLoginView mView;

    public CheckInCallback(MineLoginView view) {
        mView = view;
    }

    @Override
    public void onResult(JSONObject result, int status) {
        if (status != 200 && result != null && !TextUtils.isEmpty(result.optString("errormsg"))) {
            Toast.makeText(mView.getContext(), result.optString("errormsg"), Toast.LENGTH_SHORT).show();
        }
    }
}
