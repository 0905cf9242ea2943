package com.selrovik.recipe.reward;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.UserInfoData;

import java.util.ArrayList;

/**
 * The tips readers gave the author of an item: whether tipping is open (IsOpen 1), how many tipped
 * and the latest of them.
 */
public class RewardData implements JsonInterface {
    public int IsOpen;
    public int Count;
    public ArrayList<UserInfoData> Users = new ArrayList<UserInfoData>();
}
