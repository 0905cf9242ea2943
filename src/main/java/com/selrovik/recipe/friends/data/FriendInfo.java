package com.selrovik.recipe.friends.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A friend request: who asks (friendId and the profile in friendInfo) and the note sent with it.
 */
public class FriendInfo implements JsonInterface {

    public static class Profile implements JsonInterface {
        public String avatar;
        public String nickname;
        public int cntInfluence;
        public int cntFans;
        public int cntRecipe;
        public int cntShine;
    }

    public String friendId;
    public String applicationNotes;
    public Profile friendInfo;
}
