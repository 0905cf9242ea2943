/*
 * Base for items that hold a list of child items parsed from JSON. parseList turns an array of
 * groups into typed ListData instances. Subclasses call isListChanged when binding to skip
 * rebuilding a view that already shows the same children.
 */
package com.selrovik.recipe.ui.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.ui.UiTypeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ListData<E extends UiItem> extends UiItem implements JsonInterface {

    private static final String TAG = ListData.class.getSimpleName();

    @NonNull
    public static List<UiItem> parseList(@Nullable JSONArray array) {
        ArrayList list = new ArrayList();
        if ((array == null) || (array.length() == 0))
            return list;

        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null)
                continue;
            UiTypeUtil.UiType type = UiTypeUtil.forName(jsonObject.optString("uiType"));
            JSONArray itemArray = jsonObject.optJSONArray("list");
            // Entries with an unknown uiType or no list array are skipped, and so are groups whose
            // list parses to nothing.
            if ((type == null) || (itemArray == null))
                continue;
            List resultList = UiItem.parseList(jsonObject.optJSONArray("list"));
            if (resultList.isEmpty())
                continue;
            try {
                // Needs a no-arg constructor; if the class cannot be built or is not a ListData,
                // that group is dropped silently.
                ListData data = (ListData) type.clazz.newInstance();
                data.uiType = jsonObject.optString("uiType");
                data.setList(resultList);
                list.add(data);
            } catch (Exception e) {
            }
        }
        return list;
    }

    private List<E> list = new ArrayList();
    private List<E> mOldList;
    private transient WeakReference<View> mOldViewRef;

    public List<E> getList() {
        return this.list;
    }

    protected boolean isListChanged(View view) {
        // True unless both the children and the target view match the last bind; rebinding the
        // same data into the same recycled view gives false.
        boolean result = !((mOldList != null) && (mOldList.equals(this.list)) && (mOldViewRef != null) && (view == mOldViewRef.get()));
        if (result) {
            // A copy, so later in-place edits to list still differ from the snapshot.
            mOldList = new ArrayList(list);
            mOldViewRef = new WeakReference<>(view);
        }
        return result;
    }

    public void setList(List<E> list) {
        this.list = list;
    }
}
