/*
 * Shows the signed-in user's own recipes as a tabbed pager. When the view is set up it
 * asynchronously requests the user's recipe tag groups, then setData builds one page per group,
 * each a MyRecipeListFragment that receives its FilterData as the "data" argument. The first
 * group's cntRecipe decides between the empty state, which offers a new-recipe button, and the
 * list, and also whether the search entry is shown. The publish and batch-edit screens are both
 * started with request code 0x01, and returning from either re-requests the tags and rebuilds the
 * pager so the groups and counts are current.
 */
package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.ViewPagerCompat;
import com.selrovik.recipe.R;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.ingredients.bean.FilterData;
import com.selrovik.recipe.menu.MenuTabItem;
import com.selrovik.recipe.page.HopRequester;
import com.selrovik.recipe.page.mine.view.ActionSearchMoreHeaderView;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.BatchEditRecipeActivity;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.MyRecipeSearchActivity;
import com.selrovik.recipe.page.user.UserManager;
import com.selrovik.recipe.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyRecipeFragment extends RootFragment {
    /**
     * These views are bound from fragment_myrecipe. llList and rlListEmpty are never visible
     * together; setData switches between them.
     */
    @BindView(R.id.my_favorite_header)
    ActionSearchMoreHeaderView mActionSearchMoreHeaderView;
    @BindView(R.id.search_layout)
    FrameLayout mSearch_layout;
    @BindView(R.id.more)
    FrameLayout more;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPagerCompat viewPager;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.llList)
    LinearLayout llList;
    @BindView(R.id.rlListEmpty)
    RelativeLayout rlListEmpty;
    @BindView(R.id.btn_new_recipe)
    Button btn_new_recipe;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myrecipe, container, false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // The header's built-in search layout is hidden. Search goes through tvSearch instead,
        // which setData shows only for more than ten recipes.
        mActionSearchMoreHeaderView.setTitle(getString(R.string.my_recipe));
        mSearch_layout.setVisibility(View.GONE);
        // The request is asynchronous, so the tabs and the list or empty state appear only once
        // the callback reaches setData.
        requestTagsData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The search screen gets the int extra "type" set to 2 and is opened without a
                // request code from this fragment.
                bundle.putInt("type", 2);
                IntentUtil.redirect(getActivity(), MyRecipeSearchActivity.class, false, bundle);
            }
        });
        btn_new_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0x01 is shared with toBatchEdit, and onActivityResult reloads the
                // tags for that code.
                startActivityForResult(new Intent(getActivity(), PublishRecipeActivity.class), 0x01);
            }
        });
        more.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                toBatchEdit();
            }
        });
    }

    /**
     * Sends the user id as "id". On success the "dataset" array is parsed into FilterData and
     * handed to setData. On failure only the base callback runs, so the current views stay as they
     * were.
     */
    private void requestTagsData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", UserManager.getUserId());
        HopRequester.getMyRecipeTags(getActivity(), map, new HopRequester.RecipeApiCallback() {
            @Override
            public void onFailed(int error, String msg) {
                super.onFailed(error, msg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, boolean empty) {
                super.onSuccess(jsonObject, empty);
                List<FilterData> list = JsonUtil.jsonArrayStringToList(jsonObject.optJSONArray("dataset").toString(), FilterData.class);
                setData(list);
            }
        });
    }

    /**
     * The first group's cntRecipe acts as the total. For example, 0 shows the empty state, 7 shows
     * the list without search, and 25 shows the list with search.
     */
    private void setData(List<FilterData> list) {
        List<MenuTabItem> tabItems = new ArrayList<>();
        if (list.get(0).cntRecipe <= 0) {
            llList.setVisibility(View.GONE);
            rlListEmpty.setVisibility(View.VISIBLE);
        }else {
            llList.setVisibility(View.VISIBLE);
            rlListEmpty.setVisibility(View.GONE);
            if(list.get(0).cntRecipe > 10){
                tvSearch.setVisibility(View.VISIBLE);
            }else {
                tvSearch.setVisibility(View.GONE);
            }
            // Several groups each get a visible tab. A single group gets one page and the tab
            // strip is hidden.
            if (list.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                for (FilterData data : list) {
                    MenuTabItem tabItem = new MenuTabItem(data.title, MyRecipeListFragment.class);
                    tabItem.setData(data);
                    tabItems.add(tabItem);
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                MenuTabItem tabItem = new MenuTabItem(list.get(0).title, MyRecipeListFragment.class);
                tabItem.setData(list.get(0));
                tabItems.add(tabItem);
            }

            // A new adapter is made on each call, so a reload replaces every page. The child
            // fragment manager makes the pages belong to this fragment.
            MyRecipePagerAdapter adapter = new MyRecipePagerAdapter(getActivity(), tabItems, getChildFragmentManager());
            viewPager.setAdapter(adapter);
            // Four pages on each side of the current one are kept alive, so with five or fewer
            // groups no page is torn down while swiping.
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setupWithViewPager(viewPager);

            // Utils.setTabLayout gets the same tabItems list through getData. It binds each tab's
            // title with bindTabView and restyles tabs on selection through changeTabStatus.
            Utils.setTabLayout(tabLayout, viewPager, R.layout.recipe_tab_layout, new Utils.OnTabLayoutBuildListener() {
                @Override
                public List<MenuTabItem> getData() {
                    return tabItems;
                }

                @Override
                public void onBindView(View view, Object obj, int position) {
                    bindTabView(view, (MenuTabItem) obj, position);
                }

                @Override
                public void changeTabStatus(View view, boolean selected) {
                    TextView mTvTitle = (TextView) view.findViewById(R.id.tvTitle);

                    // A selected tab is 16sp, orange and fake-bold. An unselected tab is 14sp,
                    // dark grey and regular.
                    if (selected) {
                        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        mTvTitle.setTextColor(Color.parseColor("#ff8400"));
                        mTvTitle.getPaint().setFakeBoldText(true);
                    } else {
                        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mTvTitle.setTextColor(Color.parseColor("#373737"));
                        mTvTitle.getPaint().setFakeBoldText(false);
                    }
                }

                // Every tab starts in the unselected style; changeTabStatus later marks the
                // selected one.
                public void bindTabView(View view, MenuTabItem tabItem, int position) {
                    TextView mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mTvTitle.setTextColor(Color.parseColor("#373737"));
                    mTvTitle.setText(tabItem.getTitle());
                }
            });

        }
    }

    /**
     * Each MenuTabItem becomes a fresh fragment of its class. The item's FilterData is passed as
     * the serializable "data" argument, which MyRecipeListFragment.onInit reads back.
     */
    private class MyRecipePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor replaces this initial empty list with the caller's list, which is the
         * same tabItems list the tab listener uses.
         */
        private List<MenuTabItem> items = new ArrayList<>();
        private Context context;

        public MyRecipePagerAdapter(Context context, List<MenuTabItem> items, FragmentManager fm) {
            super(fm);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            MenuTabItem tabItem = items.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", tabItem.getData());
            // Fragment.instantiate creates the class by name and sets the bundle as its arguments.
            return Fragment.instantiate(context, tabItem.getFragmentClass().getName(), bundle);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getTitle();
        }
    }

    /**
     * Uses the same request code as the publish screen, so coming back from batch editing also
     * reloads the tags.
     */
    private void toBatchEdit(){
        Intent i = new Intent(getActivity(),BatchEditRecipeActivity.class);
        startActivityForResult(i, 0x01);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens for any resultCode, including a cancelled screen, and setData then
        // rebuilds the pager from the fresh data.
        if (requestCode == 0x01) {
            requestTagsData();
        }
    }
}
