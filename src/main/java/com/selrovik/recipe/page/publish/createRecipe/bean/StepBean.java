/*
 * Holds one recipe step and carries it between screens as a Parcelable, as in the extras of the
 * step batch editor. All six fields are strings, written and read back in the same fixed order, so
 * a parcel round trip keeps each of them.
 */
package com.selrovik.recipe.page.publish.createRecipe.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a recipe being written: its id once saved, picture, text, tips and time (cost, with
 * its name cost_cn, which is not sent).
 */
public class StepBean implements Parcelable {
    private String stepId;
    private String photoUrl;
    private String intro;
    private String tips;
    private String cost;
    /**
     * Marked transient so serializers that skip transient fields leave it out; the parcel still
     * carries it, so it survives passing between screens.
     */
    private transient String cost_cn;

    /**
     * Empty constructor, so a step can be filled through its setters.
     */
    public StepBean() {
    }

    /**
     * The read order must match writeToParcel exactly; reordering either side would put values
     * into the wrong fields.
     */
    protected StepBean(Parcel in) {
        stepId = in.readString();
        photoUrl = in.readString();
        intro = in.readString();
        tips = in.readString();
        cost = in.readString();
        cost_cn = in.readString();
    }

    public static final Creator<StepBean> CREATOR = new Creator<StepBean>() {
        @Override
        public StepBean createFromParcel(Parcel in) {
            return new StepBean(in);
        }

        @Override
        public StepBean[] newArray(int size) {
            return new StepBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stepId);
        dest.writeString(photoUrl);
        dest.writeString(intro);
        dest.writeString(tips);
        dest.writeString(cost);
        dest.writeString(cost_cn);
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCost_cn() {
        return cost_cn;
    }

    public void setCost_cn(String cost_cn) {
        this.cost_cn = cost_cn;
    }
}
