/*
 * Parses the whole response object with MessageItemParser.parseItem and returns the result as the
 * only element of a new one-element collection.
 */
package com.selrovik.recipe.message;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.DataSetResponse;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class MessageContentTmplResponse extends DataSetResponse{
    @Override
    public Collection<DataSetItem> parseDataSetItem(String url, JSONObject responseData) {
        Collection<DataSetItem> ret = new ArrayList<DataSetItem>();
        ret.add(MessageItemParser.parseItem(responseData));
        return ret;
    }
}
