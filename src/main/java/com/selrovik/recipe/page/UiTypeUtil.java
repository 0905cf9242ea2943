package com.selrovik.recipe.page;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.data.AdsUiItem;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.favorite.data.FavDetailData;
import com.selrovik.recipe.page.favorite.data.FavDetailHeaderData;
import com.selrovik.recipe.page.favorite.data.FavEditableFolderData;
import com.selrovik.recipe.page.favorite.data.FavFolderData;

/**
 * The kinds of page items: the server's "uiType" name, the class it is read as and the layout it
 * is shown in. A row's view type is its UiType's ordinal.
 */
public class UiTypeUtil {

    public enum UiType {
        pgcAd(AdsUiItem.class, R.layout.ui_item_pgc_ad),
        favFolder(FavFolderData.class, R.layout.fav_folder_item),
        favEditableFolder(FavEditableFolderData.class, R.layout.fav_folder_item),
        favDetailHeader(FavDetailHeaderData.class, R.layout.fav_detail_header_item),
        favDetail(FavDetailData.class, R.layout.fav_detail_item);

        public final Class<? extends UiItem> clazz;
        public final int layoutRes;

        UiType(Class<? extends UiItem> clazz, int layoutRes) {
            this.clazz = clazz;
            this.layoutRes = layoutRes;
        }
    }

    /**
     * The kind named so, or null.
     */
    public static UiType forName(String name) {
        for (UiType type : UiType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The kind of a class: its own, else its nearest superclass's; null when none has one.
     */
    public static UiType getUiType(Class<?> clazz) {
        for (Class<?> cls = clazz; cls != null; cls = cls.getSuperclass()) {
            for (UiType type : UiType.values()) {
                if (type.clazz == cls) {
                    return type;
                }
            }
        }
        return null;
    }
}
