package com.selrovik.recipe.aanewpage.listener;

import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.aanewpage.sql.MediaGroup;

/**
 * Told by MediaManager when a media or a media list is added, changes, finishes sending or goes.
 */
public interface MediaChangeListener {
    void onInsert(Media media);

    void onInsert(MediaGroup mediaGroup);

    void onUpdate(Media media);

    void onFinish(Media media);

    void onDelete(Media media);

    void onUpdate(MediaGroup mediaGroup);
}
