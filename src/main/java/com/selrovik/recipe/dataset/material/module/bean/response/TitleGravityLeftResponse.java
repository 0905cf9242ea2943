/*
 * Works like the centered variant but has no video case: Module headers get materialModuleLeft,
 * and any other item keeps the uiType passed in.
 */
package com.selrovik.recipe.dataset.material.module.bean.response;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.MaterialResponse;

public abstract class TitleGravityLeftResponse extends MaterialResponse {
    @Override
    public void setUiType(DataSetItem item, String uiType) {
        if (item instanceof com.selrovik.recipe.dataset.material.module.bean.item.Module) {
            super.setUiType(item, "materialModuleLeft");
        } else {
            super.setUiType(item, uiType);
        }
    }
}
