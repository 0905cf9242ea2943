/*
 * An immutable snapshot of the publish form (group, name, title, content, location and photo
 * paths) that travels through a Parcel, so the screen can rebuild its form after being re-created.
 */
package com.selrovik.recipe.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the publish form holds, kept across a re-creation of the screen.
 */
class HtTopicStateData implements Parcelable {
    final int cateId;
    final String name;
    final String title;
    final String content;
    final double latitude;
    final double longitude;
    final String address;
    final ArrayList<String> photoPaths;

    HtTopicStateData(int cateId, String name, String title, String content, double latitude, double longitude, String address,
                     ArrayList<String> photoPaths) {
        this.cateId = cateId;
        this.name = name;
        this.title = title;
        this.content = content;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.photoPaths = photoPaths;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field for field; a
        // new field has to be added at the same spot in both.
        dest.writeInt(cateId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeStringList(photoPaths);
    }

    public static final Creator<HtTopicStateData> CREATOR = new Creator<HtTopicStateData>() {
        @Override
        public HtTopicStateData createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the writes in order;
            // a null photo list comes back as null.
            return new HtTopicStateData(in.readInt(), in.readString(), in.readString(), in.readString(), in.readDouble(),
                    in.readDouble(), in.readString(), in.createStringArrayList());
        }

        @Override
        public HtTopicStateData[] newArray(int size) {
            return new HtTopicStateData[size];
        }
    };
}
