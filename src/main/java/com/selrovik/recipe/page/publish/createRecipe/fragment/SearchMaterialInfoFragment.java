/*
 * Lists the user's material search history for one type and lets them reuse, delete or clear it.
 * onInitViewData binds a MaterialAdapter to mData, marks the tag ids passed to newInstance as
 * selected, and loads the history with getData, which pull-to-refresh and clear-all also call. A
 * tapped tag's name is passed to the registered OnItemClickListener, and a tapped entry opens
 * AddFoodActivity through the host activity. The close icon deletes one entry on the server and
 * drops it locally once the server confirms.
 */
package com.selrovik.recipe.page.publish.createRecipe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.api.ApiStringCallback;
import com.selrovik.api.ApiObjectCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.mine.myrecipe.adapter.MaterialAdapter;
import com.selrovik.recipe.page.mine.myrecipe.widget.FlowTagLayout;
import com.selrovik.recipe.page.mine.myrecipe.widget.TagItem;
import com.selrovik.recipe.page.publish.createRecipe.AddFoodActivity;
import com.selrovik.recipe.page.publish.createRecipe.activity.SearchMaterialActivity;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMaterialInfoFragment extends RootFragment {

    private SearchRecipeModel mSearchRecipeModel;

    /**
     * Replaced wholesale by each successful history load; single deletes remove from it in place.
     */
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData = new ArrayList<>();

    private OnItemClickListener mListener;

    private MaterialAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private DialogUtil.RecipeDialog mDialog;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recipe_info, container, false);
    }

    /**
     * The cast requires tagIds to be an ArrayList or null at runtime; any other List
     * implementation throws ClassCastException.
     */
    public static SearchMaterialInfoFragment newInstance(String rid, String type,List<String> tagIds) {
        SearchMaterialInfoFragment fragment = new SearchMaterialInfoFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("type", type);
        args.putStringArrayList("tagIdList",(ArrayList<String>) tagIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSearchRecipeModel = SearchRecipeModel.getInstance();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycleview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MaterialAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        // Selected tags are read from the arguments set in newInstance, not from the host
        // activity.
        mAdapter.setSelectedTags(getArguments().getStringArrayList("tagIdList"));
        getData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mAdapter.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // The tag's name is forwarded only when a listener is set and the history is
                // non-empty; the name comes from the tag layout's own adapter at the clicked
                // position.
                if (mListener != null && mData != null && mData.size()>0){
                    mListener.onClick(((TagItem)parent.getAdapter().getItem(position)).getName());
                }
            }
        });
        mAdapter.setOnItemClickListener(new MaterialAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_mat_root:
                        Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                        intent.putExtra("rid", getArguments().getString("rid"));
                        intent.putExtra("type", getArguments().getString("type"));
                        // Uses the entry's mid as the food id, with request code 200 going to the
                        // host activity.
                        intent.putExtra("foodid",mData.get(position).getData().getMid());
                        intent.putExtra("name",mData.get(position).getAttr().getStr1());
                        // The energy extra is sent only when a nonzero calorie value is present,
                        // built from calorie, 卡/, measure and g; for example, calorie 52 with
                        // measure 100 gives 52卡/100g.
                        if (mData.get(position).getData() != null && mData.get(position).getData().getData() != null && mData.get(position).getData().getData().getNutritions() != null && mData.get(position).getData().getData().getNutritions().getCalorie() != 0) {
                            intent.putExtra("eneryg", mData.get(position).getData().getData().getNutritions().getCalorie() + "卡/" + mData.get(position).getData().getData().getNutritions().getMeasure() + "g");
                        }
                        intent.putExtra("photoUrl",mData.get(position).getAttr().getImg1());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivityForResult(intent, 200);
                        break;
                    case R.id.iv_close:
                        toClearHistory(position);
                        break;
                    case R.id.tv_clear_all:
                        toClearAllSearchHistory();
                        break;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void toClearAllSearchHistory() {
        Map<String,String> map = new HashMap<>();
        // Deletes every history entry of the host activity's type, then reloads the whole list;
        // the host must be a SearchMaterialActivity, and failures are ignored.
        map.put("material_type",((SearchMaterialActivity)getActivity()).getType());
        mSearchRecipeModel.deleteHistory(map, new ApiStringCallback() {
            @Override
            public void onSuccess(String object, boolean isCache) {
                super.onSuccess(object, isCache);
                getData();
            }

            @Override
            public void onFailure(int statusCode, String des) {

            }
        });
    }

    /**
     * Entries without a name are skipped. The entry tapped is the one removed once the server
     * confirms.
     */
    private void toClearHistory(final int position) {
        // The bean is captured here and later removed by object rather than by index, because the
        // list can change before the server replies.
        final SearchRecipeModel.RecipeInfo.ListBeanX bean = mData.get(position);
        if (bean == null || bean.getAttr() == null || TextUtils.isEmpty(bean.getAttr().getStr1())) return;

        Map<String, String> map = new HashMap<>();
        map.put("material_id",bean.getData().getMid());
        map.put("material_type",getArguments().getString("type"));
        mSearchRecipeModel.deleteHistory(map, new ApiStringCallback() {
            @Override
            public void onSuccess(String object, boolean isCache) {
                super.onSuccess(object, isCache);
                mData.remove(bean);
                mAdapter.updateData(mData);
            }

            @Override
            public void onFailure(int statusCode, String des) {

            }
        });
    }

    /**
     * Fetches history for the fragment's type. A null response keeps the current list, and the
     * refresh indicator stops on both success and failure.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", getArguments().getString("type"));
        mSearchRecipeModel.getHistory(map, new ApiObjectCallback<SearchRecipeModel.RecipeInfo>() {
            @Override
            public void onSuccess(SearchRecipeModel.RecipeInfo object, boolean isCache) {
                super.onSuccess(object, isCache);
                mSwipeRefreshLayout.setRefreshing(false);
                if (object != null) {
                    // The adapter receives the new list reference, and a null list is passed
                    // straight to updateData.
                    mData = object.getList();
                    mAdapter.updateData(mData);
                }
            }

            @Override
            public void onFailure(int statusCode, String des) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    /**
     * Implemented by the host to act on the name of a tapped history tag.
     */
    public interface OnItemClickListener{
        void onClick(String detailName);
    }
}
