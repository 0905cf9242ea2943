/*
 * Shows a refreshable page with header modules above a paged item list, a title bar that fades in
 * as the list scrolls, a share button and two buttons for posting photos or videos. onLoadData
 * installs a refresh listener and fires it at once. Each refresh calls loadHeaderData, which
 * requests the page by id, turns every module into header rows via getHeaders, sets up sharing
 * from the first module in initShare, stores an activeId from the second module and then reloads
 * the list. ShineAdapter parses the list pages as shine items and starts playback 500 ms after
 * each load.
 */
package com.selrovik.recipe.vms.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.aanewpage.ReleaseMomentActivity;
import com.selrovik.recipe.aanewpage.recipeselect.bean.ItemEvent;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.menu.data.ShineMenuDataFactory;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.ScreenUtil;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.vms.CommonResult;
import com.selrovik.recipe.vms.DataSetAdapter;
import com.selrovik.recipe.vms.DataSetItemWrapper;
import com.selrovik.recipe.vms.DataSetListAdapter;
import com.selrovik.recipe.vms.DataSetResponse;
import com.selrovik.recipe.vms.DataSetResponseUiTypeUtil;
import com.selrovik.recipe.vms.ui.home.data.ShineItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTasteFragment extends BaseRecyclerVideoFragment {
    @BindView(R.id.back)
    View back;
    /**
     * Title bar height in pixels: 44dp, plus the status bar height on API 21 and up. The scroll
     * fade also subtracts it from the screen width.
     */
    private int heightTop;
    private boolean isBackButtonVisible;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivOrder)
    ImageView ivOrder;
    @BindView(R.id.llPhoto)
    View llPhoto;
    @BindView(R.id.llVideo)
    View llVideo;
    private ShineAdapter mAdapter;
    private ShareUtil mShareUtil;
    @BindView(R.id.space)
    Space mSpace;
    @BindView(R.id.orderFood)
    View orderFood;
    /**
     * Running sum of vertical scroll deltas (dy), despite the X in its name; it drives the title
     * bar alpha.
     */
    private int overallXScroll = 0;
    @BindView(R.id.titleBarLayout)
    View titleBarLayout;
    @BindView(R.id.tvTitleBarName)
    TextView tvTitleBarName;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_title_frame_list_layout, parent, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as false, which leaves the back button hidden.
            this.isBackButtonVisible = bundle.getBoolean("enable");
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // INVISIBLE rather than GONE keeps the back button's space in the title bar.
        if (this.isBackButtonVisible) {
            this.back.setVisibility(View.VISIBLE);
        } else {
            this.back.setVisibility(View.INVISIBLE);
        }
        ViewGroup.LayoutParams params = this.ivOrder.getLayoutParams();
        // Both changes go to the same LayoutParams object, making the share icon 16dp square.
        this.ivOrder.getLayoutParams().width = PhoneInfoUtil.dip2px(getActivity(), 16.0f);
        params.height = PhoneInfoUtil.dip2px(getActivity(), 16.0f);
        this.ivOrder.setImageResource(R.drawable.icon_share_white);
        // The bar starts fully transparent over a white background; the scroll listener raises its
        // alpha, so the white shows only as the list scrolls.
        this.titleBarLayout.setAlpha(0.0f);
        this.titleBarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        // The share button stays hidden until initShare finds data to share.
        this.orderFood.setVisibility(View.INVISIBLE);
        this.tvTitleBarName.setTextColor(getResources().getColor(R.color.white));
        // From API 21 the Space is stretched to the status bar height so the title content sits
        // below the status bar, and heightTop grows by the same amount. For example, a 72px status
        // bar plus 44dp at density 3 (132px) gives 204px.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.LayoutParams layoutParams = this.mSpace.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusBarHeight(getActivity());
            this.mSpace.setLayoutParams(layoutParams);
            this.heightTop = ScreenUtil.getStatusBarHeight(getActivity()) + PhoneInfoUtil.dip2px(getActivity(), 44.0f);
        } else {
            this.heightTop = PhoneInfoUtil.dip2px(getActivity(), 44.0f);
        }
        this.titleBarLayout.getLayoutParams().height = this.heightTop;
        this.tvTitleBarName.setFocusableInTouchMode(true);
        this.tvTitleBarName.requestFocus();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        ((SwipeRefreshLayout) this.mDataListLayout.getListViewParent()).setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(1, PhoneInfoUtil.px2dip(getActivity(), this.heightTop), getResources().getDisplayMetrics()));
        this.mDataListLayout.setRefreshEnabled(true);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is added on every callback. Whenever item 0 is completely visible the sum is
                // reset, so the bar is transparent at the top of the list.
                HomeTasteFragment.this.overallXScroll = HomeTasteFragment.this.overallXScroll + dy;
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    HomeTasteFragment.this.overallXScroll = 0;
                }
                // The title bar fades in while scrolling through the first (screen width - title bar) pixels
                float alpha = 0.0f;
                // For example, with a 1080px screen width and heightTop 204 the range is 876px: a
                // sum of 438 gives alpha 0.5, and anything above 876 gives 1.
                if (HomeTasteFragment.this.overallXScroll <= 0) {
                    alpha = 0.0f;
                } else if (HomeTasteFragment.this.overallXScroll <= 0 || HomeTasteFragment.this.overallXScroll > ScreenUtil.getScreenWidth(HomeTasteFragment.this.getActivity()) - HomeTasteFragment.this.heightTop) {
                    alpha = 1.0f;
                } else {
                    alpha = ((float) HomeTasteFragment.this.overallXScroll) / ((float) (ScreenUtil.getScreenWidth(HomeTasteFragment.this.getActivity()) - HomeTasteFragment.this.heightTop));
                }
                HomeTasteFragment.this.titleBarLayout.setAlpha(alpha);
                // Past half opacity the bar switches to dark back and share icons, dark status bar
                // mode and a black title, then returns. At 0.5 or below it falls through to the
                // white icons.
                if (((double) alpha) > 0.5d) {
                    HomeTasteFragment.this.ivBack.setImageResource(R.drawable.icon_back);
                    HomeTasteFragment.this.ivOrder.setImageResource(R.drawable.icon_share_gray);
                    ((RootActivity) HomeTasteFragment.this.getActivity()).setStatusBarTittleDarkMode();
                    HomeTasteFragment.this.tvTitleBarName.setTextColor(HomeTasteFragment.this.getResources().getColor(R.color.black));
                    return;
                }
                HomeTasteFragment.this.ivBack.setImageResource(R.drawable.icon_white_back);
                HomeTasteFragment.this.ivOrder.setImageResource(R.drawable.icon_share_white);
                if (Build.VERSION.SDK_INT >= 23) {
                    // setSystemUiVisibility replaces the whole flag set, so every system UI flag
                    // other than LAYOUT_FULLSCREEN is cleared on each light-phase scroll callback.
                    HomeTasteFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    HomeTasteFragment.this.tvTitleBarName.setTextColor(HomeTasteFragment.this.getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * headerId is sent as "id" together with a fixed "isMenuExtend" value. The whole success path
     * sits in one try, so any parsing failure is printed and skips the list reload.
     */
    private void loadHeaderData(String headerId) {
        Map<String, String> datas = new HashMap();
        datas.put("id", headerId);
        datas.put("isMenuExtend", "1");
        ApiClient.requestDataSet(getActivity(), datas, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                try {
                    Collection<DataSetItemWrapper> dataSetItemWrappers = HomeTasteFragment.this.getHeaders(obj);
                    HomeTasteFragment.this.initShare(obj);
                    // Headers are replaced rather than appended, so repeated refreshes do not
                    // duplicate them.
                    HomeTasteFragment.this.mAdapter.getHeaderItems().clear();
                    HomeTasteFragment.this.mAdapter.getHeaderItems().addAll(dataSetItemWrappers);
                    HomeTasteFragment.this.mAdapter.notifyHeadersChanged();
                    JSONArray array = obj.optJSONArray("dataset");
                    // activeId needs at least two modules and comes from the first entry of the
                    // second module's own dataset. When it is absent, any activeId put by an
                    // earlier refresh stays in the extra args.
                    if (!ArrayUtil.isEmpty(array) && array.length() > 1) {
                        JSONArray array2 = array.optJSONObject(1).optJSONArray("dataset");
                        if (!ArrayUtil.isEmpty(array2)) {
                            HomeTasteFragment.this.mAdapter.getExtraArgs().put("activeId", array2.optJSONObject(0).optString("activeId"));
                        }
                    }
                    HomeTasteFragment.this.mDataListLayout.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public DataSetAdapter createAdapter() {
        // The adapter starts with an empty extra-args map and is kept in mAdapter, which
        // loadHeaderData and getHeaders rely on.
        Map<String, String> args = new HashMap();
        this.mAdapter = new ShineAdapter(getRecyclerView().getContext(), args);
        return this.mAdapter;
    }

    @Override
    protected void onLoadData(final String headerId) {
        // The listener captures headerId, so every pull-to-refresh reloads headers for the same
        // page; calling onRefresh right after it performs the first load.
        this.mDataListLayout.setOnRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                HomeTasteFragment.this.loadHeaderData(headerId);
            }
        });
        this.mDataListLayout.onRefresh();
    }

    private void initShare(JSONObject obj) {
        // Only the first module is read for sharing. With no modules nothing here runs, and the
        // share button keeps its current visibility.
        if (obj != null && !ArrayUtil.isEmpty(obj.optJSONArray("dataset"))) {
            final CommonResult result = JsonUtil.jsonStringToObject(obj.optJSONArray("dataset").optJSONObject(0).toString(), CommonResult.class);
            // View changes go through runOnUiThread so they run on the main thread whatever thread
            // delivered the callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a first entry in the module's own dataset the share button is hidden
                    // again.
                    if (result == null || ArrayUtil.isEmpty(result.dataset) || result.dataset.get(0) == null) {
                        HomeTasteFragment.this.orderFood.setVisibility(View.INVISIBLE);
                        return;
                    }
                    HomeTasteFragment.this.orderFood.setVisibility(View.VISIBLE);
                    CommonData data = result.dataset.get(0);
                    HomeTasteFragment.this.tvTitleBarName.setText(data.name);
                    // The ShareItem starts from a fixed share endpoint, then takes its title,
                    // description, image and link from the first entry, with video marked off.
                    ShareItem shareItem = new ShareItem(Utility.parseUrl("recipeapp://recipes.example/api/interact/share/post/?message_type=2&message_id=5a7ae437199f55010e67ca52"));
                    shareItem.setTitle(data.name);
                    shareItem.setDescription(data.desc);
                    shareItem.setImageUrl(data.img);
                    shareItem.setShareUrl(data.target);
                    shareItem.setHasVideo(false);
                    HomeTasteFragment.this.mShareUtil = new ShareUtil(HomeTasteFragment.this.getActivity(), shareItem);
                    // A new listener replaces the old one on each refresh, so a tap shares the
                    // latest data.
                    HomeTasteFragment.this.orderFood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HomeTasteFragment.this.mShareUtil != null) {
                                HomeTasteFragment.this.mShareUtil.share2(SiteType.ALL);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Each non-null module is matched to a response class by its module code, read through the
     * adapter so the "2018" prefix is stripped, then deserialized into that class and expanded
     * with parseData. Modules with an unregistered code are skipped, and the result keeps server
     * order.
     */
    private Collection<DataSetItemWrapper> getHeaders(JSONObject obj) {
        Collection<DataSetItemWrapper> items = new ArrayList();
        JSONArray ja = obj.optJSONArray("dataset");
        if (!ArrayUtil.isEmpty(ja)) {
            for (int i = 0; i < ja.length(); i++) {
                if (!ja.isNull(i)) {
                    JSONObject dataSetObj = ja.optJSONObject(i);
                    String uiType = this.mAdapter.getModuleCode(dataSetObj);
                    DataSetResponseUiTypeUtil.DataSetResponseType dsrt = DataSetResponseUiTypeUtil.getResponseType(uiType);
                    if (dsrt != null) {
                        Collection<DataSetItemWrapper> subItems = ((DataSetResponse) JsonUtil.jsonStringToObject(dataSetObj.toString(), dsrt.clazz)).parseData(uiType, dataSetObj, this.mAdapter);
                        if (!ArrayUtil.isEmpty(subItems)) {
                            items.addAll(subItems);
                        }
                    }
                }
            }
        }
        return items;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity rather than popping a fragment.
                HomeTasteFragment.this.getActivity().finish();
            }
        });
        // Both posting buttons hand ReleaseMomentActivity the same fixed event id and title; only
        // release_type differs, 3 for video and 1 for photo.
        ItemEvent event = new ItemEvent();
        event.mid = "12ced2cf00050000000016d2";
        event.title = "家乡味道";
        Bundle bundleVideo = new Bundle();
        bundleVideo.putInt("release_type", 3);
        bundleVideo.putSerializable("data", event);
        OpenUrlUtil.attachToOpenClass(this.llVideo, ReleaseMomentActivity.class, bundleVideo, true);
        Bundle bundlePhoto = new Bundle();
        bundlePhoto.putInt("release_type", 1);
        bundlePhoto.putSerializable("data", event);
        OpenUrlUtil.attachToOpenClass(this.llPhoto, ReleaseMomentActivity.class, bundlePhoto, true);
    }

    /**
     * List adapter for the paged items: its requests use the SHINE_LIST action, and every row is
     * parsed as a shine item whatever its module.
     */
    private class ShineAdapter extends DataSetListAdapter {
        public ShineAdapter(Context context, Map<String, String> extraArgs) {
            super(context, extraArgs);
            setAction(HopRequest.HopRequestConfig.SHINE_LIST.getAction());
        }

        @Override
        public CommonPopupWidget.ItemLayoutConfig getViewConfig() {
            // A new layout config object is returned on every call.
            return new ShineMenuDataFactory();
        }

        @Override
        public String getModuleCode(JSONObject obj) {
            // An entry without a "module" object has no code. For example, "2018abc" becomes "abc"
            // and "2018" becomes "".
            String code = obj.optJSONObject("module") == null ? null : JsonUtil.jsonStringToObject(obj.optJSONObject("module").toString(), Module.class).code;
            // Module codes may carry a "2018" prefix that is stripped off
            if (code == null || !code.startsWith("2018")) {
                return code;
            }
            return code.substring(4, code.length());
        }

        @Override
        public void applyUiType(DataSetItem item, String uiType) {
            super.applyUiType(item, uiType);
            // Only ShineItem rows are remapped: styles 1 and 2 pick their own layouts, while any
            // other style and a missing mlInfo both fall back to shineItem3. Other items keep the
            // type the base class set.
            if (item instanceof ShineItem) {
                ShineItem shineItem = (ShineItem) item;
                if (shineItem.mlInfo != null) {
                    switch (shineItem.mlInfo.style) {
                        case 1:
                            item.uiType = "shineItem1";
                            return;
                        case 2:
                            item.uiType = "shineItem2";
                            return;
                        case 3:
                            item.uiType = "shineItem3";
                            return;
                        default:
                            item.uiType = "shineItem3";
                            return;
                    }
                }
                item.uiType = "shineItem3";
            }
        }

        @Override
        protected Collection<DataSetItemWrapper> parseItems(@NonNull JSONObject dataObj) {
            // Unlike getHeaders, the type is fixed to "shineItem" rather than read from each
            // entry's module. An exception stops the loop but still returns the items gathered so
            // far.
            Collection<DataSetItemWrapper> items = new ArrayList();
            try {
                JSONArray ja = dataObj.optJSONArray("dataset");
                if (!ArrayUtil.isEmpty(ja)) {
                    for (int i = 0; i < ja.length(); i++) {
                        if (!ja.isNull(i)) {
                            JSONObject dataSetObj = ja.optJSONObject(i);
                            DataSetResponseUiTypeUtil.DataSetResponseType dsrt = DataSetResponseUiTypeUtil.getResponseType("shineItem");
                            if (dsrt != null) {
                                Collection<DataSetItemWrapper> subItems = ((DataSetResponse) JsonUtil.jsonStringToObject(dataSetObj.toString(), dsrt.clazz)).parseData("shineItem", dataSetObj, this);
                                if (!ArrayUtil.isEmpty(subItems)) {
                                    items.addAll(subItems);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        public void onResultsLoaded(DataListResults<DataSetItemWrapper> results, boolean isRefresh) {
            super.onResultsLoaded(results, isRefresh);
            // new Handler() binds to the calling thread's looper. play runs 500 ms after every
            // load, first page or later, since isRefresh is not checked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeTasteFragment.this.play();
                }
            }, 500);
        }
    }
}
