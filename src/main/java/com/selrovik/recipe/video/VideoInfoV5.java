package com.selrovik.recipe.video;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.reward.RewardData;

/**
 * A video in a list or on its detail page: its id, title, cover, where it plays (Url), its author
 * its counts (IsDigg 1: the logged-in user likes it)
 * and its tips (Reward).
 */
public class VideoInfoV5 implements JsonInterface {
    public String VideoId;
    public String Title;
    public String Cover;
    public String Url;
    public int PlayCount;
    public int DiggCount;
    public int IsDigg;
    public int CommentCount;
    public UserInfoData UserInfo;
    public RewardData Reward;
}
