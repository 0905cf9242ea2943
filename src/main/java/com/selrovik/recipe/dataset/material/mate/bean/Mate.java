/*
 * Groups up to three CommonData entries as one page; MateResponse builds one Mate per page when it
 * splits a module's list.
 */
package com.selrovik.recipe.dataset.material.mate.bean;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.dataset.CommonData;

import java.io.Serializable;
import java.util.List;

public class Mate implements JsonInterface, Serializable {

    public List<CommonData> data;
}
