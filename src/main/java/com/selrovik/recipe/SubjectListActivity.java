/*
 * Loads one subject from the subject API by its id: parseItems caches the subject object and the
 * cart total from each response, and onDataLoaded then writes the title, the intro header and the
 * cart count. The intro sits as a non-selectable list header, and a separate "not found" text
 * becomes the list's empty view after a load. Tapping a goods row opens its detail screen, and the
 * cached subject also feeds the share item.
 */
package com.selrovik.recipe;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.subject.SubjectsBaseActivity;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.GoodsSearchResultItemLayout;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;

/**
 * A subject's list of goods. Extra: "id". The subject's intro heads its goods, each of which can
 * be put in the cart; the cart button shows how many the cart holds.
 */
public class SubjectListActivity extends SubjectsBaseActivity {
    private DataListAdapter<GoodsSearchResultItem> mAdapter;
    private TextView mIntroView;
    private TextView mEmptyView;
    /**
     * Null until a response holding "Subject" arrives; onDataLoaded and getShareItem both check
     * for that.
     */
    private JSONObject mSubject;
    private int mCartTotal;

    @Override
    public void initView() {
        final CartManager cartManager = new CartManager(this);
        listView = new ListView(this);
        // Added as a header with isSelectable false, so the intro does not act as a goods row.
        mIntroView = (TextView) getLayoutInflater().inflate(R.layout.subject_intro, listView, false);
        listView.addHeaderView(mIntroView, null, false);
        mEmptyView = (TextView) getLayoutInflater().inflate(R.layout.subject_intro, mContainerView, false);
        mEmptyView.setText(R.string.subject_not_found);
        // Hidden until a load finishes and it is set as the empty view.
        mEmptyView.setVisibility(View.GONE);
        mContainerView.addView(listView);
        mContainerView.addView(mEmptyView);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(getIntent().getStringExtra("id")));
        mAdapter = new DataListAdapter<GoodsSearchResultItem>(this, UrlConfig.subjectUrl(), params, 0) {
            @Override
            protected Collection<GoodsSearchResultItem> parseItems(JSONObject json) {
                // Cached here from the raw response so onDataLoaded, which gets only the parsed
                // results, can fill the title, intro and cart count.
                mSubject = json.optJSONObject("Subject");
                mCartTotal = json.optInt("CartTotalNum");
                return super.parseItems(json);
            }

            @Override
            public View createView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(SubjectListActivity.this).inflate(R.layout.adapter_goods_search_item, parent, false);
            }

            @Override
            public void bindView(View view, GoodsSearchResultItem item, int position, boolean scrolling) {
                ((GoodsSearchResultItemLayout) view).setmShoppingCartData(cartManager);
                ((GoodsSearchResultItemLayout) view).bindData(getDataList(), position, scrolling);
            }

            @Override
            public void onDataLoaded(DataListResults<GoodsSearchResultItem> results, boolean refresh) {
                super.onDataLoaded(results, refresh);
                if (mSubject != null) {
                    setTitle(mSubject.optString("Title"));
                    mIntroView.setText(mSubject.optString("Intro"));
                }
                // Refreshed on every load from the latest CartTotalNum, which optInt reads as 0
                // when absent.
                setShoopingCartNum(mCartTotal);
                // Set only after a load, so the "not found" text cannot show while the first page
                // is still loading.
                listView.setEmptyView(mEmptyView);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Header rows count in ListView positions, so the single intro header is
                // subtracted: position 1 is item 0.
                bundle.putInt("id", mAdapter.getItem(position - listView.getHeaderViewsCount()).getGoodsId());
                IntentUtil.redirect(SubjectListActivity.this, GoodsDetailActivity.class, false, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter.load(true);
    }

    @Override
    protected ShareItem getShareItem() {
        // Before the subject loads there is nothing to share.
        if (mSubject == null) {
            return null;
        }
        ShareItem item = new ShareItem(Uri.parse(mSubject.optString("ShareUrl")));
        item.setTitle(mSubject.optString("Title"));
        item.setDescription(mSubject.optString("Intro"));
        item.setImageUrl(mSubject.optString("ImgUrl"));
        item.setShareUrl(mSubject.optString("ShareUrl"));
        return item;
    }
}
