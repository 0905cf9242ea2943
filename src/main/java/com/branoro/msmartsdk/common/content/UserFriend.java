package com.branoro.msmartsdk.common.content;

/**
 * A friend of a user, with the note name the user gave.
 */
public class UserFriend {

    private long user_id;
    private long friend_id;
    private String note_name;

    public UserFriend(Long user_id, Long friend_id, String note_name) {
        this.user_id = user_id;
        this.friend_id = friend_id;
        this.note_name = note_name;
    }
}
