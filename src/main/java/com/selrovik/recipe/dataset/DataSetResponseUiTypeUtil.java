/*
 * Registry that names each DataSetResponse subclass with an enum constant, so a string key can
 * pick the response class used to parse a payload. findType turns a key into a constant by exact
 * name and returns null for anything it does not know. A static block also builds a reverse index
 * from response class to constant. Several constant names are the same strings used as uiType
 * values in DataSetUiTypeUtil, such as materialRecommandMenu.
 */
package com.selrovik.recipe.dataset;

import com.selrovik.common.util.ValueKeyUtil;
import com.selrovik.recipe.dataset.material.article.bean.response.ArticleResponse;
import com.selrovik.recipe.dataset.material.guest.bean.response.GuestResponse;
import com.selrovik.recipe.dataset.material.help.bean.response.HelpResponse;
import com.selrovik.recipe.dataset.material.mate.bean.response.MateResponse;
import com.selrovik.recipe.dataset.material.menu.bean.response.MenuResponse;
import com.selrovik.recipe.dataset.material.menu.bean.response.MenuResponse2;
import com.selrovik.recipe.dataset.material.recommand.bean.response.RecommendResponse;
import com.selrovik.recipe.dataset.material.story.bean.response.StoryResponse;
import com.selrovik.recipe.dataset.material.videoad.bean.response.VideoAdResponse;
import com.selrovik.recipe.dataset.material.videobanner.bean.response.VideoBannerResponse;
import com.selrovik.recipe.dataset.material.videohot.bean.response.VideoHotResponse;
import com.selrovik.recipe.dataset.material.videonew.bean.response.VideoNewResponse;
import com.selrovik.recipe.dataset.material.videosearch.bean.response.VideoSearchResponse;
import com.selrovik.recipe.dataset.material.videosubject.bean.response.VideoSubjectResponse;
import com.selrovik.recipe.dataset.material.videovip.bean.response.VideoVipResponse;
import com.selrovik.recipe.message.MessageContentTmplResponse;
import com.selrovik.recipe.message.MessageFavResponse;
import com.selrovik.recipe.message.MessageMenuResponse;
import com.selrovik.recipe.message.MessageResponse;

import java.util.HashMap;

public class DataSetResponseUiTypeUtil {

    public enum DataSetResponseType implements ValueKeyUtil.EnumValue<Class<? extends DataSetResponse>>{

        materialRecommand(RecommendResponse.class),
        materialRecommandMenu(MenuResponse.class),
        materialRecommandMenu2(MenuResponse2.class),
        materialRecommandArticle(ArticleResponse.class),

        materialMate(MateResponse.class),
        materialHelp(HelpResponse.class),
        materialStory(StoryResponse.class),
        materialGuest(GuestResponse.class),

        videoSearch(VideoSearchResponse.class),
        videoBanner(VideoBannerResponse.class),
        videoNew(VideoNewResponse.class),
        videoSubject(VideoSubjectResponse.class),
        videoAd(VideoAdResponse.class),
        videoHot(VideoHotResponse.class),
        videoVip(VideoVipResponse.class),

        messageContentTmpl(MessageContentTmplResponse.class),
        messageMenuTmpl(MessageMenuResponse.class),
        messageTopContentList(MessageResponse.class),
        messageFavTmpl(MessageFavResponse.class),
        ;

        public final Class<? extends DataSetResponse> clazz;

        DataSetResponseType(Class<? extends DataSetResponse> clazz) {
            this.clazz = clazz;
        }

        /**
         * Returns the same class as the public clazz field.
         */
        @Override
        public Class<? extends DataSetResponse> getValue() {
            return clazz;
        }
    }

    public static DataSetResponseType findType(String key){
        DataSetResponseType type = null;
        try {
            // valueOf matches the exact constant name and is case-sensitive: "videoHot" resolves
            // to videoHot, while "VideoHot" throws and yields null. A null key throws
            // NullPointerException, which is also caught, so callers must check the result for
            // null.
            type = DataSetResponseType.valueOf(key);
        } catch (Exception e) {
            
        }
        return type;
    }


    /**
     * Reverse index from response class to constant. Every class in the enum is distinct, so it
     * holds one entry per constant, nineteen in all.
     */
    private static HashMap<Class<? extends DataSetResponse>, DataSetResponseType> typeByClass
            = new HashMap<Class<? extends DataSetResponse>, DataSetResponseType>();

    static{
        // Filled once when the class loads. values() runs in declaration order, so a repeated
        // class would keep the later constant.
        for(DataSetResponseType type : DataSetResponseType.values()){
            typeByClass.put(type.clazz, type);
        }
    }


}
