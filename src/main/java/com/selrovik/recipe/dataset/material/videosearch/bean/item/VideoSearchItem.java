/*
 * Wraps one Module as a data set item; VideoSearchResponse builds it from a JSON object.
 */
package com.selrovik.recipe.dataset.material.videosearch.bean.item;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;

public class VideoSearchItem extends DataSetItem {

    public Module module;

}
