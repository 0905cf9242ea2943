package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A topic group a topic is published in.
 */
public class HTTopicData implements JsonInterface {
    public int CateId;
    public String Name;
}
