/*
 * Two flags that RequestTask moves through in order: uploading while the photos go up, then
 * submitting while the topic itself is sent. A fresh instance starts with both false.
 */
package com.selrovik.recipe.topic;

/**
 * Where a topic's publishing stands: uploading its photos, then submitting it.
 */
class DataChecker {
    private final PublishHtTopicActivity mActivity;
    private boolean mUploading;
    private boolean mSubmitting;

    DataChecker(PublishHtTopicActivity activity) {
        mActivity = activity;
    }

    boolean isUploading() {
        return mUploading;
    }

    boolean isSubmitting() {
        return mSubmitting;
    }

    void setUploading(boolean uploading) {
        mUploading = uploading;
    }

    void setSubmitting(boolean submitting) {
        mSubmitting = submitting;
    }
}
