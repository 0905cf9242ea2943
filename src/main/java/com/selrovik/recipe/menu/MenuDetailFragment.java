/*
 * Builds a menu's detail page. It asks the "menu.detail.get" API for the menu named by the "mid"
 * argument and flattens the answer into an ordered list of row objects, each of which binds its
 * own view. MenuAdapter picks each row's layout from its class through UiMenuTypeUtil. After every
 * successful load the fragment reports the menu and the comment count to the listeners the
 * activity set. It reloads when onMenuChanged is called, and a back press closes the video overlay
 * when it is showing.
 */
package com.selrovik.recipe.menu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.menu.data.CommentData;
import com.selrovik.recipe.menu.data.CommentTitle;
import com.selrovik.recipe.menu.data.MenuData;
import com.selrovik.recipe.menu.data.MenuDetailData;
import com.selrovik.recipe.menu.data.MenuTitleData;
import com.selrovik.recipe.menu.data.MenuTopData;
import com.selrovik.recipe.menu.data.MenuUserData;
import com.selrovik.recipe.menu.data.RecipeComment;
import com.selrovik.recipe.menu.data.RecipeCommentFooter;
import com.selrovik.recipe.menu.data.RecipeCommentTitle;
import com.selrovik.recipe.menu.data.RecipeData;
import com.selrovik.recipe.menu.data.RecipeTitle;
import com.selrovik.recipe.menu.data.RelativeMenuData;
import com.selrovik.recipe.menu.data.UserData;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.widget.RowsAdapter;
import com.selrovik.recipe.widget.OverlayVideoFrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A menu's page, by its "mid": the header pager with the owner's edit bar, title, author, recipes,
 * the author's other menus, the recipes' authors, the comments on the recipes and the menu's own
 * comments.
 */
public class MenuDetailFragment extends BaseMenuFragment {
    /**
     * The API action passed to HopRequestApi. It is package-visible, so other classes in this
     * package can name it.
     */
    static final String MENU_DETAIL = "menu.detail.get";

