/*
 * Holds one goods entry of a list, and its identity rests only on GoodsId. equals and hashCode
 * both use GoodsId, so two copies of the same goods with different likes, cart counts or prices
 * count as one in sets and list lookups. CartNum and mShowing can be changed after parsing through
 * their setters.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods in a goods list: its store, prices, labels, a few comments, likes and how many are in
 * the cart. Two items are equal when they are the same goods.
 */
public class GoodsSearchResultItem implements JsonInterface {
    private int GoodsId;
    private String Title;
    private String SubTitle;
    private String CoverUrl;
    private String DealPrice;
    public String Price;
    public int Stock;
    public List<String> Labels;
    public ArrayList<CommentInfo> Comments;
    public int CmtCount;
    private int StoreId;
    private String StoreTitle;
    private String StoreLogoUrl;
    private String UserName;
    private boolean IsLike;
    private int LikeCount;
    private int CartNum;
    /**
     * Transient and false by default. It is set only through setIsShowing and never comes from
     * data.
     */
    private transient boolean mShowing;

    public int getGoodsId() {
        return GoodsId;
    }

    /**
     * Changing GoodsId changes equality and the hash, so an item must not be changed while it is
     * held in a HashSet or as a HashMap key.
     */
    public void setGoodsId(int goodsId) {
        GoodsId = goodsId;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getCoverUrl() {
        return CoverUrl;
    }

    public String getDealPrice() {
        return DealPrice;
    }

    public int getStoreId() {
        return StoreId;
    }

    public String getStoreTitle() {
        return StoreTitle;
    }

    public String getStoreLogoUrl() {
        return StoreLogoUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean getIsLike() {
        return IsLike;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public int getCartNum() {
        return CartNum;
    }

    public void setCartNum(int cartNum) {
        CartNum = cartNum;
    }

    /**
     * Whether an add-to-cart request for it is running.
     */
    public boolean isShowing() {
        return mShowing;
    }

    public void setIsShowing(boolean showing) {
        mShowing = showing;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false, and a subclass object with the
        // same GoodsId counts as equal.
        return o instanceof GoodsSearchResultItem && ((GoodsSearchResultItem) o).GoodsId == GoodsId;
    }

    @Override
    public int hashCode() {
        // Returns GoodsId itself, which matches equals: goods 1234 hashes to 1234.
        return GoodsId;
    }
}
