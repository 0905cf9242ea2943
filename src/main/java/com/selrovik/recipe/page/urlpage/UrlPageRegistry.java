package com.selrovik.recipe.page.urlpage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrovik.common.AppHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The list pages by URL path. The manifest's application meta-data "urlpage:&lt;path&gt;" gives a
 * path's action, or the class name of its UrlPageDefine; register adds one from code.
 */
public class UrlPageRegistry {
    static final String META_PREFIX = "urlpage:";

    private static final Map<String, UrlPageDefine> sDefines = new HashMap<String, UrlPageDefine>();
    private static boolean sInit;

    /**
     * Reads the manifest's pages, once.
     */
    public static synchronized void init() {
        Context context = AppHolder.get();
        if (sInit || context == null) {
            return;
        }
        sInit = true;
        Bundle meta;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            meta = null;
        }
        if (meta == null) {
            return;
        }
        for (String key : meta.keySet()) {
            if (key.startsWith(META_PREFIX) && !sDefines.containsKey(path(key.substring(META_PREFIX.length())))) {
                register(key.substring(META_PREFIX.length()), define(String.valueOf(meta.get(key))));
            }
        }
    }

    private static UrlPageDefine define(String value) {
        try {
            Class<?> cls = Class.forName(value);
            if (UrlPageDefine.class.isAssignableFrom(cls)) {
                return (UrlPageDefine) cls.newInstance();
            }
        } catch (ClassNotFoundException e) {
            // not a class: the value is the action
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new UrlPageDefine(value);
    }

    public static synchronized void register(String path, UrlPageDefine define) {
        sDefines.put(path(path), define);
    }

    /**
     * The page of the path, or null; a trailing "/" does not count.
     */
    public static synchronized UrlPageDefine getDefine(String path) {
        return path == null ? null : sDefines.get(path(path));
    }

    private static String path(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
