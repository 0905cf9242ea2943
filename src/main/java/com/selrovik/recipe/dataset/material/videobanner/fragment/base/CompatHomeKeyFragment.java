/*
 * Suspends the shared video player when the app is left with the Home key, but not on other stops,
 * and resumes it on every start. onViewCreated creates a HomeKeyWatcher whose listener sets
 * pressedHome. onStart clears the flag and starts watching again, onStop reads it, and onDestroy
 * releases the player and stops watching.
 */
package com.selrovik.recipe.dataset.material.videobanner.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.widget.videoplayer.video.VideoPlayerManager;

public abstract class CompatHomeKeyFragment extends RootFragment {
    /**
     * True only between a Home press and the next onStart.
     */
    private boolean pressedHome;
    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放VideoPlayer
        VideoPlayerManager.getInstance().release();
        mHomeKeyWatcher.stopWatch();
    }

    @Override
    public void onStart() {
        mHomeKeyWatcher.startWatch();
        pressedHome = false;
        super.onStart();
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    public void onStop() {
        if (pressedHome) {
            VideoPlayerManager.getInstance().suspend();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeKeyWatcher = new HomeKeyWatcher(getActivity());
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.HomePressListener() {
            @Override
            public void onHomePressed() {
                pressedHome = true;
            }
        });
        pressedHome = false;
        mHomeKeyWatcher.startWatch();

    }
}
