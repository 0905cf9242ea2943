/*
 * Dispatch table that decides how a list item is drawn: each enum constant pairs a uiType string
 * and an exact item class with a holder class and a layout resource. A static block indexes the
 * constants by uiType and then by item class. getHolderClass and getDataSetType look an item up by
 * its uiType and runtime class and fall back to the empty entry when a key is missing. The match
 * uses getClass(), so a subclass of a listed item class does not match its parent's entry.
 */
package com.selrovik.recipe.dataset;

import com.selrovik.common.util.ValueKeyUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.material.article.bean.holder.ArticleItemHolder;
import com.selrovik.recipe.dataset.material.article.bean.holder.VideoItemHolder;
import com.selrovik.recipe.dataset.material.article.bean.item.VideoItem;
import com.selrovik.recipe.dataset.material.guest.bean.holder.GuestItemHolder;
import com.selrovik.recipe.dataset.material.help.bean.holder.HelpItemHolder;
import com.selrovik.recipe.dataset.material.help.bean.item.HelpItem;
import com.selrovik.recipe.dataset.material.mate.bean.holder.MateItemHolder;
import com.selrovik.recipe.dataset.material.mate.bean.item.MateItem;
import com.selrovik.recipe.dataset.material.menu.bean.holder.MenuItemHolder;
import com.selrovik.recipe.dataset.material.module.bean.holder.ModuleItemHolder;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;
import com.selrovik.recipe.dataset.material.recommand.bean.holder.RecommendItemHolder;
import com.selrovik.recipe.dataset.material.recommand.bean.item.RecommendItem;
import com.selrovik.recipe.dataset.material.story.bean.holder.StoryItemHolder;
import com.selrovik.recipe.dataset.material.videobanner.bean.holder.VideoBannerItemHolder;
import com.selrovik.recipe.dataset.material.videobanner.bean.item.VideoBannerItem;
import com.selrovik.recipe.dataset.material.videohot.bean.holder.VideoHotItemHolder;
import com.selrovik.recipe.dataset.material.videonew.bean.holder.VideoNewItemHolder;
import com.selrovik.recipe.dataset.material.videosearch.bean.holder.VideoSearchItemHolder;
import com.selrovik.recipe.dataset.material.videosearch.bean.item.VideoSearchItem;
import com.selrovik.recipe.dataset.material.videosubject.bean.holder.VideoSubjectItemHolder;
import com.selrovik.recipe.dataset.material.videovip.bean.holder.VideoVipItemHolder;
import com.selrovik.recipe.message.ContentMessageHolder;
import com.selrovik.recipe.message.FavMessageHolder;
import com.selrovik.recipe.message.HolderItem;
import com.selrovik.recipe.message.MenuMessageHolder;
import com.selrovik.recipe.message.ModuleMessageHolder;
import com.selrovik.recipe.message.NoticeItem;
import com.selrovik.recipe.message.TopContentMessageHolder;

import java.util.HashMap;

public class DataSetUiTypeUtil {

    public enum DataSetType implements ValueKeyUtil.EnumValue<Class<? extends DataSetHolder>> {
        /**
         * Built with the three-argument constructor, so uiType stays null. HashMap allows a null
         * key, so the index gains null mapped to DataSetItem.class, and an item with no uiType
         * whose class is exactly DataSetItem resolves here.
         */
        _empty(DataSetItem.class, EmptyViewHolder.class, R.layout.ui_empty),

        /**
         * Constant names and uiType strings are spelled differently (materialRecommend against
         * materialRecommand), and lookups use the string, never name().
         */
        materialRecommend("materialRecommand", RecommendItem.class, RecommendItemHolder.class, R.layout.material_pager_layout),
        /**
         * Both menu entries use CommonData, so only the uiType string separates them.
         */
        materialRecommendMenu("materialRecommandMenu", CommonData.class, MenuItemHolder.class, R.layout.material_menu_item),
        materialRecommendMenu2("materialRecommandMenu2", CommonData.class, MenuItemHolder.class, R.layout.material_menu_item),
        materialRecommendArticle("materialRecommandArticle", CommonData.class, ArticleItemHolder.class, R.layout.material_article_item),
        materialRecommendVideo("materialVideoData", VideoItem.class, VideoItemHolder.class, R.layout.material_video_item),

        materialMate("materialMate", MateItem.class, MateItemHolder.class, R.layout.material_pager_layout),
        materialStory("materialStory", CommonData.class, StoryItemHolder.class, R.layout.material_story_item),
        materialHelp("materialHelp", HelpItem.class, HelpItemHolder.class, R.layout.material_pager_layout),
        materialGuest("materialGuest", CommonData.class, GuestItemHolder.class, R.layout.delicious_food_item),

