/*
 * Plain serializable data holder for a user profile: public fields for id, name, intro, avatar and
 * VIP links, monthly recipe and article counts, influence and menu counts, a type code and a
 * Serializable extra value.
 */
package com.selrovik.recipe.menu.bean;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

public class User implements JsonInterface, Serializable {
    public String avatar;
    public String mid;
    public long id;
    public String nickname;
    public String intro;
    public String avatarUrl;
    public String vipUrl;
    public int isVip;
    public int cntMonthRecipe;
    public int cntMonthArticle;
    public String infuenceUrl;
    public String influenceUrl;
    public int cntInfluence;
    public int cntMenu;
    public Serializable extra;
    public int type;
    public String vipDesc;
}
