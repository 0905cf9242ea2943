/*
 * Carries the recipe or topic ids and names that a published photo belongs to, and passes them
 * between screens as a Parcelable. All four fields are private with getters only; in the shown
 * code only createFromParcel sets them.
 */
package com.selrovik.recipe.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recipe (Rid, Rtitle) or topic (Tid, Tname) a photo is published under.
 */
public class UploadPhotoData implements Parcelable {
    private String Rid;
    private String Rtitle;
    private String Tid;
    private String Tname;

    public String getRid() {
        return Rid;
    }

    public String getRtitle() {
        return Rtitle;
    }

    public String getTid() {
        return Tid;
    }

    public String getTname() {
        return Tname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(Rid);
        dest.writeString(Rtitle);
        dest.writeString(Tid);
        dest.writeString(Tname);
    }

    public static final Creator<UploadPhotoData> CREATOR = new Creator<UploadPhotoData>() {
        @Override
        public UploadPhotoData createFromParcel(Parcel in) {
            // Uses the implicit no-arg constructor and assigns the private fields directly, which
            // the anonymous Creator can do because it is nested in the class.
            UploadPhotoData data = new UploadPhotoData();
            data.Rid = in.readString();
            data.Rtitle = in.readString();
            data.Tid = in.readString();
            data.Tname = in.readString();
            return data;
        }

        @Override
        public UploadPhotoData[] newArray(int size) {
            return new UploadPhotoData[size];
        }
    };
}
