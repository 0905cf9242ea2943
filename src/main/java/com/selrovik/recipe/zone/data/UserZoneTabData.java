package com.selrovik.recipe.zone.data;

import java.io.Serializable;

/**
 * What a tab of a user's zone lists for: the user's id (suid).
 */
public class UserZoneTabData implements Serializable {
    public String suid;
}
