package com.selrovik.common.widget.picker;

/**
 * Which parts of a time a picker asks for.
 */
public class TimePopupWindow {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }
}
