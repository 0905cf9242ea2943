/*
 * Wraps one ShineItem for a data-set list: bindView fills a row view from it, and getVideoUrl
 * gives the URL for the list's video player. Views are looked up by id on each bind. The media
 * slots and the player are null-checked, so layouts without them still work, but the delete button
 * is used without a check and must be present in any layout bound here.
 */
package com.selrovik.recipe.page.mine.myshine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.vms.DataSetItemWrapper;
import com.selrovik.recipe.vms.MediaData;
import com.selrovik.recipe.vms.ui.home.data.ShineItem;
import com.selrovik.recipe.widget.RecyclerVideoPlayerView;

/**
 * A shine's row: its author, text, time, likes and comments, and its pictures or video; the
 * user's own shines (ui types "shineUserItem...") show a delete button. A tap opens the shine.
 */
public class ShineItemHolder extends DataSetItemWrapper<ShineItem> {
    /**
     * Only three media slots exist, so any media after the third is not shown.
     */
    private static final int[] MEDIA_VIEWS = {R.id.ivMedia0, R.id.ivMedia1, R.id.ivMedia2};
    /**
     * The MediaData type value that marks a video.
     */
    private static final int VIDEO = 3;

    public ShineItemHolder(ShineItem data) {
        super(data);
    }

    @Override
    public String getVideoUrl() {
        ShineItem item = getData();
        // Only a media set of style 2 can give a video; the first media of type VIDEO supplies the
        // URL, and null means there is nothing to play.
        if (item.mlInfo == null || item.mlInfo.style != 2) {
            return null;
        }
        for (MediaData media : item.mlInfo.medias) {
            if (media.type == VIDEO) {
                return media.url;
            }
        }
        return null;
    }

    @Override
    public void bindView(View view, int position) {
        ShineItem item = getData();
        if (item.user != null) {
            ((TextView) view.findViewById(R.id.tvUserName)).setText(item.user.nickname);
            ImageLoaderUtilV2.instance.setImage((ImageView) view.findViewById(R.id.ivAvatar), R.drawable.icon_avatar_default, item.user.avatarUrl);
        }
        ((TextView) view.findViewById(R.id.tvText)).setText(item.text);
        ((TextView) view.findViewById(R.id.tvTime)).setText(DateUtil.getBeforeTimeFromNow(item.ctime * 1000));
        ((TextView) view.findViewById(R.id.tvLikeCount)).setText(String.valueOf(item.cntLike));
        ((TextView) view.findViewById(R.id.tvCommentCount)).setText(String.valueOf(item.cntComment));
        // A slot is visible only when a media exists at its index; the rest go INVISIBLE, not
        // GONE, so they keep their space. Example: two medias show slots 0 and 1 and hide slot 2.
        for (int i = 0; i < MEDIA_VIEWS.length; i++) {
            ImageView image = (ImageView) view.findViewById(MEDIA_VIEWS[i]);
            if (image != null) {
                boolean shown = item.mlInfo != null && i < item.mlInfo.medias.size();
                image.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                if (shown) {
                    MediaData media = item.mlInfo.medias.get(i);
                    // A video slot shows the video's cover image, and a picture slot shows its
                    // url.
                    ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_big, media.type == VIDEO ? media.cover : media.url);
                }
            }
        }
        RecyclerVideoPlayerView player = (RecyclerVideoPlayerView) view.findViewById(R.id.videoPlayer);
        // The player always takes the first media's cover, whatever that media's type is.
        if (player != null && item.mlInfo != null && !item.mlInfo.medias.isEmpty()) {
            player.setCover(item.mlInfo.medias.get(0).cover);
        }
        View delete = view.findViewById(R.id.ivDeleteButton);
        // A shine is the user's own when uiType starts with "shineUser"; a null uiType hides the
        // button.
        delete.setVisibility(item.uiType != null && item.uiType.startsWith("shineUser") ? View.VISIBLE : View.GONE);
        // A tap anywhere on the row opens item.url.
        OpenUrlUtil.attachToOpenUrl(view, item.url);
    }
}
