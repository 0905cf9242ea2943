/*
 * Holds one message-list summary (contact, last message, counts, update time) that is marked
 * JsonInterface and can be passed between Android components as a Parcelable. Every field is a
 * String except IsStore, and getIsStore turns that int flag into a boolean. writeToParcel and
 * CREATOR must stay in step: they write and read the same thirteen values in the same order, and a
 * field added to one must be added at the same position in the other.
 */
package com.selrovik.recipe.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.common.util.JsonInterface;

public class MessageItem implements Parcelable, JsonInterface {

    private String MessageId; // 消息Id
    private String UserId;
    private String UserName;
    private String LastUserId;
    private String ContactId;
    private String ContactName;
    private String Avatar;
    private String LastMsg;
    /**
     * Kept as an int so it parcels with writeInt. getIsStore reads any non-zero value as true, so
     * 2 or -1 give true and 0 gives false.
     */
    private int IsStore;
    private String MsgCount;
    private String IsRead;
    private String UpdateTime;
    private String UnreadCount;


    public String getAvatar() {
        return Avatar;
    }


    public String getContactId() {
        return ContactId;
    }


    public String getContactName() {
        return ContactName;
    }


    public String getIsRead() {
        return IsRead;
    }


    public boolean getIsStore() {
        return IsStore != 0;
    }


    public String getLastMsg() {
        return LastMsg;
    }


    public String getLastUserId() {
        return LastUserId;
    }

    public String getMessageId() {
        return MessageId;
    }


    public String getMsgCount() {
        return MsgCount;
    }


    public String getUnreadCount() {
        return UnreadCount;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }


    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }


    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;

    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setContactId(String contactId) {
        ContactId = contactId;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public void setIsStore(int isStore) {
        IsStore = isStore;
    }

    public void setLastMsg(String lastMsg) {
        LastMsg = lastMsg;
    }

    public void setLastUserId(String lastUserId) {
        LastUserId = lastUserId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public void setMsgCount(String msgCount) {
        MsgCount = msgCount;
    }

    public void setUnreadCount(String unreadCount) {
        UnreadCount = unreadCount;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }


    /**
     * A Parcel has no field names, so CREATOR reads purely by position: swapping two writeString
     * calls would swap those fields on the receiving side, and moving writeInt would misread every
     * value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve strings are written, followed by IsStore as an int.
        dest.writeString(MessageId);
        dest.writeString(UserId);
        dest.writeString(UserName);
        dest.writeString(LastUserId);
        dest.writeString(ContactId);
        dest.writeString(ContactName);
        dest.writeString(Avatar);
        dest.writeString(LastMsg);
        dest.writeString(MsgCount);
        dest.writeString(IsRead);
        dest.writeString(UpdateTime);
        dest.writeString(UnreadCount);
        dest.writeInt(IsStore);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. It creates an item with the
     * implicit no-arg constructor and assigns the private fields directly, in write order.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel source) {
            MessageItem item = new MessageItem();
            item.MessageId = source.readString();
            item.UserId = source.readString();
            item.UserName = source.readString();
            item.LastUserId = source.readString();
            item.ContactId = source.readString();
            item.ContactName = source.readString();
            item.Avatar = source.readString();
            item.LastMsg = source.readString();
            item.MsgCount = source.readString();
            item.IsRead = source.readString();
            item.UpdateTime = source.readString();
            item.UnreadCount = source.readString();
            item.IsStore = source.readInt();
            return item;
        }

        @Override
        public MessageItem[] newArray(int size) {
            // Required by Parcelable.Creator for typed arrays; the returned array holds only
            // nulls.
            return new MessageItem[size];
        }

    };
}
