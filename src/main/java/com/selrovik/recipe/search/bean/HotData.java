package com.selrovik.recipe.search.bean;

import com.selrovik.recipe.dataset.CommonData;

import java.util.List;

/**
 * A group of hot searches under a title.
 */
public class HotData {
    public String title;
    public List<CommonData> dataset;
}
