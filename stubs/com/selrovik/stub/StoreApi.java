// Part of the API stand-in server: the store. Goods for buyers (the store tab with its header, the
// daily, foodie-favorite, new and searched lists), a seller's goods (list, put up, take down, pin,
// delete, sort, edit and photos), the cart list, orders and their payment (nothing is ever paid
// here: a payment only hands out the parameters the payment apps would take), refunds, a seller's
// orders and shipping, delivery addresses and cities; a goods' page ("Goods.getInfo": on sale, or
// the seller's own), a store's page ("Store.getGoodsList": the store, its owner and goods), a
// subject's goods ("Subject.getInfo"), the user's coupons ("Coupon.getList") and applying for a shop
// ("Store.apply").
// Records: "goods" {id, uid (seller), StoreId, Title, SubTitle, CoverUrl, DealPrice, Price, Stock,
// Labels, Status ("1" up, "2" down), OfficialStatus, Top, Sort, CateId, Daily ("new", "fast",
// "special"), Foodie, RecommenderUid, Identification, SaleCount, Latitude, Longitude, info (the
// seller's form)}, "stores" {id, uid, Title, LogoUrl}, "goods_cates" {id, Name, OpenUrl},
// "goods_tags" {id, Name}, "shipping_types" {ShippingType, LogisticsName}, "store_ads" and
// "store_tags" {Title, ImgUrl, OpenUrl}, "store_sections" {section, Title, SubTitle, ImgUrl,
// StoreId}, "carts" {uid, goodsId, num}, "orders" {id, uid, StoreId, OrderStatus, PayType, goods
// [{GoodsId, Title, CoverUrl, DealPrice, GoodsNum, IsComment}], ShippingFee, ShippingType,
// Consignee, Mobile, Address, createTime (ms), LogisticsCode, ShippingInfo, deleted}, "refunds"
// {orderSn, uid}, "places" {name, indexAddress, city, district, latitude, longitude}, "addresses"
// {uid, name, indexAddress, city, Consignee, Mobile, Address}, "cities" {CityId, CityName,
// Provinc}, "subjects" {id, Title, Intro, ImgUrl, ShareUrl, GoodsIds [ids]}, "coupons" {uid,
// Title, Amount, Condition, EndDate, Status (0 usable, 1 used, 2 expired)}, "store_applies" {uid,
// StoreName, Consignee, Mobile, Address, Status (0 waiting)}; "users" and "comments" (type "goods")
// are shared.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StoreApi {
    /** How long an order may wait for its payment. */
    static final long PAY_TIME_MS = 30 * 60 * 1000L;

    private final Store mStore;
    private final ApiServer mServer;

    StoreApi(ApiServer server) {
        mServer = server;
        mStore = server.store;
        buyerGoods(server);
        sellerGoods(server);
        orders(server);
        sellerOrders(server);
        addresses(server);
        storePages(server);
    }

    private interface Filter {
        boolean accept(JSONObject goods) throws JSONException;
    }

    private void goodsList(ApiServer server, String method, final String flag) {
        server.on(method, new ApiServer.Handler() {
            @Override
            public JSONObject handle(final Request request) throws JSONException {
                final String type = request.get("type");
                final String keyword = request.get("Keyword", "");
                List<JSONObject> found = onSale(new Filter() {
                    @Override
                    public boolean accept(JSONObject goods) {
                        if ("Daily".equals(flag)) {
                            return type == null || type.isEmpty() ? goods.has("Daily") : type.equals(goods.optString("Daily"));
                        }
                        return flag == null ? goods.optString("Title").contains(keyword) : goods.optBoolean(flag);
                    }
                });
                return page(request, found).put("CartTotalNum", cartTotal(request));
            }
        });
    }

    private void buyerGoods(ApiServer server) {
        server.on("Goods.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> found = onSale(null);
                final int order = request.getInt("RecommendType", 0);
                final double lat = parse(request.get("Latitude")), lng = parse(request.get("Longitude"));
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        switch (order) {
                            case 1:
                                return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                            case 2:
                                return b.optInt("SaleCount") - a.optInt("SaleCount");
                            case 3:
                                return Double.compare(a.optDouble("DealPrice"), b.optDouble("DealPrice"));
                            default:
                                return 0;
                        }
                    }
                });
                JSONObject result = page(request, found).put("CartTotalNum", cartTotal(request));
                JSONArray cates = new JSONArray();
                for (JSONObject cate : mStore.all("goods_cates")) {
                    cates.put(new JSONObject().put("CateName", cate.optString("Name")).put("OpenUrl", cate.optString("OpenUrl")));
                }
                result.put("CateList", cates);
                result.put("ad", new JSONArray(mStore.all("store_ads")));
                result.put("tags", new JSONArray(mStore.all("store_tags")));
                for (JSONObject section : mStore.all("store_sections")) {
                    result.put(section.getString("section"), section);
                }
                JSONArray foodies = new JSONArray();
                for (JSONObject goods : onSale(null)) {
                    if (goods.optBoolean("Foodie")) {
                        foodies.put(new JSONObject().put("GoodsId", goods.getInt("id")).put("Title", goods.optString("Title"))
                                .put("ImgUrl", goods.optString("CoverUrl")));
                    }
                }
                if (foodies.length() > 0) {
                    result.put("FoodieFavoriteGoods", foodies);
                }
                return result;
            }
        });
        goodsList(server, "Goods.getDailyGoods", "Daily");
        goodsList(server, "Goods.search", null);
        goodsList(server, "dj-search.search", null);
        goodsList(server, "Goods.getFoodieFavoriteList", "Foodie");
        server.on("Goods.getBbsGoods", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                final List<String> ids = new ArrayList<String>();
                for (String id : request.get("goodsIds", "").split(",")) {
                    ids.add(id.trim());
                }
                JSONObject order = mStore.find("orders", "id", request.get("orderSn", ""));
                for (int i = 0; order != null && i < order.getJSONArray("goods").length(); i++) {
                    ids.add(order.getJSONArray("goods").getJSONObject(i).getString("GoodsId"));
                }
                return page(request, onSale(new Filter() {
                    @Override
                    public boolean accept(JSONObject goods) throws JSONException {
                        return ids.contains(goods.getString("id"));
                    }
                })).put("CartTotalNum", cartTotal(request));
            }
        });
        server.on("Goods.getNewList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject goods : onSale(null)) {
                    JSONObject user = mStore.find("users", "id", goods.opt("RecommenderUid"));
                    if (user != null) {
                        rows.add(new JSONObject().put("GoodsId", goods.getInt("id")).put("Title", goods.optString("Title"))
                                .put("SubTitle", goods.optString("SubTitle")).put("ImgUrl", goods.optString("CoverUrl"))
                                .put("DealPrice", goods.optString("DealPrice")).put("UserId", user.getInt("id"))
                                .put("UserName", user.optString("userName")).put("Avatar", user.optString("avatar"))
                                .put("Identification", goods.optString("Identification")));
                    }
                }
                return pageRows(request, rows).put("CartTotalNum", cartTotal(request)).put("ad", new JSONArray(mStore.all("store_ads")));
            }
        });
        server.on("Cart.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONArray lines = new JSONArray();
                double amount = 0;
                int total = 0;
                for (JSONObject line : mStore.findAll("carts", "uid", uid)) {
                    JSONObject goods = mStore.find("goods", "id", line.get("goodsId"));
                    if (goods == null) {
                        continue;
                    }
                    lines.put(new JSONObject().put("goodsId", line.getInt("goodsId")).put("num", line.getInt("num"))
                            .put("Title", goods.optString("Title")).put("DealPrice", goods.optDouble("DealPrice"))
                            .put("CoverUrl", goods.optString("CoverUrl")));
                    amount += goods.optDouble("DealPrice") * line.getInt("num");
                    total += line.getInt("num");
                }
                return new JSONObject().put("list", lines).put("TotalAmount", amount).put("CartTotalNum", total);
            }
        });
    }

    private void sellerGoods(ApiServer server) {
        server.on("Goods.getManagerList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(final Request request) throws JSONException {
                final int uid = PassportApi.currentUser(mStore, request).getInt("id");
                final String cate = request.get("CateId", "0");
                final String status = request.get("Status", "1");
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject goods : mStore.findAll("goods", "uid", uid)) {
                    if (status.equals(goods.optString("Status", "1")) && ("0".equals(cate) || cate.equals(goods.optString("CateId")))) {
                        mine.add(goods);
                    }
                }
                Collections.sort(mine, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int top = (b.optBoolean("Top") ? 1 : 0) - (a.optBoolean("Top") ? 1 : 0);
                        return top != 0 ? top : a.optInt("Sort") - b.optInt("Sort");
                    }
                });
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject goods : mine) {
                    rows.add(new JSONObject().put("GoodsId", goods.getInt("id")).put("Title", goods.optString("Title"))
                            .put("CoverUrl", goods.optString("CoverUrl")).put("DealPrice", goods.optString("DealPrice"))
                            .put("Stock", goods.optString("Stock")).put("SaleCount", goods.optInt("SaleCount"))
                            .put("Status", goods.optString("Status", "1")).put("OfficialStatus", goods.optInt("OfficialStatus", 2))
                            .put("ShowTop", goods.optBoolean("Top") ? 0 : 1));
                }
                return pageRows(request, rows).put("CateList", cateList());
            }
        });
        sellerChange(server, "Goods.top", "Top", true);
        sellerChange(server, "Goods.up", "Status", "1");
        sellerChange(server, "Goods.down", "Status", "2");
        server.on("Goods.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                mStore.remove("goods", ownGoods(request, request.require("GoodsId")));
                return new JSONObject();
            }
        });
        server.on("Goods.sort", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String[] ids = request.require("GoodsIds").split(",");
                for (int i = 0; i < ids.length; i++) {
                    ownGoods(request, ids[i]).put("Sort", i);
                }
                return new JSONObject();
            }
        });
        server.on("Goods.getCateList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("CateList", cateList());
            }
        });
        server.on("Goods.getBaseInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String id = request.get("GoodsId", "0");
                JSONObject info = "0".equals(id) ? new JSONObject().put("GoodsId", 0)
                        : new JSONObject(ownGoods(request, id).optJSONObject("info").toString());
                if (!info.has("TagInfo")) {
                    JSONArray tags = new JSONArray();
                    for (JSONObject tag : mStore.all("goods_tags")) {
                        tags.put(new JSONObject().put("Id", tag.getString("id")).put("Name", tag.optString("Name")).put("IsSelected", 0));
                    }
                    info.put("TagInfo", tags);
                }
                return info.put("ShippingTypeInfo", new JSONArray(mStore.all("shipping_types")));
            }
        });
        server.on("Goods.save", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = PassportApi.currentUser(mStore, request);
                JSONObject info = new JSONObject(request.require("data"));
                if (info.optString("Title").isEmpty() || info.optString("DealPrice").isEmpty()) {
                    throw new ApiServer.ApiError(400, "请填写商品名称和售价");
                }
                JSONObject goods = info.optInt("GoodsId") > 0 ? ownGoods(request, info.getString("GoodsId"))
                        : mStore.insert("goods", new JSONObject().put("uid", user.getInt("id")).put("Status", "1").put("OfficialStatus", 1));
                info.put("GoodsId", goods.getInt("id"));
                JSONObject store = mStore.find("stores", "uid", user.getInt("id"));
                goods.put("info", info).put("Title", info.getString("Title")).put("SubTitle", info.optString("SubTitle"))
                        .put("DealPrice", info.getString("DealPrice")).put("Price", info.optString("Price"))
                        .put("Stock", info.optString("Stock")).put("StoreId", store == null ? 0 : store.getInt("id"))
                        .put("CateId", info.has("CateInfo") ? info.getJSONObject("CateInfo").optString("Id") : "");
                return new JSONObject().put("GoodsId", goods.getInt("id"));
            }
        });
        server.on("Goods.uploadPhoto", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject goods = ownGoods(request, request.require("GoodsId"));
                if (request.files.get("photo") == null) {
                    throw new ApiServer.ApiError(400, "没有图片");
                }
                int index = request.getInt("Index", 0);
                String url = mServer.putFile("goods" + goods.getInt("id") + "_" + index + ".jpg", request.files.get("photo").get(0));
                JSONArray covers = goods.getJSONObject("info").optJSONArray("CoverInfo");
                if (covers != null && index < covers.length()) {
                    covers.getJSONObject(index).put("CoverImgUrl", url);
                }
                if ("1".equals(request.get("IsCover"))) {
                    goods.put("CoverUrl", url);
                }
                return new JSONObject().put("CoverImgUrl", url);
            }
        });
        server.on("Goods.getShareInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject goods = ownGoods(request, request.require("GoodsId"));
                return new JSONObject().put("ShareUrl", mServer.getUrl() + "/goods/" + goods.getInt("id"));
            }
        });
    }

    private void sellerChange(ApiServer server, String method, final String field, final Object value) {
        server.on(method, new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                ownGoods(request, request.require("GoodsId")).put(field, value);
                return new JSONObject();
            }
        });
    }

    private void orders(ApiServer server) {
        server.on("Mall.pay", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONObject order = new JSONObject(request.require("order"));
                JSONArray lines = order.getJSONArray("goods");
                JSONArray goodsList = new JSONArray();
                int storeId = 0;
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject goods = mStore.find("goods", "id", line.get("goodsId"));
                    if (goods == null) {
                        throw new ApiServer.ApiError(404, "商品不存在");
                    }
                    storeId = goods.optInt("StoreId");
                    goodsList.put(new JSONObject().put("GoodsId", goods.getInt("id")).put("Title", goods.optString("Title"))
                            .put("CoverUrl", goods.optString("CoverUrl")).put("DealPrice", goods.optDouble("DealPrice"))
                            .put("GoodsNum", line.getInt("num")).put("IsComment", 0));
                    JSONObject cart = null;
                    for (JSONObject row : mStore.findAll("carts", "uid", uid)) {
                        if (row.optString("goodsId").equals(goods.getString("id"))) {
                            cart = row;
                        }
                    }
                    if (cart != null) {
                        mStore.remove("carts", cart);
                    }
                }
                JSONObject address = mStore.findAll("addresses", "uid", uid).isEmpty() ? new JSONObject()
                        : mStore.findAll("addresses", "uid", uid).get(0);
                JSONObject created = mStore.insert("orders", new JSONObject().put("uid", uid).put("StoreId", storeId)
                        .put("OrderStatus", 10).put("PayType", order.optInt("payType", 1)).put("goods", goodsList)
                        .put("ShippingFee", 0).put("ShippingType", "1").put("createTime", System.currentTimeMillis())
                        .put("Consignee", address.optString("Consignee")).put("Mobile", address.optString("Mobile"))
                        .put("Address", address.optString("Address")));
                return payInfo(created, order.optInt("payType", 1));
            }
        });
        server.on("Order.pay", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject order = ownOrder(request);
                if (order.getInt("OrderStatus") != 10) {
                    throw new ApiServer.ApiError(400, "订单不是待付款状态");
                }
                return payInfo(order, request.getInt("payType", order.optInt("PayType", 1)));
            }
        });
        server.on("Order.payResult", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject order = ownOrder(request);
                boolean paid = order.getInt("OrderStatus") != 10 && order.getInt("OrderStatus") != 80;
                return new JSONObject().put("payResult", paid ? 1 : 0).put("Consignee", order.optString("Consignee"))
                        .put("Mobile", order.optString("Mobile")).put("Address", order.optString("Address"))
                        .put("PaidFee", String.format(Locale.US, "%.2f", amount(order) + order.optDouble("ShippingFee")));
            }
        });
        server.on("Order.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                int type = request.getInt("type", 0);
                int[] statuses = {0, 10, 20, 60, 70};
                List<JSONObject> rows = new ArrayList<JSONObject>();
                List<JSONObject> mine = new ArrayList<JSONObject>(mStore.findAll("orders", "uid", uid));
                Collections.reverse(mine);
                for (JSONObject order : mine) {
                    int status = order.getInt("OrderStatus");
                    if (!order.optBoolean("deleted") && (type == 0 || (type < statuses.length && statuses[type] == status))) {
                        rows.add(storeItem(order));
                    }
                }
                JSONObject page = pageRows(request, rows);
                return new JSONObject().put("items", page.get("dataset")).put("total", rows.size());
            }
        });
        server.on("Order.getDetail", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("items", new JSONArray().put(storeItem(ownOrder(request))));
            }
        });
        orderChange(server, "Order.cancel", 10, 80);
        orderChange(server, "Order.confirm", 60, 70);
        orderChange(server, "Order.requestRefund", 20, 30);
        server.on("Order.delete", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject order = ownOrder(request);
                if (order.getInt("OrderStatus") != 70 && order.getInt("OrderStatus") != 80) {
                    throw new ApiServer.ApiError(400, "订单还未完成");
                }
                order.put("deleted", true);
                return new JSONObject();
            }
        });
    }

    private void orderChange(ApiServer server, final String method, final int from, final int to) {
        server.on(method, new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject order = ownOrder(request);
                int status = order.getInt("OrderStatus");
                if (status != from && !(to == 30 && status == 60)) {
                    throw new ApiServer.ApiError(400, "订单状态已改变");
                }
                order.put("OrderStatus", to);
                if (to == 30) {
                    mStore.insert("refunds", new JSONObject().put("orderSn", order.getInt("id")).put("uid", order.getInt("uid")));
                }
                return new JSONObject();
            }
        });
    }

    private void sellerOrders(ApiServer server) {
        server.on("Store.getOrderList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject store = ownStore(request);
                String status = request.get("orderStatus", "0");
                String shipping = request.get("shippingType", "0");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                int[] counts = new int[5];
                int[] statuses = {0, 10, 20, 60, 70};
                for (JSONObject order : mStore.findAll("orders", "StoreId", store.getInt("id"))) {
                    for (int i = 0; i < statuses.length; i++) {
                        counts[i] += i == 0 || statuses[i] == order.getInt("OrderStatus") ? 1 : 0;
                    }
                    if (("0".equals(status) || status.equals(order.getString("OrderStatus")))
                            && ("0".equals(shipping) || shipping.equals(order.optString("ShippingType")))) {
                        rows.add(storeOrder(order));
                    }
                }
                String[] titles = {"全部", "待付款", "待发货", "已发货", "已收货"};
                JSONArray filters = new JSONArray();
                for (int i = 0; i < titles.length; i++) {
                    filters.put(new JSONObject().put("Id", String.valueOf(statuses[i])).put("Title", titles[i] + "(" + counts[i] + ")")
                            .put("Select", status.equals(String.valueOf(statuses[i]))));
                }
                JSONObject page = pageRows(request, rows);
                return new JSONObject().put("items", page.get("dataset")).put("total", rows.size()).put("allTypeCount", filters);
            }
        });
        server.on("Store.getOrderDetail", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return storeOrder(storeOrderOf(request));
            }
        });
        server.on("Store.searchOrder", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject store = ownStore(request);
                String keyword = request.require("keyword");
                JSONArray items = new JSONArray();
                for (JSONObject order : mStore.findAll("orders", "StoreId", store.getInt("id"))) {
                    if (order.getString("id").equals(keyword) || order.optString("Consignee").contains(keyword)
                            || order.optString("Mobile").equals(keyword)) {
                        items.put(storeOrder(order));
                    }
                }
                return new JSONObject().put("items", items);
            }
        });
        server.on("Store.ship", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject order = storeOrderOf(request);
                if (order.getInt("OrderStatus") != 20) {
                    throw new ApiServer.ApiError(400, "订单不是待发货状态");
                }
                String code = request.require("LogisticsCode");
                order.put("OrderStatus", 60).put("LogisticsCode", code).put("ShippingInfo", "快递单号：" + code);
                return new JSONObject().put("LogisticsCode", code).put("ShippingInfo", order.getString("ShippingInfo"));
            }
        });
    }

    private void addresses(ApiServer server) {
        server.on("Address.search", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String keyword = request.require("keyword");
                String city = request.get("city", "");
                JSONArray list = new JSONArray();
                for (JSONObject place : mStore.all("places")) {
                    if ((place.optString("name").contains(keyword) || place.optString("indexAddress").contains(keyword))
                            && (city.isEmpty() || place.optString("city").startsWith(city))) {
                        list.put(place);
                    }
                }
                return new JSONObject().put("list", list);
            }
        });
        server.on("Address.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                return new JSONObject().put("list", new JSONArray(mStore.findAll("addresses", "uid", uid)));
            }
        });
        server.on("Address.save", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                JSONObject address = new JSONObject().put("uid", uid);
                for (String key : new String[]{"name", "indexAddress", "city", "latitude", "longitude", "Consignee", "Mobile", "Address"}) {
                    address.put(key, request.get(key, ""));
                }
                request.require("Consignee");
                request.require("Mobile");
                return mStore.insert("addresses", address);
            }
        });
        server.on("Address.getCityList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("list", new JSONArray(mStore.all("cities")));
            }
        });
    }

    private void storePages(ApiServer server) {
        server.on("Goods.getInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject goods = mStore.find("goods", "id", request.require("GoodsId"));
                JSONObject user = loggedIn(request);
                if (goods == null || !"1".equals(goods.optString("Status", "1")) && (user == null || goods.optInt("uid") != user.getInt("id"))) {
                    throw new ApiServer.ApiError(404, "商品不存在");
                }
                return new JSONObject().put("goods", page(request, Collections.singletonList(goods)).getJSONArray("dataset").get(0))
                        .put("CartTotalNum", cartTotal(request));
            }
        });
        server.on("Store.getGoodsList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                final JSONObject store = mStore.find("stores", "id", request.require("StoreId"));
                if (store == null) {
                    throw new ApiServer.ApiError(404, "店铺不存在");
                }
                JSONObject owner = mStore.find("users", "id", store.opt("uid"));
                List<JSONObject> goods = onSale(new Filter() {
                    @Override
                    public boolean accept(JSONObject goods) throws JSONException {
                        return goods.optInt("StoreId") == store.getInt("id");
                    }
                });
                return page(request, goods).put("CartTotalNum", cartTotal(request)).put("StoreInfo", new JSONObject()
                        .put("StoreId", store.getInt("id")).put("Title", store.optString("Title")).put("LogoUrl", store.optString("LogoUrl"))
                        .put("UserName", owner == null ? "" : owner.optString("userName")).put("Avatar", owner == null ? "" : owner.optString("avatar")));
            }
        });
        server.on("Subject.getInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject subject = mStore.find("subjects", "id", request.require("id"));
                if (subject == null) {
                    throw new ApiServer.ApiError(404, "专题不存在");
                }
                final List<String> ids = new ArrayList<String>();
                JSONArray goodsIds = subject.optJSONArray("GoodsIds");
                for (int i = 0; goodsIds != null && i < goodsIds.length(); i++) {
                    ids.add(goodsIds.getString(i));
                }
                List<JSONObject> goods = onSale(new Filter() {
                    @Override
                    public boolean accept(JSONObject goods) throws JSONException {
                        return ids.contains(goods.getString("id"));
                    }
                });
                return page(request, goods).put("CartTotalNum", cartTotal(request)).put("Subject", subject);
            }
        });
        server.on("Coupon.getList", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                return pageRows(request, mStore.findAll("coupons", "uid", uid));
            }
        });
        server.on("Store.apply", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                int uid = PassportApi.currentUser(mStore, request).getInt("id");
                if (mStore.find("stores", "uid", uid) != null || mStore.find("store_applies", "uid", uid) != null) {
                    throw new ApiServer.ApiError(400, "已经申请过了");
                }
                mStore.insert("store_applies", new JSONObject().put("uid", uid).put("StoreName", request.require("StoreName"))
                        .put("Consignee", request.require("Consignee")).put("Mobile", request.require("Mobile"))
                        .put("Address", request.require("Address")).put("Status", 0));
                return new JSONObject();
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> onSale(Filter filter) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject goods : mStore.all("goods")) {
            if ("1".equals(goods.optString("Status", "1")) && (filter == null || filter.accept(goods))) {
                found.add(goods);
            }
        }
        return found;
    }

    /** The goods as a list row, with the caller's count in the cart and the goods' comments. */
    private JSONObject page(Request request, List<JSONObject> goodsList) throws JSONException {
        JSONObject user = loggedIn(request);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject goods : goodsList) {
            JSONObject store = mStore.find("stores", "id", goods.opt("StoreId"));
            JSONObject seller = mStore.find("users", "id", goods.opt("uid"));
            int cartNum = 0;
            for (JSONObject line : user == null ? new ArrayList<JSONObject>() : mStore.findAll("carts", "uid", user.getInt("id"))) {
                cartNum += line.optString("goodsId").equals(goods.getString("id")) ? line.getInt("num") : 0;
            }
            JSONArray comments = new JSONArray();
            int count = 0;
            for (JSONObject comment : mStore.findAll("comments", "itemId", goods.getString("id"))) {
                if ("goods".equals(comment.optString("type"))) {
                    count++;
                    JSONObject author = mStore.find("users", "id", comment.opt("uid"));
                    if (comments.length() < 3) {
                        comments.put(new JSONObject().put("UserName", author == null ? "" : author.optString("userName"))
                                .put("Content", comment.optString("content")));
                    }
                }
            }
            rows.add(new JSONObject().put("GoodsId", goods.getInt("id")).put("Title", goods.optString("Title"))
                    .put("SubTitle", goods.optString("SubTitle")).put("CoverUrl", goods.optString("CoverUrl"))
                    .put("DealPrice", goods.optString("DealPrice")).put("Price", goods.optString("Price"))
                    .put("Stock", goods.optInt("Stock")).put("Labels", goods.optJSONArray("Labels") == null ? new JSONArray() : goods.getJSONArray("Labels"))
                    .put("StoreId", goods.optInt("StoreId")).put("StoreTitle", store == null ? "" : store.optString("Title"))
                    .put("StoreLogoUrl", store == null ? "" : store.optString("LogoUrl"))
                    .put("UserName", seller == null ? "" : seller.optString("userName"))
                    .put("LikeCount", goods.optInt("LikeCount")).put("CartNum", cartNum)
                    .put("Comments", comments).put("CmtCount", count));
        }
        return pageRows(request, rows);
    }

    private static JSONObject pageRows(Request request, List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("dataset", Store.page(rows, request.getInt("offset", 0), request.getInt("limit", 0)))
                .put("total", rows.size());
    }

    private JSONObject loggedIn(Request request) {
        try {
            return PassportApi.currentUser(mStore, request);
        } catch (ApiServer.ApiError e) {
            return null;
        }
    }

    private int cartTotal(Request request) {
        JSONObject user = loggedIn(request);
        int total = 0;
        for (JSONObject line : user == null ? new ArrayList<JSONObject>() : mStore.findAll("carts", "uid", user.optInt("id"))) {
            total += line.optInt("num");
        }
        return total;
    }

    private JSONArray cateList() throws JSONException {
        JSONArray cates = new JSONArray();
        for (JSONObject cate : mStore.all("goods_cates")) {
            cates.put(new JSONObject().put("Id", cate.getString("id")).put("Name", cate.optString("Name")));
        }
        return cates;
    }

    private JSONObject ownGoods(Request request, String goodsId) {
        int uid = PassportApi.currentUser(mStore, request).optInt("id");
        JSONObject goods = mStore.find("goods", "id", goodsId);
        if (goods == null) {
            throw new ApiServer.ApiError(404, "商品不存在");
        }
        if (goods.optInt("uid") != uid) {
            throw new ApiServer.ApiError(403, "不是你的商品");
        }
        return goods;
    }

    private JSONObject ownOrder(Request request) {
        int uid = PassportApi.currentUser(mStore, request).optInt("id");
        JSONObject order = mStore.find("orders", "id", request.require("orderSn"));
        if (order == null || order.optInt("uid") != uid || order.optBoolean("deleted")) {
            throw new ApiServer.ApiError(404, "订单不存在");
        }
        return order;
    }

    private JSONObject ownStore(Request request) {
        int uid = PassportApi.currentUser(mStore, request).optInt("id");
        JSONObject store = mStore.find("stores", "uid", uid);
        if (store == null) {
            throw new ApiServer.ApiError(403, "你还没有店铺");
        }
        return store;
    }

    private JSONObject storeOrderOf(Request request) {
        JSONObject store = ownStore(request);
        JSONObject order = mStore.find("orders", "id", request.require("orderSn"));
        if (order == null || order.optInt("StoreId") != store.optInt("id")) {
            throw new ApiServer.ApiError(404, "订单不存在");
        }
        return order;
    }

    private JSONObject payInfo(JSONObject order, int payType) throws JSONException {
        String sn = order.getString("id");
        String params = payType == 1
                ? new JSONObject().put("appid", "wx-stand-in").put("partnerid", "store").put("prepayid", "prepay" + sn)
                        .put("noncestr", sn).put("timestamp", String.valueOf(order.getLong("createTime") / 1000))
                        .put("package", "Sign=WXPay").put("sign", sn).toString()
                : "out_trade_no=\"" + sn + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", amount(order)) + "\"";
        return new JSONObject().put("orderSn", sn).put("payType", payType).put("params", params);
    }

    private static double amount(JSONObject order) throws JSONException {
        double amount = 0;
        JSONArray goods = order.getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            amount += goods.getJSONObject(i).optDouble("DealPrice") * goods.getJSONObject(i).optInt("GoodsNum");
        }
        return amount;
    }

    private JSONObject storeItem(JSONObject order) throws JSONException {
        JSONObject store = mStore.find("stores", "id", order.opt("StoreId"));
        long left = order.optLong("createTime") + PAY_TIME_MS - System.currentTimeMillis();
        return new JSONObject().put("OrderSn", order.getInt("id")).put("StoreId", order.optInt("StoreId"))
                .put("StoreName", store == null ? "" : store.optString("Title")).put("OrderStatus", order.getInt("OrderStatus"))
                .put("RemainTime", order.getInt("OrderStatus") == 10 ? Math.max(0, left / 1000) : 0)
                .put("SubAmount", amount(order)).put("ShippingFee", order.optDouble("ShippingFee", 0))
                .put("PayType", order.optInt("PayType", 1)).put("Consignee", order.optString("Consignee"))
                .put("Mobile", order.optString("Mobile")).put("Address", order.optString("Address"))
                .put("ShippingInfo", order.optString("ShippingInfo")).put("OrderTime", time(order)).put("Goods", order.getJSONArray("goods"));
    }

    private JSONObject storeOrder(JSONObject order) throws JSONException {
        JSONObject buyer = mStore.find("users", "id", order.opt("uid"));
        JSONObject store = mStore.find("stores", "id", order.opt("StoreId"));
        return new JSONObject().put("OrderSn", order.getInt("id")).put("UserId", order.optInt("uid"))
                .put("OrderStatus", order.getString("OrderStatus")).put("ConsigneeUserId", order.optInt("uid"))
                .put("ConsigneeNickName", buyer == null ? "" : buyer.optString("userName"))
                .put("LogisticsCode", order.optString("LogisticsCode")).put("StoreId", order.optInt("StoreId"))
                .put("StoreName", store == null ? "" : store.optString("Title")).put("ShippingFee", order.optDouble("ShippingFee", 0))
                .put("SubAmount", amount(order)).put("Consignee", order.optString("Consignee")).put("Address", order.optString("Address"))
                .put("Mobile", order.optString("Mobile")).put("OrderTime", time(order))
                .put("OrderType", "1".equals(order.optString("ShippingType")) ? "快递" : "同城配送")
                .put("ShippingType", order.optString("ShippingType")).put("ShippingInfo", order.optString("ShippingInfo"))
                .put("Goods", order.getJSONArray("goods"));
    }

    private static String time(JSONObject order) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(order.optLong("createTime")));
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double distance(JSONObject goods, double lat, double lng) {
        double dLat = goods.optDouble("Latitude", 0) - lat;
        double dLng = goods.optDouble("Longitude", 0) - lng;
        return dLat * dLat + dLng * dLng;
    }
}
