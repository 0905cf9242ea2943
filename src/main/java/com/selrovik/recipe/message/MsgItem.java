package com.selrovik.recipe.message;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.User;

import java.io.Serializable;

/**
 * A single message, as held in DialogItem.lastMsg. On the message list only its title is shown. It
 * must stay Serializable, because serializing a DialogItem writes this object too.
 */
public class MsgItem implements JsonInterface,Serializable {
	public int id;
	public String creator;
	/**
	 * Links the message to its conversation, in the same form as DialogItem.sessionId.
	 */
	public String sessionId;
	/**
	 * Kept as a string, unlike the other flags such as isRead and disablePush, which are ints.
	 * Compare it as text.
	 */
	public String isPull;
	public String mid;
	public int type;
	public String title;
	public String desc;
	public String subTitle;
	public int isRead;
	public int contentType;
	public int status;
	public String content;
	public String link;
	public String cover;
	/**
	 * ctime and readTime are longs, like DialogItem.lastMsgTime, so they can hold values beyond
	 * the int range.
	 */
	public long ctime;
	public long readTime;
	public int disablePush;
	public long sendIp;
	
	/**
	 * May be absent in the data. Callers check for null before reading the sender.
	 */
	public User user;
	public String opMsgId;
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the contentType
	 */
	public int getContentType() {
		return contentType;
	}
	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}
	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}
	/**
	 * @return the ctime
	 */
	public long getCtime() {
		return ctime;
	}
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @return the disablePush
	 */
	public int getDisablePush() {
		return disablePush;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the isPull
	 */
	public String getIsPull() {
		return isPull;
	}
	/**
	 * @return the isRead
	 */
	public int getIsRead() {
		return isRead;
	}
	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}
	/**
	 * @return the mid
	 */
	public String getMid() {
		return mid;
	}
	
	/**
	 * @return the opMsgId
	 */
	public String getOpMsgId() {
		return opMsgId;
	}
	
	/**
	 * @return the readTime
	 */
	public long getReadTime() {
		return readTime;
	}
	/**
	 * @return the sendIp
	 */
	public long getSendIp() {
		return sendIp;
	}
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @return the subTitle
	 */
	public String getSubTitle() {
		return subTitle;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	/**
	 * @param cover the cover to set
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}
	/**
	 * @param creator the creator to set
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}
	/**
	 * @param ctime the ctime to set
	 */
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * @param disablePush the disablePush to set
	 */
	public void setDisablePush(int disablePush) {
		this.disablePush = disablePush;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param isPull the isPull to set
	 */
	public void setIsPull(String isPull) {
		this.isPull = isPull;
	}
	/**
	 * @param isRead the isRead to set
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	/**
	 * @param link the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * @param mid the mid to set
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}
	
	/**
	 * @param opMsgId the opMsgId to set
	 */
	public void setOpMsgId(String opMsgId) {
		this.opMsgId = opMsgId;
	}
	
	/**
	 * @param readTime the readTime to set
	 */
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	
	/**
	 * @param sendIp the sendIp to set
	 */
	public void setSendIp(long sendIp) {
		this.sendIp = sendIp;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @param subTitle the subTitle to set
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}
	
	
}
