/*
 * Chooses the UI type for a material response and forwards it to the parent's setUiType: video
 * items get materialVideoData, Module headers get materialModuleCenter, and any other item keeps
 * the uiType passed in.
 */
package com.selrovik.recipe.dataset.material.module.bean.response;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.MaterialResponse;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;

public abstract class TitleGravityCenterResponse extends MaterialResponse {
    @Override
    public void setUiType(DataSetItem item, String uiType) {
        if (item instanceof VideoItem) {
            super.setUiType(item, "materialVideoData");
        } else if (item instanceof com.selrovik.recipe.dataset.material.module.bean.item.Module) {
            super.setUiType(item, "materialModuleCenter");
        } else {
            super.setUiType(item, uiType);
        }
    }
}
