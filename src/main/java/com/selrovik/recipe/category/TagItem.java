/*
 * Holds a tag's id, name and URL and carries them through a Parcel in that order. writeToParcel
 * and the Parcel constructor must keep the same field order. equals and hashCode agree: both go by
 * the id, and fall back to the name when ids are empty.
 */
package com.selrovik.recipe.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrovik.common.util.JsonInterface;

/**
 * A tag (a recipe category): its id, name and the page it opens. Two tags are equal when their
 * ids are, or, without ids, their names.
 */
public class TagItem implements JsonInterface, Parcelable {
    private String Id;
    private String Name;
    private String Url;

    public TagItem() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: Id, Name, Url.
     */
    protected TagItem(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Url = in.readString();
    }

    public static final Creator<TagItem> CREATOR = new Creator<TagItem>() {
        @Override
        public TagItem createFromParcel(Parcel in) {
            return new TagItem(in);
        }

        @Override
        public TagItem[] newArray(int size) {
            return new TagItem[size];
        }
    };

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TagItem)) {
            return false;
        }
        TagItem other = (TagItem) o;
        // Names decide only when both ids are empty. {Id null, Name "Soup"} equals {Id "", Name
        // "Soup"}, but {Id "", Name "Soup"} and {Id "7", Name "Soup"} differ, because then the ids
        // are compared.
        return TextUtils.isEmpty(Id) && TextUtils.isEmpty(other.Id)
                ? TextUtils.equals(Name, other.Name) : TextUtils.equals(Id, other.Id);
    }

    @Override
    public int hashCode() {
        // This matches equals. An empty or null id hashes by name, and a null name gives 0;
        // otherwise the id is hashed, so equal tags always hash alike.
        return TextUtils.isEmpty(Id) ? (Name == null ? 0 : Name.hashCode()) : Id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Url);
    }
}
