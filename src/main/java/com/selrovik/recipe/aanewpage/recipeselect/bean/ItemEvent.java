/*
 * Public-field record of one event, marked JsonInterface for the app's JSON helpers and
 * Serializable so instances can be placed in a Bundle or Intent.
 */
package com.selrovik.recipe.aanewpage.recipeselect.bean;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

public class ItemEvent implements JsonInterface, Serializable {

    public int id;
    public String pageId;
    public String mid;
    public String title;
    public String desc;
    public String cover;
    public int startTime;
    public int endTime;
    public int ctime;
    public int lutime;
    public String creator;
    public String operator;
    public int status;
}
