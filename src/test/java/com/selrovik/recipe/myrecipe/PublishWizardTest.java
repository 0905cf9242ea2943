/*
 * Drives the four-step recipe wizard with Robolectric and checks that each step refuses to
 * advance, with a specific toast, until its required fields are filled. The helpers open a row of
 * the current step's list, type on the text input screen that a row opens, choose an entry in the
 * latest bottom sheet, answer the photo picker with a prepared result, and press next while
 * expecting a given toast or none. Once all four steps pass, the test reads the draft written
 * under "not_save_recipe". It then backs out, saves the draft under a key of its own, and reopens
 * the wizard with that key to check the restored fields.
 */
package com.selrovik.recipe.myrecipe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.complete.TextCompleteActivity;
import com.selrovik.recipe.page.publish.PublishRecipeActivity;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.publish.PublishTestBase;
import com.selrovik.recipe.util.PublishRecipeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishWizardTest extends PublishTestBase {

    /** The row at that position of the step's list, bound to its field. */
    static View row(Activity wizard, int position) {
        // The adapter is asked for the view directly, with no recycled view, so the row exists and
        // is bound even if the list has never been laid out.
        ListView list = (ListView) wizard.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /** Types the text on the input screen the tap opened, and returns with it. */
    private Activity typeText(View tapped, String text) {
        tapped.performClick();
        // The assert fails the test if the tap opened any screen other than the text input screen.
        Activity input = host.settle();
        assertTrue(input instanceof TextCompleteActivity);
        type(input, R.id.input, text);
        return tap(input, R.id.ok);
    }

    /**
     * Clicks the first view in the latest dialog that shows the text and returns the screen on top
     * after settling. If no view matches, found.get(0) throws.
     */
    private Activity pickInSheet(String text) {
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // The view that shows the text may have no click listener of its own, so the loop climbs
        // to the nearest ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return host.settle();
    }

    /** Taps the view, and answers the photo picker it opens as the picker does. */
    private Activity pickPhotos(Activity wizard, int id, File photo) {
        wizard.findViewById(id).performClick();
        // The picker never runs. The test takes the intent the wizard started for a result and
        // checks that it targets PhotoChooseActivity.
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(PhotoChooseActivity.class.getName(), request.intent.getComponent().getClassName());
        // The wizard receives RESULT_OK with a one-element path list under the extra "KEY", as if
        // that one photo had been chosen.
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY", new ArrayList<String>(Arrays.asList(photo.getAbsolutePath()))));
        return host.settle();
    }

    private Activity next(Activity wizard, String refusedWith) {
        // Clearing old toasts first lets a null expectation mean that this tap showed no toast at
        // all, which is how a passed step is detected.
        ShadowToast.reset();
        wizard.findViewById(R.id.next).performClick();
        host.settle();
        // The comparison is exact, so refusedWith must match the toast text, or be null when the
        // step should advance.
        assertEquals(refusedWith, ShadowToast.getTextOfLatestToast());
        return wizard;
    }

    private static String draft(String key) throws Exception {
        // Returns the raw contents of the draft file for the key, which callers parse as JSON.
        return Utility.fileToString(PublishRecipeUtil.getDraftFile(key));
    }

    @Test
    public void fourStepsEachCheckedThenTheDraftIsKeptAndRestored() throws Exception {
        Activity wizard = open(PublishRecipeActivity.class, null);
        assertTrue(findText(wizard, "发布菜谱(1/4)").isShown());
        // The refusals come one field at a time in a fixed order: cover, name, intro, difficulty.
        // Each field is filled only after its refusal has been seen.
        next(wizard, "封面不能为空");
        pickPhotos(wizard, R.id.add_img_text, photo("cover.jpg", 40, 40));
        next(wizard, "菜谱名称不能为空");
        typeText(row(wizard, 1), "红烧肉");
        next(wizard, "简介不能为空");
        ((EditText) row(wizard, 2).findViewById(R.id.input)).setText("家常做法");
        next(wizard, "制作难度不能为空");
        // Rows 5 and 6 open bottom sheets instead of the text screen, and the choices are made
        // through pickInSheet.
        row(wizard, 5).performClick();
        pickInSheet("容易");
        row(wizard, 6).performClick();
        pickInSheet("30分钟");
        // A null expectation means no toast, so the wizard moved on to step 2.
        next(wizard, null);

        assertTrue(findText(wizard, "发布菜谱(2/4)").isShown());
        // Row 0 of step 2 holds a nested list of main ingredients, and row 1 holds a nested list
        // of other ingredients. Each nested row has separate name and amount fields.
        ListView stuffs = (ListView) row(wizard, 0).findViewById(R.id.list);
        typeText(stuffs.getAdapter().getView(0, null, stuffs).findViewById(R.id.stuff_name), "五花肉");
        // A name with no amount still leaves row 1 incomplete.
        next(wizard, "食材中的第1行数据不完整");
        typeText(stuffs.getAdapter().getView(0, null, stuffs).findViewById(R.id.stuff_value), "500克");
        ListView others = (ListView) row(wizard, 1).findViewById(R.id.list);
        next(wizard, "配料中的第1行数据不完整");
        typeText(others.getAdapter().getView(0, null, others).findViewById(R.id.stuff_name), "冰糖");
        typeText(others.getAdapter().getView(0, null, others).findViewById(R.id.stuff_value), "20克");
        next(wizard, null);

        assertTrue(findText(wizard, "发布菜谱(3/4)").isShown());
        // Step 3 asks for a photo first and a description second.
        next(wizard, "步骤1没有图片");
        pickPhotos(wizard, R.id.btn_add, photo("step.jpg", 40, 30));
        next(wizard, "步骤1没有描述");
        ((EditText) row(wizard, 0).findViewById(R.id.intro)).setText("切块焯水");
        next(wizard, null);
        assertTrue(findText(wizard, "发布菜谱(4/4)").isShown());
        // On the last step the next button is hidden.
        assertFalse(wizard.findViewById(R.id.next).isShown());

        // While the recipe has no key of its own, the wizard keeps its draft under
        // "not_save_recipe". The title, the first main ingredient's amount and the first step's
        // text are all saved there.
        JSONObject saved = new JSONObject(draft("not_save_recipe"));
        assertEquals("红烧肉", saved.getString("title"));
        assertEquals("500克", saved.getJSONArray("mainStuffs").getJSONObject(0).getString("value"));
        assertEquals("切块焯水", saved.getJSONArray("steps").getJSONObject(0).getString("intro"));
        // The step photo is copied into that draft's directory under its file name.
        assertTrue(new File(PublishRecipeUtil.getDraftRecipeStepImg("not_save_recipe", "step.jpg")).exists());

        // back to the first step, then keep the draft under a key of its own
        for (int i = 0; i < 3; i++) {
            wizard.findViewById(R.id.back).performClick();
            host.settle();
        }
        wizard.findViewById(R.id.back).performClick();
        host.settle();
        pickInSheet("保存草稿");
        assertTrue(wizard.isFinishing());
        // Saving moves the draft out of the "not_save_recipe" directory. The directory that
        // remains, the only entry the test expects under the draft root, is named by the new key.
        assertFalse(PublishRecipeUtil.getRecipeDraftDir("not_save_recipe").exists());
        String key = PublishRecipeUtil.getRecipeDraftDir("").list()[0];
        // The saved JSON records the same key as its localKey.
        assertEquals(key, new JSONObject(draft(key)).getString("localKey"));

        // Passing the key under LOCAL_KEY makes the wizard load that draft, so the title and intro
        // rows show the earlier values.
        Activity again = open(PublishRecipeActivity.class, new Intent().putExtra(PublishRecipeActivity.LOCAL_KEY, key));
        assertEquals("红烧肉", ((TextView) row(again, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("家常做法", ((EditText) row(again, 2).findViewById(R.id.input)).getText().toString());
    }
}
