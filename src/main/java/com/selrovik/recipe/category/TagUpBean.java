package com.selrovik.recipe.category;

/**
 * A tag of a recipe as the server takes and gives it: its id (cid) and name (cname).
 */
public class TagUpBean {
    private String cid;
    private String cname;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
