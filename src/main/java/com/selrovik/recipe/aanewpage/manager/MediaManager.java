package com.selrovik.recipe.aanewpage.manager;

import com.selrovik.recipe.aanewpage.listener.MediaChangeListener;
import com.selrovik.recipe.aanewpage.sql.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The media the user added on this device, by uuid, and who listens to their changes.
 */
public class MediaManager {
    private static final Map<String, Media> sMedias = new HashMap<String, Media>();
    private static final List<MediaChangeListener> sListeners = new ArrayList<MediaChangeListener>();

    public static void addListener(MediaChangeListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(MediaChangeListener listener) {
        sListeners.remove(listener);
    }

    public static Media getMedia(String mediaUuid) {
        return sMedias.get(mediaUuid);
    }

    /**
     * Keeps the media and tells the listeners.
     */
    public static void insert(Media media) {
        sMedias.put(media.getMediaUuid(), media);
        for (MediaChangeListener listener : new ArrayList<MediaChangeListener>(sListeners)) {
            listener.onInsert(media);
        }
    }
}
