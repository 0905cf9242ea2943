/*
 * Carries a delivery city both as a JSON bean and as a Parcelable, so it can be handed between
 * screens. writeToParcel and CREATOR must handle CityId, CityName and Provinc in the same order.
 */
package com.selrovik.recipe.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.common.util.JsonInterface;

/**
 * A city to deliver to, and its province.
 */
public class City implements JsonInterface, Parcelable {
    private int CityId;
    private String CityName;
    public String Provinc;

    public int getCityId() {
        return CityId;
    }

    public String getCityName() {
        return CityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one int and then two strings, and createFromParcel reads them back the same
        // way; a new field must go in the same place in both.
        dest.writeInt(CityId);
        dest.writeString(CityName);
        dest.writeString(Provinc);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            // The fields are set directly because CityId and CityName have no setters.
            City city = new City();
            city.CityId = in.readInt();
            city.CityName = in.readString();
            city.Provinc = in.readString();
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
