/*
 * Maps each item type name from JSON to the UiItem subclass that holds it and the layout that
 * displays it, with lookups by enum name or by class.
 */
package com.selrovik.recipe.ui;

import com.selrovik.common.util.ValueKeyUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.ui.data.MiddleFlowData;
import com.selrovik.recipe.ui.data.MiddleFlowDefaultData;
import com.selrovik.recipe.ui.data.PgcAdData;
import com.selrovik.recipe.ui.data.PgcAlbumData;
import com.selrovik.recipe.ui.data.PgcDefaultData;
import com.selrovik.recipe.ui.data.PgcDetailData;
import com.selrovik.recipe.ui.data.PgcVideoData;
import com.selrovik.recipe.ui.data.ToolsData;
import com.selrovik.recipe.ui.data.ToolsDefaultData;
import com.selrovik.recipe.ui.data.TopFlowData;
import com.selrovik.recipe.ui.data.TopFlowDefaultData;
import com.selrovik.recipe.ui.data.UiItem;

import java.util.HashMap;

public class UiTypeUtil {
    /**
     * Filled in declaration order, so a class listed twice keeps its last entry:
     * MiddleFlowDefaultData.class maps to middleFlowPuzzle, never middleFlowDefault.
     */
    private static HashMap<Class<? extends UiItem>, UiType> TYPES_BY_CLASS = new HashMap<>();

    static {
        for (UiType value : UiType.values()) {
            TYPES_BY_CLASS.put(value.clazz, value);
        }
    }

    public static UiType forClass(Class<? extends UiItem> classOfP) {
        // Returns null for classes not listed in UiType.
        return TYPES_BY_CLASS.get(classOfP);
    }

    public static UiType forName(String name) {
        // Names must match exactly, case included; an unknown name and a null name both give null
        // instead of an exception.
        try {
            return UiType.valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }

    public enum UiType implements ValueKeyUtil.EnumValue<Class<? extends UiItem>> {
        topFlow(TopFlowData.class, R.layout.ui_item_data_top_flow),
        tools(ToolsData.class, R.layout.ui_item_data_tools),
        middleFlow(MiddleFlowData.class, R.layout.ui_item_data_middle_flow),
        topFlowDefault(TopFlowDefaultData.class, R.layout.ui_item_top_flow_default),
        toolsDefault(ToolsDefaultData.class, R.layout.ui_item_tools_default),
        middleFlowDefault(MiddleFlowDefaultData.class, R.layout.ui_item_middle_flow_default),
        /**
         * Shares class and layout with middleFlowDefault; only the uiType string, which
         * MiddleFlowDefaultData checks, tells the two apart.
         */
        middleFlowPuzzle(MiddleFlowDefaultData.class, R.layout.ui_item_middle_flow_default),
        pgcVideo(PgcVideoData.class, R.layout.ui_item_pgc_video),
        pgcDefault(PgcDefaultData.class, R.layout.ui_item_pgc_default),
        pgcAlbum(PgcAlbumData.class, R.layout.ui_item_pgc_album),
        pgcDetail(PgcDetailData.class, R.layout.ui_item_pgc_detail),
        pgcAd(PgcAdData.class, R.layout.ui_item_pgc_ad);

        public final Class<? extends UiItem> clazz;
        public final int layoutRes;

        UiType(Class<? extends UiItem> classOfP, int layout) {
            this.clazz = classOfP;
            this.layoutRes = layout;
        }

        @Override
        public Class<? extends UiItem> getValue() {
            return clazz;
        }
    }
}
