/*
 * Maps page items both ways: forName turns a server name into a UiType, and getUiType finds the
 * UiType of an item's class, which gives its layout. Each constant pairs one data class with one
 * layout, and several constants share a layout or a class.
 */
package com.selrovik.recipe.page;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.data.ChannelsColumnData;
import com.selrovik.recipe.page.data.ChannelsData;
import com.selrovik.recipe.page.data.ChannelsData2;
import com.selrovik.recipe.page.data.ChannelsFlowLeftData;
import com.selrovik.recipe.page.data.ChannelsFlowRightData;
import com.selrovik.recipe.page.data.ChannelsLeftData;
import com.selrovik.recipe.page.data.ChannelsRightData;
import com.selrovik.recipe.page.data.FlowMsgDefaultData;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.favorite.data.FavDetailData;
import com.selrovik.recipe.page.favorite.data.FavDetailHeaderData;
import com.selrovik.recipe.page.favorite.data.FavEditableFolderData;
import com.selrovik.recipe.page.favorite.data.FavFolderData;
import com.selrovik.recipe.pgc.data.PgcAdData;
import com.selrovik.recipe.pgc.data.PgcAlbumData;
import com.selrovik.recipe.pgc.data.PgcDefaultData;
import com.selrovik.recipe.pgc.data.PgcDetailData;
import com.selrovik.recipe.pgc.data.PgcVideoData;
import com.selrovik.recipe.ui.data.MiddleFlowData;
import com.selrovik.recipe.ui.data.MiddleFlowDefaultData;
import com.selrovik.recipe.ui.data.ToolsData;
import com.selrovik.recipe.ui.data.ToolsDefaultData;
import com.selrovik.recipe.ui.data.TopFlowData;
import com.selrovik.recipe.ui.data.TopFlowDefaultData;

/**
 * The kinds of page items: the server's "uiType" name, the class it is read as and the layout it
 * is shown in. A row's view type is its UiType's ordinal.
 */
public class UiTypeUtil {

    /**
     * Since a row's view type is the ordinal, inserting or reordering constants changes the view
     * type number of every constant after the change.
     */
    public enum UiType {
        topFlow(TopFlowData.class, R.layout.ui_item_data_top_flow),
        tools(ToolsData.class, R.layout.ui_item_data_tools),
        middleFlow(MiddleFlowData.class, R.layout.ui_item_data_middle_flow),
        topFlowDefault(TopFlowDefaultData.class, R.layout.ui_item_top_flow_default),
        toolsDefault(ToolsDefaultData.class, R.layout.ui_item_tools_default),
        middleFlowDefault(MiddleFlowDefaultData.class, R.layout.ui_item_middle_flow_default),
        /**
         * Shares its class with middleFlowDefault, which is declared first, so getUiType of
         * MiddleFlowDefaultData returns middleFlowDefault and never this one; this one is found by
         * its name through forName.
         */
        middleFlowPuzzle(MiddleFlowDefaultData.class, R.layout.ui_item_middle_flow_default),
        pgcVideo(PgcVideoData.class, R.layout.ui_item_pgc_video),
        pgcDefault(PgcDefaultData.class, R.layout.ui_item_pgc_default),
        pgcAlbum(PgcAlbumData.class, R.layout.ui_item_pgc_album),
        pgcDetail(PgcDetailData.class, R.layout.ui_item_pgc_detail),
        pgcAd(PgcAdData.class, R.layout.ui_item_pgc_ad),
        channels(ChannelsData.class, R.layout.ui_item_channels),
        channels2(ChannelsData2.class, R.layout.ui_item_channels2),
        channelsColumn(ChannelsColumnData.class, R.layout.ui_item_channels_column),
        /**
         * channelsColumn through channelsFlowRight all use the column layout, each with its own
         * data class, so getUiType still tells them apart.
         */
        channelsLeft(ChannelsLeftData.class, R.layout.ui_item_channels_column),
        channelsRight(ChannelsRightData.class, R.layout.ui_item_channels_column),
        channelsFlowLeft(ChannelsFlowLeftData.class, R.layout.ui_item_channels_column),
        channelsFlowRight(ChannelsFlowRightData.class, R.layout.ui_item_channels_column),
        flowMsgDefault(FlowMsgDefaultData.class, R.layout.ui_item_flow_msg_default),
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
        // The match is exact and case sensitive; a null or unknown name matches nothing and gives
        // null, where UiType.valueOf would throw.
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
        // Each level of the class chain is checked against every constant before going up, so a
        // class's own mapping wins over a superclass's; interfaces are not looked at, and a null
        // class returns null at once. Example: for a class extending PgcVideoData with no constant
        // of its own, the first pass finds nothing and the second returns pgcVideo.
        for (Class<?> cls = clazz; cls != null; cls = cls.getSuperclass()) {
            for (UiType type : UiType.values()) {
                // Classes are compared by identity, so when two constants name the same class the
                // one declared first wins.
                if (type.clazz == cls) {
                    return type;
                }
            }
        }
        return null;
    }
}
