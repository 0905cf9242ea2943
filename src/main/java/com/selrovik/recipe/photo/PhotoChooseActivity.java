package com.selrovik.recipe.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.recipe.BaseActivity;

import java.util.ArrayList;

/**
 * Picks photos from the device: the options (buildBundleByOptions(options()...)) say how many and
 * how they are cropped; the result holds the picked photos' paths under ACTION_KEY (getResult).
 */
public class PhotoChooseActivity extends BaseActivity {

    public static final String ACTION_KEY = "KEY";
    private static final String KEY = "key";

    /**
     * How many photos may be picked, their crop size (-1: the photo's own) and aspect, and the
     * JPEG quality.
     */
    public static class PhotoOptions implements Parcelable {
        public int maxCount = 1;
        public boolean useUCrop;
        public int quality = 100;
        public int cropWidth = -1;
        public int cropHeight = -1;
        public float aspectX;
        public float aspectY;
        public int requestCode;

        public PhotoOptions() {
        }

        PhotoOptions(Parcel in) {
            maxCount = in.readInt();
            useUCrop = in.readInt() != 0;
            quality = in.readInt();
            cropWidth = in.readInt();
            cropHeight = in.readInt();
            aspectX = in.readFloat();
            aspectY = in.readFloat();
            requestCode = in.readInt();
        }

        public PhotoOptions setSize(int width, int height) {
            cropWidth = width;
            cropHeight = height;
            return this;
        }

        public PhotoOptions setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public PhotoOptions setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public PhotoOptions setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(maxCount);
            dest.writeInt(useUCrop ? 1 : 0);
            dest.writeInt(quality);
            dest.writeInt(cropWidth);
            dest.writeInt(cropHeight);
            dest.writeFloat(aspectX);
            dest.writeFloat(aspectY);
            dest.writeInt(requestCode);
        }

        public static final Creator<PhotoOptions> CREATOR = new Creator<PhotoOptions>() {
            @Override
            public PhotoOptions createFromParcel(Parcel in) {
                return new PhotoOptions(in);
            }

            @Override
            public PhotoOptions[] newArray(int size) {
                return new PhotoOptions[size];
            }
        };
    }

    public static PhotoOptions options() {
        return new PhotoOptions();
    }

    public static Bundle buildBundleByOptions(PhotoOptions options) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY, options);
        return bundle;
    }

    /**
     * The picked photos' paths in the order picked, or null unless the pick was done.
     */
    public static ArrayList<String> getResult(Intent data, int resultCode) {
        if (resultCode != RESULT_OK) {
            return null;
        }
        return data.getStringArrayListExtra(ACTION_KEY);
    }
}
