/*
 * Holds one recipe step, either read from JSON or passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in the exact order that writeToParcel writes
 * them. Steps built from a published recipe carry a server URL with UploadSuccess set to true,
 * while local edits use StepImgRes.
 */
package com.selrovik.recipe.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovik.common.util.JsonInterface;

/**
 * One step of a recipe: its text and picture (a server URL, or a local file while editing).
 */
public class RecipeStepData implements JsonInterface, Parcelable {
    private String StepInfo;
    private String StepImgUrl;
    private String StepImgRes;
    /**
     * Has a setter but no getter; RecipeNewInfoData sets it to the step's position in the list.
     */
    private int StepIndex;
    private boolean UploadSuccess;

    public RecipeStepData() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing either order without
     * the other would shift every field that follows.
     */
    protected RecipeStepData(Parcel in) {
        StepInfo = in.readString();
        StepImgUrl = in.readString();
        StepImgRes = in.readString();
        StepIndex = in.readInt();
        // The boolean travels as an int: writeToParcel writes 1 or 0, and any non-zero value is
        // read back as true.
        UploadSuccess = in.readInt() != 0;
    }

    public static final Creator<RecipeStepData> CREATOR = new Creator<RecipeStepData>() {
        @Override
        public RecipeStepData createFromParcel(Parcel in) {
            return new RecipeStepData(in);
        }

        @Override
        public RecipeStepData[] newArray(int size) {
            return new RecipeStepData[size];
        }
    };

    public String getStepInfo() {
        return StepInfo;
    }

    public void setStepInfo(String stepInfo) {
        StepInfo = stepInfo;
    }

    public String getStepImgUrl() {
        return StepImgUrl;
    }

    public void setStepImgUrl(String stepImgUrl) {
        StepImgUrl = stepImgUrl;
    }

    public String getStepImgRes() {
        return StepImgRes;
    }

    public void setStepImgRes(String stepImgRes) {
        StepImgRes = stepImgRes;
    }

    public void setStepIndex(int stepIndex) {
        StepIndex = stepIndex;
    }

    public boolean isUploadSuccess() {
        return UploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        UploadSuccess = uploadSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(StepInfo);
        dest.writeString(StepImgUrl);
        dest.writeString(StepImgRes);
        dest.writeInt(StepIndex);
        dest.writeInt(UploadSuccess ? 1 : 0);
    }
}
