package com.selrovik.recipe.vms;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.aanewpage.sql.Media;

import java.io.Serializable;

/**
 * A media of a media list as the page API keeps it; the same media as another when their uuids
 * are.
 */
public class MediaData implements JsonInterface, Serializable {
    public String uuid;
    public int type;
    public String url;
    public String cover;
    public int width;
    public int height;

    public MediaData(Media media) {
        uuid = media.getMediaUuid();
        type = media.getType();
        url = media.getFilePath();
        cover = media.getThumbPath();
        width = media.getType() == 3 ? media.getVwidth() : media.getWidth();
        height = media.getType() == 3 ? media.getVheight() : media.getHeight();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaData && uuid != null && uuid.equals(((MediaData) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}
