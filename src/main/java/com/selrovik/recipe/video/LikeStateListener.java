package com.selrovik.recipe.video;

/**
 * Told when the user likes or stops liking the video shown.
 */
public interface LikeStateListener {
    void onLike();

    void onUnlike();
}
