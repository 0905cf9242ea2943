package com.selrovik.recipe.favorites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.FavoritesActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();
    private int mUid;

    private void login() throws Exception {
        JSONObject user = api.user("cook", "secret", "Cook");
        mUid = user.getInt("id");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", mUid));
        RecipeApplication.settings.setLogin(mUid, "s1", "{}");
    }

    private JSONObject recipe(String title) throws Exception {
        return api.store.insert("recipes", new JSONObject().put("Title", title).put("Intro", title + " intro")
                .put("Cover", api.server.getUrl() + "/files/none"));
    }

    private JSONObject dir(String title, int position) throws Exception {
        return api.store.insert("favorite_dirs", new JSONObject().put("uid", mUid).put("title", title).put("desc", "")
                .put("position", position));
    }

    private JSONObject favorite(JSONObject recipe, String dirId) throws Exception {
        JSONObject row = new JSONObject().put("uid", mUid).put("type", "1").put("itemId", recipe.getString("id"));
        return api.store.insert("favorites", dirId == null ? row : row.put("dirId", dirId));
    }

    private Activity start(Intent intent) {
        mHost.start(intent, 200);
        return mHost.settle();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text (or the nearest parent that takes taps). */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void foldersListCreateAndDelete() throws Exception {
        login();
        JSONObject soup = dir("Soups", 0);
        dir("Cakes", 1);
        favorite(recipe("Tomato soup"), soup.getString("id"));
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("默认收藏夹"));
        assertTrue(texts.contains("Soups"));
        assertTrue(texts.contains("1个收藏"));
        assertTrue(texts.indexOf("Soups") < texts.indexOf("Cakes"));

        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.more).performClick();
        tap(dialog(), "新建收藏夹");
        ((EditText) dialog().findViewById(R.id.action_input_text)).setText("Salads");
        dialog().findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        assertEquals(3, api.store.all("favorite_dirs").size());
        assertTrue(ProgramHost.texts(activity).contains("Salads"));

        activity.findViewById(R.id.more).performClick();
        tap(dialog(), "管理收藏夹");
        tap(root, "Soups");
        activity.findViewById(R.id.delete).performClick();
        tap(dialog(), "删除");
        mHost.settle();
        assertNull(api.store.find("favorite_dirs", "title", "Soups"));
        assertTrue(api.store.all("favorites").isEmpty());
        assertFalse(ProgramHost.texts(activity).contains("Soups"));
    }
}
