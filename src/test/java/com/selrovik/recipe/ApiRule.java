package com.selrovik.recipe;

import com.selrovik.common.test.TestHostProvider;
import com.selrovik.stub.ApiServer;
import com.selrovik.stub.Store;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/**
 * Runs the API stand-in for a test and points the app's hosts at it.
 */
public class ApiRule extends ExternalResource {
    public ApiServer server;
    public Store store;

    @Override
    protected void before() throws Throwable {
        store = new Store();
        server = new ApiServer(store).start(0);
        System.setProperty(TestHostProvider.PROPERTY, server.getUrl());
        // FileProvider keeps the roots it read for the whole process, but each test has its own storage folders.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    protected void after() {
        System.clearProperty(TestHostProvider.PROPERTY);
        server.stop();
    }

    /** Adds a user who logs in with account and password. */
    public JSONObject user(String account, String password, String name) throws Exception {
        return store.insert("users", new JSONObject().put("account", account).put("password", password)
                .put("userName", name).put("mobile", account));
    }

    /** The picture code the server showed last. */
    public String captcha() throws Exception {
        return store.all("captcha").get(0).getString("code");
    }
}
