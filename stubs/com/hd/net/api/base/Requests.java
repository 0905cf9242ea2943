// Stand-in for the vendor's network SDK (not in the tree): request descriptions for ApiClient.
package com.hd.net.api.base;

import java.util.HashMap;
import java.util.Map;

public class Requests {

    /** A form POST of the params to the url. */
    public static class UrlParamsRequest {
        public final String url;
        public final HashMap<String, String> params;

        public UrlParamsRequest(String url, Map<String, String> params) {
            this.url = url;
            this.params = new HashMap<String, String>(params);
        }
    }
}
