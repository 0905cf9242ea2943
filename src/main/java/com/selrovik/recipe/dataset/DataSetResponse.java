/*
 * Base for responses that turn a JSON object into view holders. parseData is a fixed pipeline: the
 * subclass parses the items, each item is stamped with the caller's uiType, and each is then
 * paired with a holder class. DataSetUiTypeUtil picks that class from the uiType and the item's
 * class.
 */
package com.selrovik.recipe.dataset;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.util.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public abstract class DataSetResponse implements JsonInterface, Serializable{
    public int total;

    public abstract Collection<DataSetItem> parseDataSetItem(String uiType, JSONObject json);

    private Collection<DataSetHolder> parseDataSetItemHolder(Collection<DataSetItem> list){
        Collection<DataSetHolder> holders = new ArrayList<>();
        if(ArrayUtil.isEmpty(list)){
            return holders;
        }

        for(DataSetItem item : list){
            Class<? extends DataSetHolder> clazz = DataSetUiTypeUtil.getHolderClass(item);
            try {
                // newInstance needs an accessible no-arg constructor. If it fails, the trace is
                // printed and the item is dropped, so the result can be shorter than the input.
                DataSetHolder holder = clazz.newInstance();
                holder.setItem(item);
                holders.add(holder);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return holders;


    }

    private void setUiType(String uiType, Collection<DataSetItem> list){
        if(ArrayUtil.isEmpty(list)){
            return;
        }

        for(DataSetItem o : list){
            setUiType(o, uiType);
        }
    }

    /**
     * Public and non-final, so subclasses can override how each item is stamped.
     */
    public void setUiType(DataSetItem o, String uiType){

        o.uiType = uiType;
    }

    public final Collection<DataSetHolder> parseData(String uiType, JSONObject json){
        Collection<DataSetItem> list = parseDataSetItem(uiType, json);
        // Must run before the holders are created, because the holder lookup keys on the uiType
        // set here.
        setUiType(uiType, list);
        return parseDataSetItemHolder(list);
    }
}
