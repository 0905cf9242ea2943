package com.selrovik.recipe.vms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.newactivity.HolderAdapter;
import com.selrovik.recipe.page.widget.PureDataViewFactory;
import com.selrovik.recipe.page.widget.PureDataWidget;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A list of a page made of modules: the answer's "dataset" holds modules
 * {"module": {"code", ...}, "dataset": [items]}, and each item becomes the VmsItem registered for
 * its module's code (registerModule), shown in that entry's layout. Codes with no entry are left
 * out.
 * <p>
 * A list module of a page (parseModule) gives the action its rows come from (dynamicAction),
 * that action's fields (actionParams) and whether its rows are logged (isBI).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PageDataRequest extends PureDataWidget {

    private static class Entry {
        final Class<? extends VmsItem> itemClass;
        final int layoutRes;

        Entry(Class<? extends VmsItem> itemClass, int layoutRes) {
            this.itemClass = itemClass;
            this.layoutRes = layoutRes;
        }
    }

    private static final Map<String, Entry> sModules = new HashMap<String, Entry>();

    static {
        registerModule("activityHolder", HolderAdapter.class, R.layout.activity_holder_item);
        registerModule("recipeHolder", HolderAdapter.class, R.layout.recipe_holder_item);
    }

    public String code;
    public String dynamicAction;
    public Map<String, String> actionParams = new HashMap<String, String>();
    public boolean isBI;

    /**
     * The rows of modules with this code are itemClass objects shown in layoutRes.
     */
    public static void registerModule(String code, Class<? extends VmsItem> itemClass, int layoutRes) {
        synchronized (sModules) {
            sModules.put(code, new Entry(itemClass, layoutRes));
        }
    }

    public PageDataRequest(Context context, Map<String, String> params) {
        super(context, params);
        setLoadMoreEnabled(true);
    }

    /**
     * Takes the list settings of a page module; false when the module is no list.
     */
    public boolean parseModule(JSONObject entry) {
        JSONObject module = entry == null ? null : entry.optJSONObject("module");
        if (module == null || TextUtils.isEmpty(module.optString("dynamicAction"))) {
            return false;
        }
        code = module.optString("code");
        dynamicAction = module.optString("dynamicAction");
        actionParams = new HashMap<String, String>();
        JSONObject params = module.optJSONObject("actionParams");
        if (params != null) {
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                actionParams.put(key, params.optString(key));
            }
        }
        isBI = module.optInt("isBI") == 1 || module.optBoolean("isBI");
        return true;
    }

    @Override
    public PureDataWidget.ViewFactory createViewFactory() {
        return new PureDataViewFactory();
    }

    @Override
    protected Collection<VmsItem> parseItems(JSONObject result) {
        return (Collection<VmsItem>) super.parseItems(result);
    }

    @Override
    protected Collection<VmsItem> getListDataFromResult(JSONObject result) {
        List<VmsItem> items = new ArrayList<VmsItem>();
        JSONArray modules = result.optJSONArray("dataset");
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject entry = modules.optJSONObject(i);
            JSONObject module = entry == null ? null : entry.optJSONObject("module");
            if (module == null) {
                continue;
            }
            VmsItem.Config config = JsonUtil.jsonStringToObject(module.toString(), VmsItem.Config.class);
            JSONArray array = entry.optJSONArray("dataset");
            for (int j = 0; array != null && j < array.length(); j++) {
                VmsItem item = createItem(config, array.optJSONObject(j));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * The row for one item of a module, or null when its code has no entry.
     */
    protected VmsItem createItem(VmsItem.Config config, JSONObject json) {
        Entry entry;
        synchronized (sModules) {
            entry = config == null ? null : sModules.get(config.code);
        }
        if (entry == null || json == null) {
            return null;
        }
        try {
            VmsItem item = entry.itemClass.newInstance();
            Type type = entry.itemClass.getGenericSuperclass();
            Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            item.setItem(itemType instanceof Class && itemType != Object.class ? new Gson().fromJson(json.toString(), itemType) : json);
            item.setConfig(config);
            item.setLayoutRes(entry.layoutRes);
            return item;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void showData(View view, Object data, int position, boolean scrolling) {
        if (data instanceof VmsItem) {
            bindItem(view, (VmsItem) data, position, scrolling);
        }
    }

    public void bindItem(View view, VmsItem data, int position, boolean scrolling) {
        data.bindView(view, position, position == getItems().size() - 1);
    }
}
