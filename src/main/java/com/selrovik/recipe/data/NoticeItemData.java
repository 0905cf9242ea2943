package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * One notice of the old notice list: its text, the page it opens and whether it was read (Status
 * 0 unread, 2 opened).
 */
public class NoticeItemData implements JsonInterface {
    private String Id;
    private String Content;
    private String Url;
    private String CreateTime;
    private int Status;

    public String getId() {
        return Id;
    }

    public String getContent() {
        return Content;
    }

    public String getUrl() {
        return Url;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
