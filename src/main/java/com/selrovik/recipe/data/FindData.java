package com.selrovik.recipe.data;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * What a published photo belongs to.
 */
public class FindData {

    /**
     * The kinds, in the order of the "ItemType" number screens pass; REVERSAL_MAP gives each
     * kind's name as the photo screens take it.
     */
    public enum ViewType {
        RECIPE, TOPIC, ALBUM;

        public static final Map<ViewType, String> REVERSAL_MAP = new EnumMap<ViewType, String>(ViewType.class);

        static {
            for (ViewType type : values()) {
                REVERSAL_MAP.put(type, type.name().toLowerCase(Locale.ROOT));
            }
        }
    }
}
