package com.selrovik.recipe;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.selrovik.common.test.TestHostProvider;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.stub.ApiServer;
import com.selrovik.stub.PassportApi;
import com.selrovik.stub.Store;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (see README): starts the program in its host and prints the screen on top.
 * -Dactivity=<class> opens that screen instead, with -Dextras=key=value,... as string extras
 * (key:int=value for an int); the API stand-in runs meanwhile, from -Dseed=<file.json> when given,
 * and -Dlogin=<user id> logs that user of the seed in. -Durl=<app URL> opens the screen of
 * that URL through the URL router.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Intent intent = ProgramHost.launcher();
        String activity = System.getProperty("activity", "");
        if (!activity.isEmpty()) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                    intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
                } else if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String seed = System.getProperty("seed", "");
        Store store = seed.isEmpty() ? new Store()
                : Store.fromJson(new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8));
        ApiServer server = new ApiServer(store).start(0);
        System.setProperty(TestHostProvider.PROPERTY, server.getUrl());
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            store.insert("sessions", new JSONObject().put("sign", "start" + login).put("uid", Integer.parseInt(login)));
            RecipeApplication.settings.setLogin(Integer.parseInt(login), "start" + login,
                    PassportApi.userInfo(store, store.find("users", "id", login)).toString());
        }
        ProgramHost host = new ProgramHost();
        String url = System.getProperty("url", "");
        if (url.isEmpty()) {
            host.start(intent, Long.getLong("run", 6000));
        } else {
            OpenUrlUtil.gotoOpenUrl(RuntimeEnvironment.getApplication(), url);
            host.run(Long.getLong("run", 6000));
        }
        Activity top = host.settle();
        System.out.println("== screen: " + top.getClass().getName());
        for (String text : ProgramHost.texts(top)) {
            System.out.println("   text: " + text);
        }
        System.out.println("== screenshot: " + ProgramHost.screenshot(top, new File("target/screens")));
    }
}
