/*
 * Shows a user's photos as a vertical list loaded 20 at a time from the user photo URL, keyed by
 * "userId". onCreate registers a local broadcast receiver for "action_photo_detail_delete", and
 * onDestroy unregisters it. View setup follows the same steps as the feed fragment: cast the
 * content view, configure the list, create the adapter, start the load. A delete broadcast removes
 * the matching photo from the adapter's list and refreshes it. Each item shows its time only when
 * that time differs from the previous item's, and tapping an item opens the large-photo slider
 * over the whole loaded list.
 */
package com.selrovik.recipe.page.zone.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.ListItemConverter;
import com.selrovik.recipe.photo.LargePhotoInfoSlideAcitivty;
import com.selrovik.recipe.photo.PhotoV5;
import com.selrovik.recipe.widget.MyHomePhotoV5ItemLayout;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ZonePhotoFragment extends ZoneOldFragment {


    private DataRecycledLayout mDataListLayout;
    private MyHomePhotoV5ItemLayout mHeadLayout;

    /**
     * Kept in a field so the broadcast receiver can reach the data list; it is assigned in
     * onInitViewData.
     */
    private PhotoAdapter mAdapter;

    private BroadcastReceiver mPhotoDeleteReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Registered once per fragment instance, not per view, so the receiver lives across view
        // re-creation until onDestroy.
        initPhotoDeleteReceiver();
    }

    private void initPhotoDeleteReceiver() {
        mPhotoDeleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String photoId = intent.getStringExtra("id");
                    List<PhotoV5> dataList = mAdapter.getDataList();
                    // List.remove uses equals, so an item is removed only if PhotoV5's equals
                    // treats this probe, which has only Id set, as equal to it.
                    PhotoV5 photo = new PhotoV5();
                    try {
                        // A missing or non-numeric id throws NumberFormatException, which is
                        // caught and logged, and the list stays unchanged.
                        photo.Id = Integer.parseInt(photoId);
                        if (dataList.remove(photo)) {
                            mAdapter.notifyDataChanged();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_photo_detail_delete");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPhotoDeleteReceiver, filter);
    }

    public void onNewIntent() {
        // mDataListLayout is null until onFindViews has run, and in that case nothing is reloaded.
        if (mDataListLayout != null)
            mDataListLayout.reload();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_recycled_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        mDataListLayout = (DataRecycledLayout) mContentView;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView recycledView = mDataListLayout.getRecycledView();
        recycledView.setLayoutManager(layoutManager);
        recycledView.setHasFixedSize(true);
        recycledView.setItemViewCacheSize(0);

        mDataListLayout.setRefreshEnabled(false);

        HashMap<String,String> params = new HashMap<>();
        // This endpoint takes the id under "userId", whereas the feed uses "v_uid".
        params.put("userId",String.valueOf(getUserIntId()));
        mAdapter = new PhotoAdapter(params);
        mDataListLayout.setAdapter(mAdapter);

        final boolean isLoginUser = isLoginUser();
        mDataListLayout.setNoDataImage(isLoginUser ? R.drawable.nodata_my_photo : R.drawable.nodata_other_photo, 0);

        mDataListLayout.startLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter along with the view; a fresh PhotoAdapter is built if the view is
        // created again.
        mDataListLayout.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPhotoDeleteReceiver);
        super.onDestroy();

    }

    private class PhotoAdapter extends CommonPopupWidget<PhotoV5>{
        public PhotoAdapter(HashMap<String, String> params) {
            super(AppConfig.getUserPhotoListUrl(), params);
            ListItemConverter listItemConverter = new ListItemConverter();
            // Photos are requested 20 per page.
            listItemConverter.setPageSize(20);
            setListItemConverter(listItemConverter);
        }

        @Override
        public View createDataItemView(ViewGroup parent, int viewType) {
            return getLayoutInflater(null).inflate(R.layout.photo_v5_item, parent, false);
        }

        @Override
        public void showData(View itemView, PhotoV5 data, final int position, boolean payloads) {
            MyHomePhotoV5ItemLayout photoItem = (MyHomePhotoV5ItemLayout) itemView;

            // The check image is always hidden in this list.
            photoItem.setCheckImgVisible(false);

            // the time is shown only where it differs from the previous item's
            if (position == 0) {
                photoItem.setData(data, true);
            } else if (data.FormatTime.equals(((PhotoV5) getDataList().get(position - 1)).FormatTime)) {
                photoItem.setData(data, false);
            } else {
                photoItem.setData(data, true);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the item was bound, and the item is read
                    // from the list at click time.
                    PhotoV5 photoV5 = getDataList().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(photoV5.Id));
                    // Passes the loaded list, whether more pages remain (!isLastPage()), the
                    // tapped position and the viewed user's id.
                    LargePhotoInfoSlideAcitivty.showActivity(getActivity(), getDataList(), !isLastPage(), position, 0, getUserIntId(), true);
                }
            });
        }

        @Nullable
        @Override
        protected Collection<PhotoV5> parseData(@NonNull JSONObject data) {
            Collection<PhotoV5> dataList = null;
            // A missing or empty list value yields null.
            String tags = data.optString(getListKey());
            if(!TextUtils.isEmpty(tags)){
                // getClass() is PhotoAdapter, whose generic superclass is
                // CommonPopupWidget<PhotoV5>, so type argument 0 is PhotoV5 and the array is
                // parsed into PhotoV5 items.
                dataList = JsonUtil.jsonArrayStringToList(tags,((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            }
            return dataList;
        }
    }
}
