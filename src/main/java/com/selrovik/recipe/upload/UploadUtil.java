/*
 * Sends one picture as a multipart POST on a new thread named upload. upload checks the file and
 * calls send, which builds the form from the app's request parameters plus the file. send then
 * streams the form with a fixed length, reports percent through the entity's listener and reads
 * the JSON answer. Any exception becomes onFailure.
 */
package com.selrovik.recipe.upload;

import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.util.CustomMultiPartEntity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Uploads a picture to the app's server ("photo" of Info.uploadPhoto, with the signed-in user's
 * parameters) on a background thread, telling the callback the percent sent, then the picture's
 * URL or why it failed. The callback runs on that thread.
 */
public class UploadUtil {

    public static class UploadData {
        private final String url;

        public UploadData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public abstract static class UploadCallback {
        public void onProgress(File file, int percent) {
        }

        public abstract void onSuccess(File file, UploadData data);

        public abstract void onFailure(File file, String message);
    }

    public static void upload(final String path, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path becomes an empty one, which is not a file, so it ends in onFailure
                // like a missing file.
                File file = new File(path == null ? "" : path);
                if (!file.isFile()) {
                    callback.onFailure(file, "文件不存在");
                    return;
                }
                try {
                    String url = send(file, callback);
                    callback.onSuccess(file, new UploadData(url));
                } catch (Exception e) {
                    // Any exception ends here, including a failed answer from send; a null message
                    // is replaced by a fixed text.
                    callback.onFailure(file, e.getMessage() == null ? "上传失败" : e.getMessage());
                }
            }
        }, "upload").start();
    }

    private static String send(final File file, final UploadCallback callback) throws Exception {
        // An array so that the listener, which is built before the length is known, can read the
        // length set after all parts are added.
        final long[] total = new long[1];
        String boundary = "----upload" + System.currentTimeMillis();
        Charset utf8 = Charset.forName("UTF-8");
        CustomMultiPartEntity entity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, utf8,
                new CustomMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // The percent of bytes sent: 50000 of 200000 gives 25. Math.max keeps the
                        // divisor at least 1.
                        callback.onProgress(file, (int) (num * 100 / Math.max(1, total[0])));
                    }
                });
        for (Map.Entry<String, String> param : RecipeApplication.instance.getRequestParams(RecipeApplication.instance).entrySet()) {
            // Parameters with a null value are left out of the form.
            if (param.getValue() != null) {
                entity.addPart(param.getKey(), new StringBody(param.getValue(), utf8));
            }
        }
        entity.addPart("photo", new FileBody(file, "image/jpeg"));
        total[0] = entity.getContentLength();

        HttpURLConnection connection = (HttpURLConnection) new URL(Config.getInfoUploadPhotoApi()).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is streamed with exactly the entity's length instead of being buffered
            // first.
            connection.setFixedLengthStreamingMode(total[0]);
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            // Codes of 400 and above are read from the error stream so the server's JSON error can
            // still be parsed; a null stream leaves the body empty, and the parse then fails.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            JSONObject result = answer.optJSONObject("result");
            // Success needs status 200 and a result object; otherwise the result's errormsg, or a
            // fixed text, becomes the failure message.
            if (answer.optInt("status") != 200 || result == null) {
                throw new Exception(result == null ? "上传失败" : result.optString("errormsg", "上传失败"));
            }
            // optString gives an empty string when the result has no url.
            return result.optString("url");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
