/*
 * One data-set item carrying the banner's whole video list, built by VideoBannerResponse.
 */
package com.selrovik.recipe.dataset.material.videobanner.bean.item;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.dataset.CommonData;

import java.util.List;

public class VideoBannerItem extends DataSetItem{
    public List<CommonData> dataset;
}
