package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A taste or preference tag the user may pick, and whether it is picked.
 */
public class FondData implements JsonInterface {
    private int Id;
    private String Name;
    private boolean Check;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public boolean isCheck() {
        return Check;
    }

    public void setCheck(boolean check) {
        Check = check;
    }
}
