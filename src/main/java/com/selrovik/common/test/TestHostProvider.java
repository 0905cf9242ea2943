package com.selrovik.common.test;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Points the app's hosts at a test server: the system property "recipe.test.host" (for example
 * "http://127.0.0.1:8080") stands for every production host while it is set.
 */
public class TestHostProvider {

    public static final String PROPERTY = "recipe.test.host";

    public static TestHost getHost(String url) {
        String host = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return null;
        }
        return new TestHost(host);
    }

    /**
     * The url with its scheme, host and port replaced by the test host's, or the url itself.
     */
    public static String redirect(String url) {
        TestHost host = getHost(url);
        if (host == null) {
            return url;
        }
        Uri test = Uri.parse(host.url);
        return Uri.parse(url).buildUpon().scheme(test.getScheme()).encodedAuthority(test.getEncodedAuthority()).build().toString();
    }
}
