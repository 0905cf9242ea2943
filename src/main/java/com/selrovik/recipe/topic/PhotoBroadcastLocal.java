/*
 * Passes photo selection changes between screens as local broadcasts through
 * LocalBroadcastManager. Senders wrap one file path in an Intent, under the extra "KEY", with an
 * action string. Two abstract receivers read the action and call their subclass's add or remove
 * callback. There are two separate channels: ACTION_ADD/ACTION_REMOVE for the photos being
 * published, and ACTION_MID_ADD/ACTION_MID_REMOVE for marks made in the preview. A subclass gets
 * events only after it is registered with LocalBroadcastManager for the matching actions.
 */
package com.selrovik.recipe.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selrovik.recipe.data.Image;

import java.util.ArrayList;

public class PhotoBroadcastLocal {

    /**
     * Turns ACTION_ADD into onAdd and ACTION_REMOVE into onRemove; any other action is ignored.
     */
    public static abstract class PhoteSelectChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The path is handed on as read, so it is null if the Intent carries no "KEY" extra.
            String path = intent.getStringExtra("KEY");

            if (intent.getAction().equals("ACTION_ADD")) {
                onAdd(path);
            } else if (intent.getAction().equals("ACTION_REMOVE")) {
                onRemove(path);
            }

        }

        public abstract void onRemove(String path);

        public abstract void onAdd(String path);

    }

    /**
     * Sends one broadcast per path, in list order. For example, three paths produce three onAdd
     * calls. A null or empty list sends nothing, but the individual paths are not checked for
     * emptiness.
     */
    public static void broadcastAdd(Context context, ArrayList<String> listPath) {

        if (listPath == null || listPath.size() == 0) {
            return;
        }

        for (int i = 0; i < listPath.size(); i++) {
            Intent intent = new Intent();
            intent.setAction("ACTION_ADD");
            intent.putExtra("KEY", listPath.get(i));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Same as broadcastAdd, but each broadcast carries the mPath of an Image.
     */
    public static void broadcastAddImages(Context context, ArrayList<Image> listImages) {
        if (listImages == null || listImages.size() == 0) {
            return;
        }

        for (int i = 0; i < listImages.size(); i++) {
            Intent intent = new Intent();
            intent.setAction("ACTION_ADD");
            intent.putExtra("KEY", listImages.get(i).mPath);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void broadcastRemove(Context context, String path) {

        // A null or empty path sends nothing; the two Mid senders below keep the same rule.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("ACTION_REMOVE");
        intent.putExtra("KEY", path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * Receiver for the preview channel; it ignores the publish-channel actions, just as the other
     * receiver ignores these.
     */
    public static abstract class PhoteSelectMiddleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String path = intent.getStringExtra("KEY");

            if (intent.getAction().equals("ACTION_MID_ADD")) {
                onMidAdd(path);
            } else if (intent.getAction().equals("ACTION_MID_REMOVE")) {
                onMidRemove(path);
            }

        }

        public abstract void onMidRemove(String path);

        public abstract void onMidAdd(String path);

    }


    public static void broadcastMidAdd(Context context, String path) {

        if (TextUtils.isEmpty(path)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("ACTION_MID_ADD");
        intent.putExtra("KEY", path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    public static void broadcastMidRemove(Context context, String path) {

        if (TextUtils.isEmpty(path)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("ACTION_MID_REMOVE");
        intent.putExtra("KEY", path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }



    /**
     * A photo chosen in the preview: the picker marks it too.
     */
    public static void sendSelect(Context context, String path) {
        broadcastMidAdd(context, path);
    }

    public static void sendUnselect(Context context, String path) {
        // Counterpart of sendSelect: it clears the picker's mark for this path.
        broadcastMidRemove(context, path);
    }

    /**
     * The photos the preview settled on join what is being published.
     */
    public static void sendSelectedList(Context context, ArrayList<String> paths) {
        broadcastAdd(context, paths);
    }

    /**
     * A photo deleted in the preview leaves what is being published.
     */
    public static void sendDelete(Context context, String path) {
        broadcastRemove(context, path);
    }
}
