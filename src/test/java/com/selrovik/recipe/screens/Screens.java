package com.selrovik.recipe.screens;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.util.OpenUrlUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the page screens' tests share: opening a route, the rows of a list, a user.
 */
class Screens {
    static final String APP = "recipeapp://recipes.example";

    /** Opens the app URL through the router and lets the screen load. */
    static Activity open(ProgramHost host, String url) {
        OpenUrlUtil.gotoOpenUrl(RuntimeEnvironment.getApplication(), url);
        host.run(300);
        Activity activity = host.settle();
        host.run(300);
        return host.settle();
    }

    /** The rows of the list, laid out whole. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The first recycler list under the view. */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chef Lin (1) and Reader (2). */
    static void users(ApiRule api) throws Exception {
        api.store.insert("users", new JSONObject().put("id", 1).put("userName", "Chef Lin"));
        api.store.insert("users", new JSONObject().put("id", 2).put("userName", "Reader"));
    }

    /** Adds a user unless there is one of that id, and signs them in. */
    static void login(ApiRule api, int uid, String name) throws Exception {
        if (api.store.find("users", "id", uid) == null) {
            api.store.insert("users", new JSONObject().put("id", uid).put("userName", name));
        }
        api.store.insert("sessions", new JSONObject().put("sign", "s" + uid).put("uid", uid));
        com.selrovik.recipe.RecipeApplication.settings.setLogin(uid, "s" + uid,
                com.selrovik.stub.PassportApi.userInfo(api.store, api.store.find("users", "id", uid)).toString());
    }
}
