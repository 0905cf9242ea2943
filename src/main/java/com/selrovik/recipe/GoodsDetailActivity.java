package com.selrovik.recipe;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.widget.MessageCountView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A goods' page. The extra "id" (int) is the goods' id: its picture, titles, prices, stock, store
 * and comments, and a button that puts one more of it in the cart.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private GoodsSearchResultItem mGoods;
    private CartManager mCartManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mCartManager = new CartManager(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("GoodsId", String.valueOf(getIntent().getIntExtra("id", 0)));
        simpleRequest(UrlConfig.goodsInfoUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                mGoods = status == 200 ? JsonUtil.jsonStringToObject(result.optString("goods"), GoodsSearchResultItem.class) : null;
                findViewById(R.id.goods_empty).setVisibility(mGoods == null ? View.VISIBLE : View.GONE);
                findViewById(R.id.goods_content).setVisibility(mGoods == null ? View.GONE : View.VISIBLE);
                if (mGoods != null) {
                    bind();
                }
            }
        }, false, true);
    }

    private void bind() {
        setTitle(mGoods.getTitle());
        ImageLoaderUtilV2.instance.setImage((ImageView) findViewById(R.id.goods_cover), R.drawable.default_content_image, mGoods.getCoverUrl());
        ((TextView) findViewById(R.id.goods_title)).setText(mGoods.getTitle());
        ((TextView) findViewById(R.id.goods_subtitle)).setText(mGoods.getSubTitle());
        ((TextView) findViewById(R.id.goods_deal_price)).setText(getString(R.string.goods_price, mGoods.getDealPrice()));
        TextView price = (TextView) findViewById(R.id.goods_price);
        price.setText(getString(R.string.raw_price, mGoods.Price));
        price.setVisibility(TextUtils.isEmpty(mGoods.Price) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.goods_stock)).setText(getString(R.string.stock, mGoods.Stock));
        TextView store = (TextView) findViewById(R.id.goods_store);
        store.setText(mGoods.getStoreTitle());
        store.setVisibility(mGoods.getStoreId() == 0 ? View.GONE : View.VISIBLE);
        store.setOnClickListener(this);
        TextView comments = (TextView) findViewById(R.id.goods_comments);
        comments.setText(Html.fromHtml(getString(R.string.more_comments_with_color_num, mGoods.CmtCount)));
        comments.setVisibility(mGoods.CmtCount > 0 ? View.VISIBLE : View.GONE);
        comments.setOnClickListener(this);
        ((MessageCountView) findViewById(R.id.goods_cart_count)).setMessageCount(mGoods.getCartNum());
        findViewById(R.id.goods_add_cart).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.goods_store:
                bundle.putInt("id", mGoods.getStoreId());
                IntentUtil.redirect(this, MyStoreActivity.class, false, bundle);
                break;
            case R.id.goods_comments:
                bundle.putInt("id", mGoods.getGoodsId());
                bundle.putString("comment_url", ApiUrls.getGoodsCommentUrl());
                bundle.putString("type", "1");
                IntentUtil.redirect(this, CommentActivity.class, false, bundle);
                break;
            case R.id.goods_add_cart:
                mCartManager.addToCart(mGoods.getGoodsId(), 1, new CartManager.CartChangeListener() {
                    @Override
                    public boolean onCartChanged(int goodsId, int num, int total) {
                        mGoods.setCartNum(num);
                        ((MessageCountView) findViewById(R.id.goods_cart_count)).setMessageCount(num);
                        return false;
                    }
                });
                break;
        }
    }
}
