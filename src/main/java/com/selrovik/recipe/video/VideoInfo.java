package com.selrovik.recipe.video;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a video plays (Url) and, for a recipe video, its steps.
 */
public class VideoInfo implements JsonInterface {
    private String Url;
    private ArrayList<VideoStep> Steps = new ArrayList<VideoStep>();

    public String getUrl() {
        return Url;
    }

    public List<VideoStep> getSteps() {
        return Steps;
    }
}
