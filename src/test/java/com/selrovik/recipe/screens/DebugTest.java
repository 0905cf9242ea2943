package com.selrovik.recipe.screens;

import android.app.Activity;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.stub.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void dump() throws Exception {
        Store seed = Store.fromJson(new String(Files.readAllBytes(new File("/tmp/i14/seed.json").toPath()), "UTF-8"));
        for (String t : new String[]{"users", "activities", "activityTasks", "pages"}) {
            for (org.json.JSONObject r : seed.all(t)) api.store.insert(t, r);
        }
        ProgramHost host = new ProgramHost();
        Activity a = Screens.open(host, System.getProperty("url"));
        DebugDump.dump(a.getWindow().getDecorView(), "");
    }
}
