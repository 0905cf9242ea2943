/*
 * Collects a click's fields through setters and serializes them as a JSON string in toLogContent.
 * The JSON gets a generated log id, the view-click subtype, the click fields, every key parsed
 * from the tag, and then the common fields added by CommonLogHelper.fill. The entry reports itself
 * under the user-defined-event flag, while its subtype comes from the view-click flag.
 */
package com.hd.statistic.core.log.dto;

import com.hd.statistic.core.log.LogDefine;
import com.hd.statistic.core.log.LogDto;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickEventLogDto implements LogDto {
    public String id;
    public String name;
    private int optime;
    public String page;
    public String path;
    public String tag;

    @Override
    public String getLogFlag() {
        return LogDefine.LogFlag.USER_DEFINE_EVENT.getCode();
    }

    /**
     * Builds the click event as JSON, merges the tag's keys into it and adds the common log fields.
     */
    @Override
    public String toLogContent() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("lid", new LogIdGenerator().toString());
            jsonObject.put("subt", LogDefine.LogFlag.VIEW_CLICK.getSubType());

            jsonObject.put("name", this.name);
            jsonObject.put("page", this.page);
            jsonObject.put("path", this.path);
            jsonObject.put("id", this.id);
            // The operation time is written under the key "ct".
            jsonObject.put("ct", this.optime);
            // Tag keys are merged after the fixed fields, so a tag key such as "page" overwrites
            // the value put above.
            appendViewTag(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the common fields are still added if an earlier put
        // threw.
        com.hd.statistic.CommonLogHelper.fill(jsonObject);

        return jsonObject.toString();
    }

    private void appendViewTag(JSONObject jsonObject) {
        if (jsonObject != null && this.tag != null) {
            try {
                // The tag must be a JSON object string; if parsing or a put fails, the exception
                // is printed and any keys merged before the failure stay.
                JSONObject tagObj = new JSONObject(tag);
                Iterator<String> iterator = tagObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, tagObj.get(key));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isValid() {
        // Every instance counts as valid; no field is checked.
        return true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptime(int optime) {
        this.optime = optime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPage( String page) {
        this.page = page;
    }

    public void setTag( String tag) {
        this.tag = tag;
    }
}
