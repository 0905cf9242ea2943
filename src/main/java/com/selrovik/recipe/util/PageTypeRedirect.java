package com.selrovik.recipe.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrovik.common.AppHolder;

/**
 * The fragments of the page types that a page URL's "pageType" names: the manifest's application
 * meta-data "pageType:&lt;name&gt;" gives the fragment class.
 */
public class PageTypeRedirect {
    static final String META_PREFIX = "pageType:";

    public static class PageType {
        private final String mName;
        private final Class<?> mClazz;

        PageType(String name, Class<?> clazz) {
            mName = name;
            mClazz = clazz;
        }

        public String getName() {
            return mName;
        }

        public Class<?> getClazz() {
            return mClazz;
        }
    }

    /**
     * The page type of that name, or null when the manifest names none.
     */
    public static PageType getPageType(String name) {
        Context context = AppHolder.get();
        if (context == null || name == null) {
            return null;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String cls = meta == null ? null : meta.getString(META_PREFIX + name);
            return cls == null ? null : new PageType(name, Class.forName(cls));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
