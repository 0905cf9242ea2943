/*
 * Holds a module's entries as a list of Mate pages of up to three, emitted by MateResponse as one
 * DataSetItem.
 */
package com.selrovik.recipe.dataset.material.mate.bean.item;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.material.mate.bean.Mate;

import java.util.List;

public class MateItem extends DataSetItem {

    public List<Mate> data;

}
