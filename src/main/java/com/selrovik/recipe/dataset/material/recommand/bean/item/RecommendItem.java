/*
 * Data-set item holding the Recommend groups that RecommendResponse builds in pages of three.
 */
package com.selrovik.recipe.dataset.material.recommand.bean.item;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.material.recommand.bean.Recommend;

import java.util.List;

public class RecommendItem extends DataSetItem {
    public List<Recommend> data;
}
