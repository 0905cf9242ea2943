package com.selrovik.common.test;

/**
 * A test server that stands for a production host.
 */
public class TestHost {
    public final String url;

    public TestHost(String url) {
        this.url = url;
    }
}
