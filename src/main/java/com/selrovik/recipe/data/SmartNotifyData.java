/*
 * Pairs an int code with a map payload. The map reference is stored and returned as it is, so
 * changes made through getMap also change this object.
 */
package com.selrovik.recipe.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Nofity model
 */

public class SmartNotifyData implements Serializable {
    private int code;
    private Map<String, Object> map;

    public SmartNotifyData(int code, Map<String, Object> map){
        this.code = code;
        this.map = map;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
