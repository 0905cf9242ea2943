/*
 * Shows the reasons from R.array.report_reasons in a list dialog. Tapping one closes the dialog
 * and sends that reason's text, the item's id and its lower-cased type through an authenticated
 * commit task. The answer always shows as a toast, and only a status of 200 goes on to notify the
 * listener and, when asked, close the calling activity.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.login.AuthHttpTask;

import java.util.HashMap;
import java.util.Locale;

/**
 * Reports an item to the site: the user picks a reason, and the report goes out with the item's
 * id and kind.
 */
public class ReportUtil {

    public interface ReportListener {
        void onReported();
    }

    /**
     * @param finishAfter true closes the screen once the report was taken
     */
    public static void reportPost(final Context context, final String id, final Const.ReportType type,
                                  final boolean finishAfter, final ReportListener listener) {
        final String[] reasons = context.getResources().getStringArray(R.array.report_reasons);
        // A one-element array lets the click listener, which is created in the same statement as
        // the dialog, reach the dialog to dismiss it; a plain local variable would not yet be
        // assigned there.
        final DialogUtil.RecipeDialog[] dialog = new DialogUtil.RecipeDialog[1];
        dialog[0] = DialogUtil.createListViewDialog(context, R.string.report_title,
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, reasons),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                        dialog[0].dismiss();
                        // The reason's text, not its index, is sent; the adapter shows the same
                        // array, so position picks the tapped row.
                        send(context, id, type, reasons[position], finishAfter, listener);
                    }
                });
        dialog[0].show();
    }

    private static void send(final Context context, String id, Const.ReportType type, String reason,
                             final boolean finishAfter, final ReportListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // Locale.US keeps the lower-casing the same on every device language, so a constant named
        // FOO_BAR always goes as foo_bar.
        params.put("type", type.name().toLowerCase(Locale.US));
        params.put("reason", reason);
        HttpTask task = new AuthHttpTask(context).setHttpRequestListener(new HttpTask.HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                // This is read before the status check but shown only when the status is not 200;
                // optString yields an empty string when the key is missing.
                String message = data.getResult().optString("errormsg");
                Toast.makeText(context, data.getStatus() == 200 ? context.getString(R.string.report_done) : message,
                        Toast.LENGTH_SHORT).show();
                if (data.getStatus() != 200) {
                    return;
                }
                if (listener != null) {
                    listener.onReported();
                }
                // The finishAfter flag only takes effect when the context is an Activity.
                if (finishAfter && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        TaskUtil.startTask(context instanceof Activity ? (Activity) context : null, null, TaskUtil.Type.commit,
                task, Config.getRecipephotoPhotoReportApi(), params);
    }
}
