/*
 * Holds a goods tag as a JSON bean that can also travel as a Parcelable. IsSelected is the only
 * field with a setter. Id has no getter but still goes through the parcel.
 */
package com.selrovik.recipe.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.common.util.JsonInterface;

/**
 * A tag a seller may give goods; IsSelected 1 when given.
 */
public class GoodsTagsData implements JsonInterface, Parcelable {
    private String Id;
    private String Name;
    private int IsSelected;

    public String getName() {
        return Name;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id, Name and IsSelected are written in this order, and createFromParcel reads them back
        // in the same order; the two must change together.
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeInt(IsSelected);
    }

    public static final Creator<GoodsTagsData> CREATOR = new Creator<GoodsTagsData>() {
        @Override
        public GoodsTagsData createFromParcel(Parcel in) {
            // Built with the default constructor, and the fields are set directly because Id and
            // Name have no setters.
            GoodsTagsData data = new GoodsTagsData();
            data.Id = in.readString();
            data.Name = in.readString();
            data.IsSelected = in.readInt();
            return data;
        }

        @Override
        public GoodsTagsData[] newArray(int size) {
            return new GoodsTagsData[size];
        }
    };
}
