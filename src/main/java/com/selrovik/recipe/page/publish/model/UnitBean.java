package com.selrovik.recipe.page.publish.model;

import java.io.Serializable;

/**
 * A unit a material is measured in: its code (0: no amount) and name, the ruler's max and step
 * (precision, 0: no amount), and the grams one unit weighs (measure).
 */
public class UnitBean implements Serializable {
    private int unit;
    private String unit_cn;
    private int max;
    private double precision;
    private double measure;

    public int getUnit() {
        return unit;
    }

    public String getUnit_cn() {
        return unit_cn;
    }

    public int getMax() {
        return max;
    }

    public double getPrecision() {
        return precision;
    }

    public double getMeasure() {
        return measure;
    }
}
