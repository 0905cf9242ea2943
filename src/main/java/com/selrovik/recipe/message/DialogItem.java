/*
 * Holds one row of the conversation list, parsed from JSON, with a nested Session that describes
 * the conversation behind it. MessageActivity reads the unread count, last message time, cover,
 * title and last message to draw the row. It uses sys to decide where a tap leads: 0 opens a chat
 * built from the first user of session, and 1 opens a notice screen keyed by sessionId. Fields are
 * public and are also exposed through plain getters and setters; nothing is validated or derived.
 */
package com.selrovik.recipe.message;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MessageActivity creates instances with JsonUtil.jsonArrayStringToList from the dataset array of
 * each list response.
 */
public class DialogItem implements JsonInterface,Serializable {
	public int id;
	/**
	 * Loaded into the row's image view through ImageLoaderUtilV2.
	 */
	public String cover;
	/**
	 * Selects the tap action in MessageActivity: 0 opens MessageChatActivity, 1 opens
	 * NoticeActivity, and any other value makes a tap do nothing.
	 */
	public int sys;
	public int sessionType;
	public String uid;
	/**
	 * Formatted by DateUtil.showDate for the row's time label.
	 */
	public long lastMsgTime;
	/**
	 * Shown as the count on a BadgeView attached to the row's red point view.
	 */
	public int unreadMsgCount;
	
	
	/**
	 * Passed as the mid extra when a sys 0 row opens the chat screen.
	 */
	public String mid;
	/**
	 * Shown as the row's title.
	 */
	public String title;
	public int isShield;
	/**
	 * When null, the row's content line is set to GONE; otherwise its title fills that line.
	 */
	public MsgItem lastMsg;
	public String lastMsgId;
	/**
	 * Sent as the sessionId extra to NoticeActivity for sys 1 rows.
	 */
	public String sessionId;
	public int status;
	public long ctime;
	
	/**
	 * For sys 0 rows the click handler reads element 0 of session.users, so those rows need a
	 * non-null session with at least one user.
	 */
	public Session session;
	/**
	 * A non-static inner class, so each Session keeps a reference to its enclosing DialogItem, and
	 * serializing a Session also serializes that DialogItem.
	 */
	public class Session implements JsonInterface,Serializable{
		public int id;
		public int type;
		public String creator;
		public int sys;
		/**
		 * Only index 0 is used, by the chat-opening click, for its id and nickname.
		 */
		public ArrayList<User> users;
		public String  lastMsgId;
		public long lastMsgTime;
		public int sessionType;
		public int sessionUserCount;
		public String mid;
		public String key;
		public String title;
		public long ctime;
		public String getCreator() {
			return creator;
		}
		
		public long getCtime() {
			return ctime;
		}
		
		public int getId() {
			return id;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getLastMsgId() {
			return lastMsgId;
		}
	
		public long getLastMsgTime() {
			return lastMsgTime;
		}
		
		public String getMid() {
			return mid;
		}
		
		public int getSessionType() {
			return sessionType;
		}
		
		public int getSessionUserCount() {
			return sessionUserCount;
		}
		
		public int getSys() {
			return sys;
		}
		public String getTitle() {
			return title;
		}
		
		public int getType() {
			return type;
		}
		
		/**
		 * Returns the stored list itself, so changes made by the caller show up in this Session.
		 */
		public ArrayList<User> getUsers() {
			return users;
		}
		
		public void setCreator(String creator) {
			this.creator = creator;
		}
		
		public void setCtime(long ctime) {
			this.ctime = ctime;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public void setKey(String key) {
			this.key = key;
		}
		
		public void setLastMsgId(String lastMsgId) {
			this.lastMsgId = lastMsgId;
		}
		
		public void setLastMsgTime(long lastMsgTime) {
			this.lastMsgTime = lastMsgTime;
		}
		
		public void setMid(String mid) {
			this.mid = mid;
		}
		
		public void setSessionType(int sessionType) {
			this.sessionType = sessionType;
		}
		
		public void setSessionUserCount(int sessionUserCount) {
			this.sessionUserCount = sessionUserCount;
		}
		
		public void setSys(int sys) {
			this.sys = sys;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		public void setType(int type) {
			this.type = type;
		}
		
		public void setUsers(ArrayList<User> users) {
			this.users = users;
		}
		
		
		
		
	}



	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * @return the ctime
	 */
	public long getCtime() {
		return ctime;
	}


	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the isShield
	 */
	public int getIsShield() {
		return isShield;
	}

	/**
	 * @return the lastMsg
	 */
	public MsgItem getLastMsg() {
		return lastMsg;
	}

	/**
	 * @return the lastMsgId
	 */
	public String getLastMsgId() {
		return lastMsgId;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	/**
	 * @return the mid
	 */
	public String getMid() {
		return mid;
	}
	
	public Session getSession() {
		return session;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	public int getSessionType() {
		return sessionType;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	public int getSys() {
		return sys;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
	
	
	/**
	 * @param cover the cover to set
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}



	/**
	 * @param ctime the ctime to set
	 */
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param isShield the isShield to set
	 */
	public void setIsShield(int isShield) {
		this.isShield = isShield;
	}

	/**
	 * @param lastMsg the lastMsg to set
	 */
	public void setLastMsg(MsgItem lastMsg) {
		this.lastMsg = lastMsg;
	}

	/**
	 * @param lastMsgId the lastMsgId to set
	 */
	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	/**
	 * @param mid the mid to set
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}


}
