/*
 * Gives the publish-screen tests a logged-in user and helpers that drive screens as a user would:
 * open a screen, type, tap views, buttons and dialog rows, hand back results and photo picks, and
 * wait for the upload service. Every helper that acts on the program ends with host.settle(),
 * which returns the screen then in front, so tests chain calls by passing that activity on. The
 * helpers share the ApiRule's store and server, the ProgramHost and the uid that logIn sets before
 * each test. Fixture builders seed either a published recipe on the server or a draft written to
 * the device cache.
 */
package com.selrovik.recipe.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.util.PublishRecipeService;
import com.selrovik.recipe.util.PublishRecipeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in cook, the API stand-in and the host; and the user's moves on the publish screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class PublishTestBase {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own ApiRule.
     */
    @Rule
    public ApiRule api = new ApiRule();

    protected final ProgramHost host = new ProgramHost();
    /**
     * Id of the user created in logIn; the fixtures store it as userId so the seeded recipes
     * belong to the logged-in user.
     */
    protected int uid;

    @Before
    public void logIn() throws Exception {
        // Reports external storage as mounted, for code that checks the storage state before using
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        uid = api.user("cook", "secret", "Cook").getInt("id");
        // The session row's sign "s1" is the same sign given to the settings on the next line, so
        // the stored login and the server's session name the same user.
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", uid));
        RecipeApplication.settings.setLogin(uid, "s1", "{}");
    }

    /**
     * Builds an explicit intent for cls and copies the extras of the given intent, where null
     * means none. It then starts the intent through the host and returns the screen in front once
     * settled.
     */
    protected Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        host.start(intent, 0);
        return host.settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the action bar's button (the screens' next, publish, done). */
    protected Activity tapMenuButton(Activity activity) {
        activity.findViewById(R.id.button).performClick();
        return host.settle();
    }

    /** Taps a view, then lets the program run. */
    protected Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return host.settle();
    }

    /** The shown text view with that text. */
    protected static View findText(Activity activity, String text) {
        // Searches the whole window from the decor view. When nothing matches it fails the test
        // with "no <text>" instead of returning null.
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        return view;
    }

    /**
     * Depth-first and pre-order: a view is tested before its children and the first match wins, so
     * of two matching views the one earlier in the tree is returned. Only shown views count, and
     * for a leaf the loop's instanceof check ends the loop at once.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the row of the list dialog shown last. */
    protected void pickInDialog(int position) {
        // Looks only in the latest dialog, so an earlier dialog that is still showing is not
        // reached. The click passes a null view and uses the position as the id.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        list.performItemClick(null, position, position);
        host.settle();
    }

    /** Taps a button (dialog_ok, first_btn...) of the dialog shown last. */
    protected Activity tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return host.settle();
    }

    /** Hands the result of a finished screen to the screen that asked for it. */
    protected Activity result(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        return host.settle();
    }

    /** Answers, as the system's photo picker or camera would, the screen's request with that action. */
    protected Activity answer(Activity to, String action, Intent data) {
        ShadowActivity.IntentForResult request;
        do {
            // Each call takes the next queued request off the shadow, so requests with other
            // actions are dropped. The assertion fails the test if the queue runs out before a
            // request with the wanted action appears.
            request = shadowOf(to).getNextStartedActivityForResult();
            assertNotNull("no " + action + " asked", request);
        } while (!action.equals(request.intent.getAction()));
        // The request's own intent is handed back with the result, so the screen sees the request
        // it made.
        shadowOf(to).receiveResult(request.intent, Activity.RESULT_OK, data);
        return host.settle();
    }

    /** Picks the photo from the phone's pictures for the screen that opened the picker. */
    protected Activity pickPhoto(Activity to, File photo) {
        // The pick result carries the file's Uri as its data.
        return answer(to, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(photo)));
    }

    protected static File photo(String name, int width, int height) throws Exception {
        return photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, height);
    }

    protected static File photo(File file, int width, int height) throws Exception {
        // A blank ARGB_8888 bitmap of the given size, saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Taps a cell of the steps grid. */
    protected Activity tapStepCell(Activity steps, int position, boolean longPress) {
        // The grid is the first child of the gridLayout container.
        GridView grid = (GridView) ((ViewGroup) steps.findViewById(R.id.gridLayout)).getChildAt(0);
        // Builds a fresh cell from the adapter with no view to reuse, so any position works even
        // if it is not laid out. The click is handled by whatever listeners getView sets on that
        // cell.
        View cell = grid.getAdapter().getView(position, null, grid);
        if (longPress) {
            cell.performLongClick();
        } else {
            cell.performClick();
        }
        return host.settle();
    }

    /** Adds a step at the end of the grid (the "add" cell is last), with a photo when given. */
    protected Activity addStep(Activity steps, String text, File photo) {
        GridView grid = (GridView) ((ViewGroup) steps.findViewById(R.id.gridLayout)).getChildAt(0);
        // With n cells the add cell is at n - 1; tapping it opens the step editor.
        Activity edit = tapStepCell(steps, grid.getAdapter().getCount() - 1, false);
        if (photo != null) {
            // Tapping the picture opens a chooser dialog. Its second button leads to the
            // ACTION_PICK request that pickPhoto answers.
            tap(edit, R.id.recipe_step_img);
            tapInDialog(R.id.second_btn);
            pickPhoto(edit, photo);
        }
        type(edit, R.id.step_text, text);
        // The menu button finishes the editor, and result then hands its result to the steps
        // screen.
        tapMenuButton(edit);
        return result(edit, steps);
    }

    /** Runs the upload service the publish broadcast started, until it is done. */
    protected void runPublishService(Callable<Boolean> done) throws Exception {
        Intent service;
        do {
            // Takes started services off the queue one at a time and skips any other service. The
            // test fails if the queue runs out before the upload service is found.
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the upload service was not started", service);
        } while (!PublishRecipeService.class.getName().equals(service.getComponent().getClassName()));
        // Creates the service from the started intent and delivers it with flags 0 and start id 1.
        // The upload is not taken as finished when this returns; await waits for done instead.
        Robolectric.buildIntentService(PublishRecipeService.class, service).create().startCommand(0, 1);
        await(done);
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        // Runs up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 seconds in
        // all, and stops as soon as done is true. The final assertion fails the test if done never
        // becomes true.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** A published recipe of the cook, with two steps whose pictures are on the server. */
    protected JSONObject publishedRecipe(String title) throws Exception {
        // Only the first step's picture is a file put on the server; the second step's picture URL
        // is empty.
        JSONArray steps = new JSONArray()
                .put(new JSONObject().put("StepInfo", "洗菜").put("StepImgUrl", api.server.putFile("s1.jpg", new byte[]{1})))
                .put(new JSONObject().put("StepInfo", "下锅").put("StepImgUrl", ""));
        // createTime is three days back: 3 × 24 × 3600 × 1000L = 259,200,000 ms, made long by the
        // last factor.
        return api.store.insert("recipes", new JSONObject().put("userId", uid).put("Title", title).put("Intro", "")
                .put("Tips", "少放盐").put("CookTime", "10-30分钟").put("Cover", api.server.putFile("c.jpg", new byte[]{1}))
                .put("MainStuff", new JSONArray().put(new JSONObject().put("stuffName", "番茄").put("weight", "2").put("unit", "个")))
                .put("OtherStuff", new JSONArray()).put("TagList", new JSONArray()).put("Steps", steps)
                .put("GoodsIds", new JSONArray()).put("createTime", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
    }

    protected static boolean draftKept(int recipeId) {
        // The draft counts as kept while recipe.json exists under the user cache path followed by
        // the recipe id.
        return new File(PublishRecipeUtil.getUserCachePath() + recipeId, "recipe.json").exists();
    }

    /**
     * A recipe begun on the server and kept on the device with a cover and three steps, the
     * second with a picture, none sent yet.
     */
    protected int readyDraft(String title, String cover, String stepPicture) throws Exception {
        // The server row comes first, because its generated id names the local draft and is what
        // the caller gets back.
        int id = api.store.insert("recipeDrafts", new JSONObject().put("userId", uid).put("Title", title)
                .put("createTime", System.currentTimeMillis())).getInt("id");
        RecipeInfoData recipe = new RecipeInfoData();
        recipe.setRecipeId(id);
        recipe.setTitle(title);
        recipe.setCover(cover);
        List<RecipeStepData> steps = new ArrayList<RecipeStepData>();
        for (int i = 0; i < 3; i++) {
            RecipeStepData step = new RecipeStepData();
            step.setStepIndex(i);
            step.setStepInfo("步骤" + (i + 1));
            // Only step index 1, the second step, gets stepPicture; steps 0 and 2 get an empty
            // picture.
            step.setStepImgRes(i == 1 ? stepPicture : "");
            steps.add(step);
        }
        recipe.setSteps(steps);
        // Serializes the recipe as RecipeInfoData JSON into PublishRecipeUtil's cache file for
        // this id.
        Utility.stringToFile(JsonUtil.objectToJsonString(recipe, RecipeInfoData.class), PublishRecipeUtil.getCacheFile(id + ""));
        return id;
    }

    /**
     * Extras for open(): the recipe id goes under the key "recipeId".
     */
    protected static Bundle recipeIdBundle(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("recipeId", id);
        return bundle;
    }
}
