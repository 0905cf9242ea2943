package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one filter of a list ("city", "hobby"...).
 */
public class HDFilterListData implements JsonInterface {
    private String type;
    private List<HDFilterData> list = new ArrayList<HDFilterData>();

    public String getType() {
        return type;
    }

    public List<HDFilterData> getList() {
        return list;
    }
}
