package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;
import java.util.Map;

/**
 * One item of a data set (a module of a page): its uiType picks how it is shown; outExtra is a
 * mark the module's parser gives it ("left", "right", "first"). A list module hands on the action
 * its rows come from (dynamicAction with actionParams) and whether they are logged (isBI).
 */
public class DataSetItem implements JsonInterface, Serializable {
    public String uiType;
    public String outExtra;
    public String dynamicAction;
    public Map<String, String> actionParams;
    public boolean isBI;
}
