/*
 * Offers a camera-or-album choice, starts the camera on a file it shares through a FileProvider,
 * and turns an album result into a readable File. openCarema stores the target path in the static
 * temp_photo_path before starting the camera, so the caller's result handler for 20001 finds the
 * shot there. getPhotoFromStorageResult first tries the file path the media store reports for a
 * content URI. When that path is missing or unreadable, it copies the stream into a new file named
 * by getTempPhotoPath.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Getting a photo: the camera (its shot goes to temp_photo_path, result 20001) or a picture the
 * user picked from the phone's storage.
 */
public class PhotoUtil {
    /**
     * The caller's onActivityResult must compare against this code to recognise a camera result.
     */
    private static final int REQUEST_CAMERA = 20001;

    /**
     * Where the last camera shot goes.
     */
    public static String temp_photo_path;

    /**
     * Asks where the photo comes from: the camera or the album.
     */
    public interface UploadPhotoCallback {
        void camera();

        void dcim();
    }

    public interface OnPickPhotoListener {
        void onPickPhoto(File image);
    }

    /**
     * Lets the user choose between the camera and the album.
     */
    public static void upload(Context context, final UploadPhotoCallback callback) {
        String[] items = {context.getString(R.string.photo_from_camera), context.getString(R.string.photo_from_album)};
        // A one-element array lets the click listener reach a dialog that is only assigned after
        // createListViewDialog returns; by the time a click arrives, dialog[0] is set.
        final DialogUtil.RecipeDialog[] dialog = new DialogUtil.RecipeDialog[1];
        dialog[0] = DialogUtil.createListViewDialog(context, R.string.photo_choose_title,
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog[0].dismiss();
                        // Position 0 is the first item, the camera; every other position, here
                        // only the album at 1, goes to dcim.
                        if (position == 0) {
                            callback.camera();
                        } else {
                            callback.dcim();
                        }
                    }
                });
        dialog[0].show();
    }

    /**
     * A new file name for a photo in the app's image folder.
     */
    public static String getTempPhotoPath() {
        // The millisecond clock makes names differ between calls; two calls within the same
        // millisecond get the same name.
        return AppConfig.getImageDir() + "photo_" + System.currentTimeMillis() + ".jpg";
    }

    public static void openCarema(Activity activity) {
        openCarema(activity, new File(getTempPhotoPath()));
    }

    /**
     * Takes a photo into the file; the result comes to the activity as 20001.
     */
    public static void openCarema(Activity activity, File file) {
        // Stored before the camera starts so the result handler knows where the shot was written;
        // being static, each launch replaces the path of the one before.
        temp_photo_path = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI from FileProvider under the authority package name
        // plus ".HHFileProvider" instead of a raw file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".HHFileProvider", file));
        // Lets the camera app that receives the intent write to that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // No app handles image capture; temp_photo_path already holds the new path, but
            // nothing will be written there.
            Toast.makeText(activity, R.string.photo_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file of the picture picked from storage (a content picture is copied to a new file
     * first); nothing is reported when it can't be read.
     */
    public static void getPhotoFromStorageResult(Activity activity, Intent data, OnPickPhotoListener listener) {
        // A cancelled pick has no data or no URI, and the listener is not called.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        File file = null;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Asks the media store for the file path behind the content URI; a provider may
                // have no such column, return null or throw.
                cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    file = new File(cursor.getString(0));
                }
            } catch (RuntimeException e) {
                // A provider that rejects the query counts as having no path, so the copy below
                // runs.
                file = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // No path, or a path that is not an existing regular file, falls back to copying the
            // stream.
            if (file == null || !file.isFile()) {
                file = copy(activity, uri);
            }
        }
        // Schemes other than file and content leave file null, so the listener only ever receives
        // an existing file.
        if (file != null && file.isFile()) {
            listener.onPickPhoto(file);
        }
    }

    private static File copy(Activity activity, Uri uri) {
        // The copy goes to a new name, not to temp_photo_path, so a pending camera shot is not
        // overwritten.
        File file = new File(getTempPhotoPath());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read stops returning data (-1 at end of stream).
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // A half-written copy is deleted so it is never handed to the listener.
            FileUtil.deleteFile(file);
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return.
            Utility.close(in);
            Utility.close(out);
        }
    }
}
