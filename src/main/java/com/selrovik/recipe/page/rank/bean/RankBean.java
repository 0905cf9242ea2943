package com.selrovik.recipe.page.rank.bean;

import com.selrovik.recipe.page.mvp.bean.MVPRecycledBean;

/**
 * A rank, or an entry of one: its picture and a line under the title.
 */
public class RankBean extends MVPRecycledBean {
    public String img;
    public String desc;
}
