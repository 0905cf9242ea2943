package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A picture of goods: its address (a local file before upload) and whether it is the cover.
 */
public class GoodsImgData implements JsonInterface {
    private String CoverImgUrl;
    private int IsCover;

    public String getCoverImgUrl() {
        return CoverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        CoverImgUrl = coverImgUrl;
    }

    public int getIsCover() {
        return IsCover;
    }

    public void setIsCover(int isCover) {
        IsCover = isCover;
    }
}
