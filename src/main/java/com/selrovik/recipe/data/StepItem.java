package com.selrovik.recipe.data;

/**
 * One cell of the steps grid: a step's text and picture (a local file in res, a server URL in
 * src), or the "add" cell with its drawable.
 */
public class StepItem {
    private String name;
    private String src;
    private String res;
    private int drawable;
    private boolean addMenu;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isAddMenu() {
        return addMenu;
    }

    public void setAddMenu(boolean addMenu) {
        this.addMenu = addMenu;
    }
}
