/*
 * Loads one page of content modules and shows them as a single list. onLoadData sends the page id
 * to HopRequestApi.getPageData. On success, parseModules turns the response's "dataset" array into
 * holders for the DataSetAdapter, and the empty view shows when no holders result. On failure, the
 * empty view shows the failure message. Both callbacks use the views found in onFindViews and the
 * adapter made in onInitView, so those steps must have run before a response arrives.
 */
package com.selrovik.recipe.dataset;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.vms.FrontPageFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page of content modules (the page of the "pageId" argument): each module's code picks its
 * DataSetResponse, whose holders show the module's header and items in order. Modules of an
 * unknown code are left out.
 */
public class DataSetPageFragment extends FrontPageFragment {
    private RecyclerView mListView;
    private TextView mEmptyView;
    private DataSetAdapter mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_set_page, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListView = (RecyclerView) mContentView.findViewById(R.id.data_set_list);
        mEmptyView = (TextView) mContentView.findViewById(R.id.data_set_empty);
    }

    @Override
    protected void onInitView() {
        mAdapter = new DataSetAdapter();
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onLoadData(String pageId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", pageId);
        HopRequestApi.getPageData(getActivity(), params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                List<DataSetHolder> holders = parseModules(result.optJSONArray("dataset"));
                mAdapter.setHolders(holders);
                // A missing "dataset" array also gives an empty list here, because parseModules
                // stops at once on null.
                mEmptyView.setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the list keeps whatever holders it already had; only the empty view
                // changes, and it now shows the message.
                mEmptyView.setText(message);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns each module object into its holders, in array order. A module's code is read from its
     * "module" object's "code". An entry is skipped when it is null, when it has no "module"
     * object, or when findType returns null for the code. Otherwise the whole module JSON is
     * mapped onto its type's response class, and parseData, given the code and the raw object,
     * returns the holders to append. Example: modules [A, null, B], with A and B of known codes,
     * give A's holders followed by B's.
     */
    static List<DataSetHolder> parseModules(JSONArray modules) {
        List<DataSetHolder> holders = new ArrayList<DataSetHolder>();
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject module = modules.optJSONObject(i);
            String code = module == null || module.optJSONObject("module") == null ? null
                    : module.optJSONObject("module").optString("code");
            DataSetResponseUiTypeUtil.DataSetResponseType type = code == null ? null : DataSetResponseUiTypeUtil.findType(code);
            if (type != null) {
                DataSetResponse response = JsonUtil.jsonStringToObject(module.toString(), type.clazz);
                holders.addAll(response.parseData(code, module));
            }
        }
        return holders;
    }
}
