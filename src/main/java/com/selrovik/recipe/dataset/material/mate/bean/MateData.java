/*
 * Plain serializable record of an entry's id, name, cover, score, desc, brief, status, type, view
 * and recipe counts and ctime, held in public fields.
 */
package com.selrovik.recipe.dataset.material.mate.bean;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

public class MateData implements JsonInterface, Serializable {
    public String id;
    public String name;
    public String cover;
    public String score;
    public String desc;
    public String brief;
    public String status;
    public int type;
    public int cntView;
    public int cntRecipe;
    public long ctime;
}
