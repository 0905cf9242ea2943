// Temporary stand-in for message.MessageItemParser, which issue 10 writes: delete this file then.
package com.selrovik.recipe.message;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.DataSetItem;

import org.json.JSONObject;

public class MessageItemParser {

    public static DataSetItem parseItem(JSONObject json) {
        return json == null ? null : JsonUtil.jsonStringToObject(json.toString(), HolderItem.class);
    }
}