        videoBanner("videoBanner", VideoBannerItem.class, VideoBannerItemHolder.class, R.layout.material_video_pager_layout),
        videoSearch("videoSearch", VideoSearchItem.class, VideoSearchItemHolder.class, R.layout.video_search_layout),
        videoNew("videoNew", CommonData.class, VideoNewItemHolder.class, R.layout.video_new_item),
        videoSubject("videoSubject", CommonData.class, VideoSubjectItemHolder.class, R.layout.video_subject_item),
        videoAd("videoAd", CommonData.class, VideoItemHolder.class, R.layout.video_ad_item),
        /**
         * videoHotFirst and videoHot share the uiType videoHot and are told apart by item class. A
         * VideoItem gets VideoHotItemHolder with the first-item layout, while a CommonData gets
         * VideoNewItemHolder with the video_new_item layout.
         */
        videoHotFirst("videoHot", VideoItem.class, VideoHotItemHolder.class, R.layout.video_hot_first_item),
        videoHot("videoHot", CommonData.class, VideoNewItemHolder.class, R.layout.video_new_item),
        videoVip("videoVip", CommonUser.class, VideoVipItemHolder.class, R.layout.video_vip_item),

        materialModuleCenter("materialModuleCenter",Module.class, ModuleItemHolder.class,  R.layout.material_module_title_center_item),
        materialModuleLeft("materialModuleLeft",Module.class, ModuleItemHolder.class, R.layout.material_module_title_left_item),
        messageModule("messageModule", NoticeItem.class, ModuleMessageHolder.class, R.layout.item_message_common),

        messageContentTmpl("messageContentTmpl",HolderItem.class, ContentMessageHolder.class, R.layout.item_notice_style1),
        messageMenuTmpl("messageMenuTmpl",HolderItem.class, MenuMessageHolder.class, R.layout.item_notice_style2),
        messageTopContentList("messageTopContentList",HolderItem.class, TopContentMessageHolder.class, R.layout.item_notice_style3),
        messageFavTmpl("", CommonData.class, FavMessageHolder.class, R.layout.item_notice_fav);


        public final Class<? extends DataSetItem> clazz;
        public final Class<? extends DataSetHolder> holder;
        public final int layoutRes;
        /**
         * Not final. The index reads it only once, at class load, so later changes do not move a
         * constant within the index.
         */
        public String uiType;

        DataSetType(Class<? extends DataSetItem> clazz, Class<? extends DataSetHolder> holder, int layoutRes) {
            this.layoutRes = layoutRes;
            this.clazz = clazz;
            this.holder = holder;
        }

        DataSetType(String uiType, Class<? extends DataSetItem> clazz, Class<? extends DataSetHolder> holder, int lyaout) {
            this.uiType = uiType;
            this.clazz = clazz;
            this.holder = holder;
            this.layoutRes = lyaout;
        }

        public String getUiType() {
            return uiType;
        }

        @Override
        public Class<? extends DataSetHolder> getValue() {
            return holder;
        }

    }

    /**
     * The outer key is the uiType and the inner key is the exact item class. A uiType and class
     * pair that appears twice keeps the later constant, since put replaces the earlier one.
     */
    private static HashMap<String, HashMap<Class<? extends DataSetItem>, DataSetType>> typesByUiType;

    static {

        typesByUiType = new HashMap<String, HashMap<Class<? extends DataSetItem>, DataSetType>>();

        for (DataSetType type : DataSetType.values()) {
            if (typesByUiType.containsKey(type.uiType)) {
                typesByUiType.get(type.uiType).put(type.clazz, type);

            } else {
                HashMap<Class<? extends DataSetItem>, DataSetType> map = new HashMap<Class<? extends DataSetItem>, DataSetType>();
                map.put(type.clazz, type);
                typesByUiType.put(type.uiType, map);
            }
        }
    }

    /**
     * Both keys are checked before the lookup, so any unmatched pair returns _empty. For example,
     * uiType videoHot with a CommonData item gives videoHot, but with a HelpItem it gives _empty.
     * A null holder or item throws inside the try, is printed, and also ends at _empty.
     */
    public static DataSetType getDataSetType(DataSetHolder holder) {

        try {
            if (typesByUiType.containsKey(holder.getItem().uiType) && typesByUiType.get(holder.getItem().uiType).containsKey(holder.getItem().getClass())) {
                return typesByUiType.get(holder.getItem().uiType).get(holder.getItem().getClass());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return DataSetType._empty;
    }

    public static Class<? extends DataSetHolder> getHolderClass(DataSetItem item) {

        try {
            // Only the uiType key is checked here. When the item class is missing from the inner
            // map, get returns null and reading holder throws NullPointerException, which is
            // caught, so the result is EmptyViewHolder. For example, materialHelp with a HelpItem
            // gives HelpItemHolder, but with a CommonData it gives EmptyViewHolder.
            if (typesByUiType.containsKey(item.uiType)) {
                return typesByUiType.get(item.uiType).get(item.getClass()).holder;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // EmptyViewHolder is the same holder that _empty uses, so both lookups agree on the
        // fallback.
        return EmptyViewHolder.class;
    }
}
