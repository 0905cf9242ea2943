/*
 * Example fragment that loads one user's profile through ExampleModel and shows the background
 * image, avatar, nickname and intro. onInit creates the model, onFindViews binds the views from
 * mContentView, and onInitViewData starts the request. Both callbacks check isAdded() and then
 * move their work onto the UI thread through the host activity. A failure shows the error message
 * as a toast.
 */
package com.selrovik.third.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.model.ExampleModel;

import java.util.HashMap;

public class ServerFragment extends RootFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_example1, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        exampleModel = new ExampleModel();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mBackgroundView = (ImageView) mContentView.findViewById(R.id.background);
        mAvatarView = (ImageView) mContentView.findViewById(R.id.avatar);
        mNameView = (TextView) mContentView.findViewById(R.id.user_name);
        mDescView = (TextView) mContentView.findViewById(R.id.desc);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Request parameters are passed to getUserInfo unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "9454045");
        params.put("tt", "&&&&&&&");
        exampleModel.getUserInfo(params, new ApiObjectCallback<ExampleModel.UserInfo>() {
            @Override
            public void onSuccess(final ExampleModel.UserInfo info, boolean cache) {
                // The cache flag goes to super and is not used further here.
                super.onSuccess(info, cache);
                // isAdded() guards getActivity(), which returns null once the fragment is detached
                // before the reply arrives.
                if (isAdded()) {
                    // View updates are posted to the UI thread because the callback thread is not
                    // assumed to be that thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUser(info);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int status, final String errorMsg) {
                // Same guard as in onSuccess; a failure after detach is dropped silently.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void showUser(ExampleModel.UserInfo info) {
        // The views must already be bound by onFindViews; the background uses the large default
        // drawable and the avatar the medium one.
        ImageLoaderUtilV2.instance.setImagePerformance(mBackgroundView, R.drawable.default_big, info.getM_background(), false);
        ImageLoaderUtilV2.instance.setImagePerformance(mAvatarView, R.drawable.default_medium, info.getAvatar_url(), false);
        mNameView.setText(info.getNickname());
        mDescView.setText(info.getIntro());
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    private ExampleModel exampleModel;

    private ImageView mBackgroundView;
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mDescView;
}
