/*
 * Runs a request to the app's server on an AsyncTask thread and turns the JSON answer into an
 * HttpJSONData. doInBackground reads the URL, an optional form map and an optional file key and
 * path list from its arguments. request then chooses a multipart upload when files were given, and
 * otherwise a form POST or a GET. Each connection goes through open, which lets a test host take
 * the URL's host and sets the timeouts. An IOException or a body that isn't JSON ends as a null
 * result.
 */
package com.selrovik.common.task;

import android.os.AsyncTask;

import com.selrovik.common.test.TestHostProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to the app's server, run off the UI thread. It is started with the URL and, for a
 * POST, a HashMap of form fields; a file field's name and a list of file paths make it an upload.
 */
public class BaseTask extends AsyncTask<Object, Integer, HttpJSONData> {

    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Separates the multipart parts; the Content-Type header and every part marker use this same
     * value.
     */
    private static final String BOUNDARY = "----RecipeFormBoundary";

    /**
     * Set only when doInBackground gets four or more arguments; request checks mFilePaths to
     * choose the upload.
     */
    private String mFileKey;
    private List<String> mFilePaths;

    @Override
    @SuppressWarnings("unchecked")
    protected HttpJSONData doInBackground(Object... args) {
        String url = (String) args[0];
        // args[1] may be null or absent; with null params the request becomes a GET.
        HashMap<String, String> params = args.length > 1 ? (HashMap<String, String>) args[1] : null;
        // Both file arguments are needed: with only three arguments, args[2] is ignored.
        if (args.length > 3) {
            mFileKey = (String) args[2];
            mFilePaths = (List<String>) args[3];
        }
        return request(url, params);
    }

    protected HttpJSONData request(String url, HashMap<String, String> params) {
        if (mFilePaths != null) {
            try {
                // The upload's answer is decoded as UTF-8 and parsed like any other answer.
                return parse(new String(upload(url, params, mFileKey, mFilePaths), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return requestSync(url, params);
    }

    /**
     * Sends the request on this thread; null when no answer came.
     */
    public static HttpJSONData requestSync(String url, HashMap<String, String> params) {
        try {
            return parse(new String(post(url, params), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A body without a "result" object still gives data with an empty result, and a missing status
     * becomes 0 through optInt; for example, {"status":200} gives status 200 and {}. A body that
     * isn't a JSON object gives null, as a failed request does.
     */
    public static HttpJSONData parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject result = json.optJSONObject("result");
            return new HttpJSONData(json.optInt("status"), result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * GET without params, else a form POST. Returns the body.
     */
    public static byte[] post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            // Only a non-null map makes this a POST; an empty map still posts, with an empty body.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Null values are sent as empty; for example, {q="a b", n=null} encodes to
                    // "q=a+b&n=" in whatever order the map yields.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an error status, getInputStream throws an IOException, so a refused request ends
            // in the caller's catch.
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A multipart POST of the fields and the files, each under fileKey.
     */
    public static byte[] upload(String url, Map<String, String> params, String fileKey, List<String> paths) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field is its own part: the boundary line, the disposition header, a
                    // blank line, the value, then CRLF.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            // paths must not be null; an empty list sends only the fields and the closing
            // boundary.
            for (String path : paths) {
                File file = new File(path);
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // Each file is read whole into memory before it is written.
                out.write(readAll(new FileInputStream(file)));
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary with trailing dashes ends the body, after all parts.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        // TestHostProvider.redirect may swap the scheme and authority for the test server's,
        // keeping the path and query.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestHostProvider.redirect(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Reads to the end of the stream and closes it, so the stream passed in is used up here.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
