/*
 * Queries MediaStore for pictures, keeps only rows whose path is an existing file, and groups them
 * by parent directory. doInBackground calls onStart, onPhotosLoaded and onFoldersLoaded in that
 * order, on the same worker thread. The folder list starts with the all-pictures folder, which
 * shares the photos list itself. It is followed by one folder per directory in first-seen order,
 * so with newest-first rows each folder's place follows its newest picture. Each PhotoItem is the
 * same object in the all list and in its directory's list, so changing selected on one shows in
 * both.
 */
package com.selrovik.recipe.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.selrovik.recipe.data.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures, newest first, and their folders (the first one, with no name or
 * path, holds them all).
 * The callback hears it off the UI thread.
 */
public class PhotoLoadTask extends AsyncTask<ContentResolver, Void, Void> {

    public interface LoadCallback {
        void onStart();

        void onPhotosLoaded(ArrayList<PhotoItem> photos);

        void onFoldersLoaded(List<ImageFolder> folders);
    }

    /**
     * A picture: its file, name, when it was added (seconds) and whether it is picked. Two items
     * are the same picture when their files are.
     */
    public static class PhotoItem implements Parcelable {
        public String path;
        public String name;
        public long time;
        public boolean selected;

        public PhotoItem(String path, String name, long time, boolean selected) {
            this.path = path;
            this.name = name;
            this.time = time;
            this.selected = selected;
        }

        protected PhotoItem(Parcel in) {
            // Fields are read in the order writeToParcel writes them: path, name, time, then
            // selected as an int (non-zero means true).
            this(in.readString(), in.readString(), in.readLong(), in.readInt() != 0);
        }

        @Override
        public boolean equals(Object o) {
            // Only the path is compared, so an item with a null path equals nothing, not even
            // itself.
            return o instanceof PhotoItem && path != null && path.equals(((PhotoItem) o).path);
        }

        @Override
        public int hashCode() {
            return path == null ? 0 : path.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(name);
            dest.writeLong(time);
            dest.writeInt(selected ? 1 : 0);
        }

        public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
            @Override
            public PhotoItem createFromParcel(Parcel in) {
                return new PhotoItem(in);
            }

            @Override
            public PhotoItem[] newArray(int size) {
                return new PhotoItem[size];
            }
        };
    }

    private final LoadCallback mCallback;

    public PhotoLoadTask(LoadCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(ContentResolver... resolvers) {
        mCallback.onStart();
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        // Column indexes used below are 0 for the file path, 1 for the display name and 2 for the
        // time added; DATE_ADDED DESC puts the newest pictures first.
        Cursor cursor = resolvers[0].query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path, or whose path is gone or is not a plain file, are
                    // skipped.
                    if (path != null && new File(path).isFile()) {
                        photos.add(new PhotoItem(path, cursor.getString(1), cursor.getLong(2), false));
                    }
                }
            } finally {
                // The cursor is closed in finally so a failure while reading still releases it.
                cursor.close();
            }
        }
        List<ImageFolder> folders = new ArrayList<ImageFolder>();
        // With no pictures, the folder list stays empty, without even the all-pictures entry.
        if (!photos.isEmpty()) {
            folders.add(new ImageFolder(null, null, photos));
            // LinkedHashMap keeps directories in the order their first (newest) picture was met.
            Map<String, ImageFolder> byPath = new LinkedHashMap<String, ImageFolder>();
            for (PhotoItem photo : photos) {
                // For example, /sdcard/DCIM/Camera/a.jpg is keyed by /sdcard/DCIM/Camera and named
                // "Camera".
                File dir = new File(photo.path).getParentFile();
                ImageFolder folder = byPath.get(dir.getPath());
                if (folder == null) {
                    folder = new ImageFolder(dir.getName(), dir.getPath(), new ArrayList<PhotoItem>());
                    byPath.put(dir.getPath(), folder);
                }
                folder.images.add(photo);
            }
            folders.addAll(byPath.values());
        }
        // Both callbacks run even when nothing was found; they then receive empty lists.
        mCallback.onPhotosLoaded(photos);
        mCallback.onFoldersLoaded(folders);
        return null;
    }
}
