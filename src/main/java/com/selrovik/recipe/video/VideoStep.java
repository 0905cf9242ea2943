package com.selrovik.recipe.video;

import com.selrovik.common.util.JsonInterface;

/**
 * A step of a recipe video: where it starts in the video (Point, milliseconds).
 */
public class VideoStep implements JsonInterface {
    private int Point;

    public int getPoint() {
        return Point;
    }
}