    private RecyclerView mListView;
    private OverlayVideoFrameLayout mOverlayLayout;
    /**
     * One adapter lives as long as the fragment. Each load replaces all of its rows through
     * setRows rather than adding to them.
     */
    private final MenuAdapter mAdapter = new MenuAdapter();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_detail, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListView = findViewById(R.id.menu_list);
        mOverlayLayout = findViewById(R.id.menu_overlay);
        // The layout manager is set before the adapter, so the list can lay out rows as soon as it
        // has any.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        loadMenu();
    }

    @Override
    public void onMenuChanged() {
        loadMenu();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the overlay is visible. Clicking the overlay's own close
        // button reuses its closing logic, so the two paths cannot differ.
        if (mOverlayLayout.getVisibility() == View.VISIBLE) {
            mOverlayLayout.findViewById(R.id.overlay_close).performClick();
            return true;
        }
        return false;
    }

    private void loadMenu() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing arguments bundle or a missing "mid" sends an empty string rather than null.
        params.put("mid", getArguments() == null ? "" : getArguments().getString("mid", ""));
        HopRequestApi.request(getActivity(), MENU_DETAIL, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The answer can arrive after the fragment has left its activity. getActivity is
                // then null, and the result is dropped so no views or toasts are touched.
                if (getActivity() != null) {
                    showMenu(result);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (getActivity() != null) {
                    showToastNotRepeat(message, 0);
                }
            }
        });
    }

    private void showMenu(JSONObject result) {
        // If "menu" is missing or does not parse, the method returns early. The old rows stay on
        // screen and neither listener is called.
        MenuDetailData menu = JsonUtil.jsonStringToObject(result.optString("menu"), MenuDetailData.class);
        if (menu == null) {
            return;
        }
        // The row order is fixed: pager header, title, author, recipe header with one row per
        // recipe, related menus, recipe authors, the recipe-comment block, then the menu's comment
        // header and comments.
        List<MenuData> rows = new ArrayList<MenuData>();
        MenuTopData top = new MenuTopData();
        top.mMenuDetailData = menu;
        top.setOverlayVideoFrameLayout(mOverlayLayout);
        rows.add(top);
        MenuTitleData title = new MenuTitleData();
        title.title = menu.title;
        title.desc = menu.desc;
        rows.add(title);
        UserData author = new UserData();
        author.user = menu.user;
        rows.add(author);

        RecipeTitle recipeTitle = new RecipeTitle();
        // The recipe header counts the recipes in this response, not a total given by the server.
        recipeTitle.total = menu.recipes.size();
        rows.add(recipeTitle);
        for (MenuDetailData.Recipe recipe : menu.recipes) {
            RecipeData row = new RecipeData();
            row.recipe = recipe;
            rows.add(row);
        }

        RelativeMenuData relatedMenus = new RelativeMenuData();
        // Missing keys default to "[]" so they parse as empty lists. The related-menus and
        // recipe-author sections are left out entirely when their list is null or empty.
        relatedMenus.menus = JsonUtil.jsonArrayStringToList(result.optString("relatedMenus", "[]"), RelativeMenuData.Menu.class);
        if (relatedMenus.menus != null && !relatedMenus.menus.isEmpty()) {
            rows.add(relatedMenus);
        }
        MenuUserData recipeUsers = new MenuUserData();
        recipeUsers.users = JsonUtil.jsonArrayStringToList(result.optString("recipeUsers", "[]"), User.class);
        if (recipeUsers.users != null && !recipeUsers.users.isEmpty()) {
            rows.add(recipeUsers);
        }

        // The recipe-comment header shows the server's count, and a footer covers the comments not
        // sent. For example, a count of 12 with 3 comments sent adds a footer with more = 9. With
        // 3 of 3 sent there is no footer.
        List<RecipeComment> recipeComments = JsonUtil.jsonArrayStringToList(result.optString("recipeComments", "[]"), RecipeComment.class);
        int recipeCommentCount = result.optInt("recipeCommentCount");
        if (recipeComments != null && !recipeComments.isEmpty()) {
            RecipeCommentTitle recipeCommentTitle = new RecipeCommentTitle();
            recipeCommentTitle.total = recipeCommentCount;
            rows.add(recipeCommentTitle);
            rows.addAll(recipeComments);
            if (recipeCommentCount > recipeComments.size()) {
                RecipeCommentFooter footer = new RecipeCommentFooter();
                footer.more = recipeCommentCount - recipeComments.size();
                rows.add(footer);
            }
        }

        // Unlike the sections above, the menu's comment header is always added, even with no
        // comments. optInt gives 0 when the count is missing, and that count also goes to the
        // subtitle.
        int commentCount = result.optInt("commentCount");
        CommentTitle commentTitle = new CommentTitle();
        commentTitle.total = commentCount;
        rows.add(commentTitle);
        List<CommentData> comments = JsonUtil.jsonArrayStringToList(result.optString("comments", "[]"), CommentData.class);
        if (comments != null) {
            rows.addAll(comments);
        }
        mAdapter.setRows(rows);

        // The listeners are told only after the rows are set. Through the activity they set the
        // title and the comment subtitle.
        if (listener != null) {
            listener.onMenuLoaded(menu);
        }
        if (mOnTotalCountChangedListener != null) {
            mOnTotalCountChangedListener.onTotalCountChanged(commentCount);
        }
    }

    /**
     * The layout is chosen from the row's class, and binding is left to the row. The adapter
     * position is passed in showData's second argument, and false in its third.
     */
    private static class MenuAdapter extends RowsAdapter<MenuData> {
        @Override
        protected int getLayout(MenuData row) {
            return UiMenuTypeUtil.getUiType(row.getClass()).layoutRes;
        }

        @Override
        protected void bind(MenuData row, View view, int position) {
            row.showData(view, position, false);
        }
    }
}
