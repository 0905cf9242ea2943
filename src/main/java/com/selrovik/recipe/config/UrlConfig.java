/*
 * Gives store API addresses with static getters. Each one passes a "Module.method" name to
 * RecipeApplication.getApiUrl and keeps no state.
 */
package com.selrovik.recipe.config;

import com.selrovik.recipe.RecipeApplication;

/**
 * API addresses of the store: a seller's goods and orders, the buyer's cart, orders and delivery
 * addresses, a goods', a store's and a subject's page and applying for a shop.
 */
public class UrlConfig {

    /**
     * Goods.top, Goods.down and Goods.up, below, are seller actions on one of their goods.
     */
    public static String goodsTopUrl() {
        return RecipeApplication.getApiUrl("Goods.top");
    }

    public static String goodsDownUrl() {
        return RecipeApplication.getApiUrl("Goods.down");
    }

    public static String goodsUpUrl() {
        return RecipeApplication.getApiUrl("Goods.up");
    }

    public static String goodsDeleteUrl() {
        return RecipeApplication.getApiUrl("Goods.delete");
    }

    public static String goodsManagerListUrl() {
        // The seller's goods list; goodsInfoUrl below gives a single goods' page.
        return RecipeApplication.getApiUrl("Goods.getManagerList");
    }

    public static String goodsCateListUrl() {
        return RecipeApplication.getApiUrl("Goods.getCateList");
    }

    public static String goodsSaveUrl() {
        return RecipeApplication.getApiUrl("Goods.save");
    }

    public static String goodsPhotoUrl() {
        // Uploading a goods picture has its own method, separate from Goods.save.
        return RecipeApplication.getApiUrl("Goods.uploadPhoto");
    }

    public static String goodsSortUrl() {
        // Changes the order of the seller's goods.
        return RecipeApplication.getApiUrl("Goods.sort");
    }

    public static String cartListUrl() {
        return RecipeApplication.getApiUrl("Cart.getList");
    }

    public static String orderListUrl() {
        return RecipeApplication.getApiUrl("Order.getList");
    }

    public static String orderDetailUrl() {
        // The buyer's order detail; storeOrderDetailUrl below is the seller's view under the
        // "Store" module.
        return RecipeApplication.getApiUrl("Order.getDetail");
    }

    public static String orderCancelUrl() {
        return RecipeApplication.getApiUrl("Order.cancel");
    }

    public static String orderConfirmUrl() {
        return RecipeApplication.getApiUrl("Order.confirm");
    }

    public static String orderDeleteUrl() {
        return RecipeApplication.getApiUrl("Order.delete");
    }

    public static String storeOrderDetailUrl() {
        return RecipeApplication.getApiUrl("Store.getOrderDetail");
    }

    public static String storeOrderSearchUrl() {
        return RecipeApplication.getApiUrl("Store.searchOrder");
    }

    public static String storeOrderShipUrl() {
        // Marks an order as shipped from the seller side.
        return RecipeApplication.getApiUrl("Store.ship");
    }

    public static String addressSearchUrl() {
        // Addresses can be searched, listed and saved. The city list below is also an "Address"
        // method.
        return RecipeApplication.getApiUrl("Address.search");
    }

    public static String addressListUrl() {
        return RecipeApplication.getApiUrl("Address.getList");
    }

    public static String addressSaveUrl() {
        return RecipeApplication.getApiUrl("Address.save");
    }

    public static String cityListUrl() {
        return RecipeApplication.getApiUrl("Address.getCityList");
    }

    public static String goodsShareUrl() {
        // Sharing data for a goods' page, separate from its info.
        return RecipeApplication.getApiUrl("Goods.getShareInfo");
    }

    public static String goodsInfoUrl() {
        return RecipeApplication.getApiUrl("Goods.getInfo");
    }

    public static String storeGoodsUrl() {
        return RecipeApplication.getApiUrl("Store.getGoodsList");
    }

    public static String subjectUrl() {
        return RecipeApplication.getApiUrl("Subject.getInfo");
    }

    public static String shopApplyUrl() {
        return RecipeApplication.getApiUrl("Store.apply");
    }
}
