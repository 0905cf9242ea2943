/*
 * Serializable group of CommonData entries; RecommendResponse fills each group with at most three
 * entries.
 */
package com.selrovik.recipe.dataset.material.recommand.bean;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.dataset.CommonData;

import java.io.Serializable;
import java.util.List;

public class Recommend implements JsonInterface,Serializable {
    public List<CommonData> data;
}
