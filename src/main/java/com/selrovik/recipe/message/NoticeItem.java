/*
 * Holds one notice record as a data-set item: its ids, sender, texts, cover, numeric state flags
 * and timestamps. Every field except holder has a plain getter and setter. The fields are public,
 * so callers can read or write them directly without the accessors, and no accessor checks or
 * converts its value.
 */
package com.selrovik.recipe.message;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.dataset.DataSetHolder;

public class NoticeItem extends DataSetItem {

    /**
     * Has no accessor, and nothing in this class reads or assigns it, so its value is whatever
     * outside code puts there.
     */
    public DataSetHolder holder;

    /**
     * Numeric id. mid and opMsgId are separate string identifiers, and nothing here links any of
     * the three.
     */
    public long id;
    public String mid;
    public User user;
    public String title;
    public String subTitle; //小标题
    public String desc;
    public String content;
    /**
     * Kept as a raw int, as are type and status. Their meaning is decided by whoever compares
     * them, and this class accepts any value.
     */
    public int contentType;
    public String cover; //封面
    public int type;
    public int status;
    /**
     * Stored as a plain long. No unit or conversion is applied here, and the same holds for
     * readTime.
     */
    public long ctime;
    /**
     * An int flag rather than a boolean, so values other than 0 and 1 pass through unchanged. The
     * same holds for isRead.
     */
    public int disablePush;
    public int isRead;
    public String creator; //创建人
    public String opMsgId;
    public String sessionId;
    /**
     * Kept as a long number rather than text, so any formatting is left to the reader.
     */
    public long sendIp;
    public long readTime;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSendIp() {
        return sendIp;
    }

    public void setSendIp(long sendIp) {
        this.sendIp = sendIp;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getOpMsgId() {
        return opMsgId;
    }

    public void setOpMsgId(String opMsgId) {
        this.opMsgId = opMsgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getDisablePush() {
        return disablePush;
    }

    public void setDisablePush(int disablePush) {
        this.disablePush = disablePush;
    }

    /**
     * Returns the raw int, so callers must make their own comparison to decide whether the notice
     * counts as read.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
