/*
 * Plain data holder with two public string fields, Name and VideoCateId, implementing
 * JsonInterface.
 */
package com.selrovik.recipe.video;

import com.selrovik.common.util.JsonInterface;

public class VideoHotCateData implements JsonInterface {
    public String Name;
    public String VideoCateId;
}
