package com.selrovik.recipe.aanewpage.sql;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

/**
 * A picture (type 1) or video (type 3) of a user's media list, on the device or sent: its upload
 * status (1 done) and progress, its file and thumbnail, its size (a video's in vwidth/vheight),
 * the cut of a video (start and end, ms) and whether it is kept in the list (isSave 1). Two are
 * the same media when their uuids are.
 */
public class Media implements JsonInterface, Serializable {
    private String mediaUuid;
    private String mediaGroupId;
    private String uid;
    private int type;
    private int status;
    private int progress;
    private String filePath;
    private String thumbPath;
    private int width;
    private int height;
    private int vwidth;
    private int vheight;
    private long startTime;
    private long endTime;
    private int isSave;

    public Media() {
    }

    public Media(String mediaUuid, String uid, int type, String filePath) {
        this.mediaUuid = mediaUuid;
        this.uid = uid;
        this.type = type;
        this.filePath = filePath;
    }

    public String getMediaUuid() {
        return mediaUuid;
    }

    public void setMediaGroupId(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getVwidth() {
        return vwidth;
    }

    public int getVheight() {
        return vheight;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Media && mediaUuid != null && mediaUuid.equals(((Media) o).mediaUuid);
    }

    @Override
    public int hashCode() {
        return mediaUuid == null ? 0 : mediaUuid.hashCode();
    }
}
