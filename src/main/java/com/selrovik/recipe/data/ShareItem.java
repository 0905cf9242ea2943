/*
 * Holds what a share needs and travels between screens as a Parcelable. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them. The Uri constructor takes
 * only the message id from the URI. The image fields have getters only, and in the shown code they
 * are set only when an instance is read back from a Parcel.
 */
package com.selrovik.recipe.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share sends: a title, a text, a picture (a bitmap, a resource, a file or a URL, tried in
 * that order) and the page it links to. Made from a share URI ("...?message_type=&message_id="),
 * it is that message.
 */
public class ShareItem implements Parcelable {
    private String mId;
    /**
     * Defaults to RECIPE, which the Uri constructor leaves unchanged because it reads no type.
     */
    private ShareType mType = ShareType.RECIPE;
    private String mTitle;
    private String mDescription;
    private String mImageUrl;
    private String mShareUrl;
    /**
     * Has a setter and is parcelled, but this class has no getter for it.
     */
    private boolean mHasVideo;
    private Bitmap mImage;
    private int mImageRes;
    private String mImagePath;

    public ShareItem() {
    }

    /**
     * A null uri leaves mId null, and so does a URI without a message_id parameter, because
     * getQueryParameter then returns null.
     */
    public ShareItem(Uri uri) {
        if (uri != null) {
            mId = uri.getQueryParameter("message_id");
        }
    }

    protected ShareItem(Parcel in) {
        mId = in.readString();
        // The type is stored as its ordinal and read back by position in values(). Reordering the
        // ShareType constants would therefore change what a stored number means.
        mType = ShareType.values()[in.readInt()];
        mTitle = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mShareUrl = in.readString();
        mHasVideo = in.readInt() != 0;
        // Bitmap is itself a Parcelable; a null bitmap written with writeParcelable is read back
        // as null.
        mImage = in.readParcelable(Bitmap.class.getClassLoader());
        mImageRes = in.readInt();
        mImagePath = in.readString();
    }

    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ShareType getType() {
        return mType;
    }

    public void setType(ShareType type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public void setHasVideo(boolean hasVideo) {
        mHasVideo = hasVideo;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, field by field.
        dest.writeString(mId);
        dest.writeInt(mType.ordinal());
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        dest.writeString(mShareUrl);
        dest.writeInt(mHasVideo ? 1 : 0);
        dest.writeParcelable(mImage, flags);
        dest.writeInt(mImageRes);
        dest.writeString(mImagePath);
    }
}
