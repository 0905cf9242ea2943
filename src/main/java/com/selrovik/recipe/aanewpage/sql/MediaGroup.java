package com.selrovik.recipe.aanewpage.sql;

import java.io.Serializable;

/**
 * A user's media list as a whole, by its uuid.
 */
public class MediaGroup implements Serializable {
    public String groupUuid;
}
