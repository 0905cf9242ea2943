package com.selrovik.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.selrovik.common.HandlerCallBack;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Small helpers: files as text, URL query parameters, the soft keyboard.
 */
public class Utility {

    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String fileToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(com.selrovik.common.task.BaseTask.readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean stringToFile(String text, File file) {
        return stringToFile(text, file, false);
    }

    /**
     * Writes the text (UTF-8) to the file, after what it holds when append is set. The folder is
     * made when missing.
     */
    public static boolean stringToFile(String text, File file, boolean append) {
        if (text == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            return stringToStream(text, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean stringToStream(String text, OutputStream out) {
        if (text == null || out == null) {
            return false;
        }
        try {
            out.write(text.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteDir(File dir) {
        return FileUtil.deleteDir(dir);
    }

    /**
     * The query parameters of the uri; empty when it has none.
     */
    public static HashMap<String, String> parseQueryParam(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value == null ? "" : value);
        }
        return params;
    }

    /**
     * The url as a Uri, or null when it is empty.
     */
    public static Uri parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url.trim());
    }

    public static String getPrintStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The tag under the key on the view or the nearest of its parents that holds one.
     */
    public static Object getViewTag(View view, int key) {
        while (view != null) {
            Object tag = view.getTag(key);
            if (tag != null) {
                return tag;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    public static void hideInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideInputMethod(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideInputMethod(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Context context, View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hands the messages to its callback on the main thread, as long as the callback lives. It
     * holds the callback weakly, so a pending message does not keep a closed screen.
     */
    public static class BaseHandler extends Handler {

        private final WeakReference<HandlerCallBack> mCallBack;

        public BaseHandler(HandlerCallBack callBack) {
            super(Looper.getMainLooper());
            mCallBack = new WeakReference<HandlerCallBack>(callBack);
        }

        @Override
        public void handleMessage(Message msg) {
            HandlerCallBack callBack = mCallBack.get();
            if (callBack != null) {
                callBack.handlerCallBack(msg);
            }
        }
    }
}
