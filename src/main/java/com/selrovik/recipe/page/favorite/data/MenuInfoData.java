/*
 * Carries one favorite folder's info between screens: FavoriteInfoAdapter builds it from the
 * answer's JSON through JsonUtil, and as a Parcelable it can travel in a Parcel. The Parcel
 * constructor and writeToParcel must read and write the five fields in the same order (id, title,
 * desc, cover, then type), so a new field has to go in at the same place in both. Only title and
 * desc have setters, so id, cover and type keep their parsed or unparceled values.
 */
package com.selrovik.recipe.page.favorite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.common.util.JsonInterface;

/**
 * A favorite folder's info ("info" of its list): its id, title, text and cover; type 0 is a
 * folder the user made, which the user may edit.
 */
public class MenuInfoData implements JsonInterface, Parcelable {
    private String id;
    private String title;
    private String desc;
    private String cover;
    private int type;

    public MenuInfoData() {
    }

    /**
     * Package-private, so CREATOR (or same-package code) is what rebuilds an object from a Parcel;
     * it reads the values in exactly the order writeToParcel wrote them.
     */
    MenuInfoData(Parcel in) {
        id = in.readString();
        title = in.readString();
        desc = in.readString();
        cover = in.readString();
        type = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(cover);
        dest.writeInt(type);
    }

    /**
     * Android finds this static field by its name to rebuild objects from a Parcel; newArray only
     * makes an empty typed array of the given size.
     */
    public static final Creator<MenuInfoData> CREATOR = new Creator<MenuInfoData>() {
        @Override
        public MenuInfoData createFromParcel(Parcel in) {
            return new MenuInfoData(in);
        }

        @Override
        public MenuInfoData[] newArray(int size) {
            return new MenuInfoData[size];
        }
    };
}
