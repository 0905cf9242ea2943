package com.selrovik.recipe.aanewpage.bean;

import java.io.Serializable;

/**
 * A video picked on the device: its file, the picture chosen as its cover, and the part of it
 * kept (start and end, ms; both 0: all of it).
 */
public class VideoBean implements Serializable {
    private String filePath;
    private String thumbPath;
    private long startTime;
    private long endTime;

    public VideoBean(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
