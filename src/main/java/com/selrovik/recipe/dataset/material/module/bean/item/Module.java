/*
 * Data-set header item; response parsers add it only when its name is non-empty.
 */
package com.selrovik.recipe.dataset.material.module.bean.item;

import com.selrovik.recipe.data.DataSetItem;

public class Module extends DataSetItem {
    public String id;
    public String name;
    public String desc;
    public int minItems;
    public int maxItems;
    public String code;
}
