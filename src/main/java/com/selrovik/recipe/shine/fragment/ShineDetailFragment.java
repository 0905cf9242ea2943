/*
 * Loads a shine through the shine.detail API, using the "mid" query parameter of the "uri"
 * argument. The answer becomes rows in a fixed order, which go to a RowsAdapter on a vertical
 * RecyclerView. ShineAdapter asks UiShineTypeUtil for each row's layout by the row's class, then
 * lets the row bind itself. Answers that arrive after the fragment has left its activity are
 * dropped.
 */
package com.selrovik.recipe.shine.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.menu.data.MenuDetailData;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.widget.PageCommonHeader;
import com.selrovik.recipe.page.widget.RowsAdapter;
import com.selrovik.recipe.shine.UiShineTypeUtil;
import com.selrovik.recipe.shine.data.CommentData;
import com.selrovik.recipe.shine.data.CommentTitle;
import com.selrovik.recipe.shine.data.ShineLikeData;
import com.selrovik.recipe.shine.data.ShineRecipeData;
import com.selrovik.recipe.shine.data.ShineTitleData;
import com.selrovik.recipe.shine.data.ShineTopData;
import com.selrovik.recipe.shine.data.UserData;
import com.selrovik.recipe.shine.data.base.ShineData;
import com.selrovik.recipe.vms.MediaData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A shine's page, by the "mid" of its URI: its pictures, author, text, the recipes it was cooked
 * from, who liked it, and its comments, each with its replies and a reply button.
 */
public class ShineDetailFragment extends RootFragment {
    static final String SHINE_DETAIL = "shine.detail";

    /**
     * Created with the fragment, so onFindViews can attach it before the request returns;
     * showShine later replaces its rows.
     */
    private final ShineAdapter mAdapter = new ShineAdapter();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shine_detail, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        RecyclerView list = findViewById(R.id.shine_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(mAdapter);
        PageCommonHeader header = findViewById(R.id.page_common_header);
        header.setNextTextVisible(false);
        header.setTitleText(getString(R.string.shine_detail_title));
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // A missing argument bundle, "uri" or "mid" parameter all end up as an empty mid string
        // rather than an exception.
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("uri");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", uri == null || uri.getQueryParameter("mid") == null ? "" : uri.getQueryParameter("mid"));
        HopRequestApi.request(getActivity(), SHINE_DETAIL, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // getActivity() is null once the fragment is detached; a late answer is then
                // ignored instead of touching views or resources.
                if (getActivity() != null) {
                    showShine(result);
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

    /**
     * Rows go in page order: pictures, author, title and text, recipes, likes, the comment
     * heading, then each comment. A result without "shine" leaves the list as it was.
     */
    private void showShine(JSONObject result) {
        JSONObject shine = result.optJSONObject("shine");
        if (shine == null) {
            return;
        }
        List<ShineData> rows = new ArrayList<ShineData>();
        ShineTopData top = new ShineTopData();
        // A missing "medias" is parsed as "[]", an empty JSON array.
        top.medias = JsonUtil.jsonArrayStringToList(shine.optString("medias", "[]"), MediaData.class);
        rows.add(top);
        UserData author = new UserData();
        author.user = JsonUtil.jsonStringToObject(shine.optString("user"), User.class);
        rows.add(author);
        ShineTitleData title = new ShineTitleData();
        title.title = shine.optString("title");
        title.desc = shine.optString("text");
        rows.add(title);
        ShineRecipeData recipes = new ShineRecipeData();
        recipes.recipes = JsonUtil.jsonArrayStringToList(shine.optString("recipes", "[]"), MenuDetailData.Recipe.class);
        // The recipe and like rows are skipped when empty. The picture, author, title and comment
        // heading rows are always added.
        if (!recipes.recipes.isEmpty()) {
            rows.add(recipes);
        }
        ShineLikeData likes = new ShineLikeData();
        likes.users = JsonUtil.jsonArrayStringToList(shine.optString("likes", "[]"), User.class);
        if (!likes.users.isEmpty()) {
            rows.add(likes);
        }
        CommentTitle commentTitle = new CommentTitle();
        // commentTotal and comments are read from the top level of the result, not from the shine
        // object.
        commentTitle.total = result.optInt("commentTotal");
        rows.add(commentTitle);
        // Comments are ShineData rows too, so they join the same list right after their heading.
        rows.addAll(JsonUtil.jsonArrayStringToList(result.optString("comments", "[]"), CommentData.class));
        mAdapter.setRows(rows);
    }

    private static class ShineAdapter extends RowsAdapter<ShineData> {
        @Override
        protected int getLayout(ShineData row) {
            // The layout is looked up by the row's class, not by its uiType field.
            return UiShineTypeUtil.getUiType(row.getClass()).layoutRes;
        }

        @Override
        protected void bind(ShineData row, View view, int position) {
            // Every bind passes firstInit false; rows such as ShineRecipeData rebuild their
            // content on each bind.
            row.showData(view, position, false);
        }
    }
}
