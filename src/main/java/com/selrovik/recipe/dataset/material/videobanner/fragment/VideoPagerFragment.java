/*
 * Shows one banner video on a pager page. The CommonData passed as the "data" argument supplies
 * the cover image, the recipe id and the video id. The play URL is fetched from the video-play API
 * unless it is already known, and play() then binds it to the player. The player starts muted and
 * non-looping, autoplays only under the network check in play(), and is released when the page
 * becomes invisible.
 */
package com.selrovik.recipe.dataset.material.videobanner.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.dataset.material.videobanner.fragment.base.CompatHomeKeyFragment;
import com.selrovik.recipe.page.HopRequester;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.videoplayer.HVideoPlayerController;
import com.selrovik.recipe.widget.videoplayer.video.NiceVideoPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoPagerFragment extends CompatHomeKeyFragment {
    @BindView(R.id.niceVideoPlayer)
    NiceVideoPlayer niceVideoPlayer;
    /**
     * Filled from the "data" argument in onInit; onFindViews reads its cover, and onInitViewData
     * reads mid and vid.
     */
    private CommonData data;
    private HVideoPlayerController controller;
    /**
     * Kept after the first successful API call, so a later onInitViewData plays directly without
     * requesting again.
     */
    private String playUrl;

    private void play() {
        niceVideoPlayer.setUp(playUrl, null);
        // The listener is installed on every call to play(). Play starts from idle and restarts
        // otherwise; Detail opens the video detail page for data.mid.
        controller.setOnControllerClickListener(new HVideoPlayerController.ControllerClickListener() {
            @Override
            public void onPlayClick() {
                if (niceVideoPlayer.isIdle()) {
                    niceVideoPlayer.start();
                } else {
                    niceVideoPlayer.restart();
                }
            }

            @Override
            public void onDetailClick() {
                String url = "recipeapp://recipes.example/api/recipe/video/detail/?recipe_id=" + data.mid;
                OpenUrlUtil.gotoOpenUrl(getActivity(), url);
            }
        });

        /*
        * 自动播放
        * */
        boolean isWifi = PhoneInfoUtil.getNetWorkClass(RecipeApplication.instance) == 1;
        // Autoplay happens only when getNetWorkClass returns 1; otherwise playback waits for the
        // Play button.
        if (isWifi) {
            if (niceVideoPlayer.isIdle()) {
                niceVideoPlayer.start();
            } else {
                niceVideoPlayer.restart();
            }
        }

    }

    @Override
    protected boolean isLazyLoadData() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Muted and non-looping, so an autoplayed banner plays through once with no sound.
        niceVideoPlayer.setMute(true);
        niceVideoPlayer.setLooping(false);
        controller = new HVideoPlayerController(getActivity());
        niceVideoPlayer.setController(controller);
        // Loads data.cover into the controller's cover view, with default_big passed as the
        // default image.
        ImageLoaderUtilV2.instance.setImage(controller.getCoverView(), R.drawable.default_big, data.cover);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle args = getArguments();
        if (args != null) {
            data = (CommonData) args.getSerializable("data");
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // A URL kept from an earlier load skips the network request.
        if (!TextUtils.isEmpty(playUrl)) {
            play();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("recipe_id", data.mid);
            params.put("video_id", data.vid);
            HopRequester.request(getActivity(), HopRequest.HopRequestConfig.API_VIDEO_PLAY.getAction(), params, new HopRequester.RecipeApiCallback() {
                @Override
                public void onSuccess(JSONObject t) {
                    super.onSuccess(t);
                    try {
                        // Takes the "url" of the first element of the response's "list" array. If
                        // the list or its first element is missing, the exception is caught and
                        // printed, and play() is not called.
                        playUrl = t.optJSONArray("list").optJSONObject(0).optString("url");
                        play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void preLoadData(boolean visible) {
        // Always forwards true, whatever visibility value is passed in.
        super.preLoadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page releases the player; the null check covers calls made before the view
        // is bound.
        if (!isVisibleToUser && niceVideoPlayer != null) {
            niceVideoPlayer.release();
        }
    }
}
