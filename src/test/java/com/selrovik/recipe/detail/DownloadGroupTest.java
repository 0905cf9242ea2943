/*
 * Exercises the editor for downloaded-recipe groups against real folders on disk. openGroupEditor
 * writes one recipe folder, 5, inside a group folder 早餐 under the download directory. It then
 * opens the group list hosted by CommonPageActivity, checks that the group is listed, taps the
 * edit action and returns the screen then in front; row picks that screen's first list row. The
 * rename test takes the name screen through a blank name, the unchanged name and a new one. The
 * delete test confirms the dialog. Both tests check the folders on disk as well as the labels on
 * screen.
 */
package com.selrovik.recipe.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.EditNameActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.download.DownloadRecipeGroupFragment;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadGroupTest {
    private final ProgramHost mHost = new ProgramHost();

    private Activity openGroupEditor() {
        // The folder under the download directory is the group and its subfolder is recipe id 5,
        // so the group holds exactly one recipe, described by info.json.
        File recipe = new File(AppConfig.getDownloadDir(), "早餐/5");
        recipe.mkdirs();
        Utility.stringToFile("{\"id\":\"5\",\"title\":\"Porridge\"}", new File(recipe, "info.json"));
        Activity groups = mHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class)
                .putExtra(CommonPageActivity.EXTRA_FRAGMENT, DownloadRecipeGroupFragment.class.getName()), 300);
        mHost.settle();
        assertTrue(ProgramHost.texts(groups).contains("早餐"));
        shadowOf(groups).clickMenuItem(R.id.action_edit);
        mHost.run(300);
        return mHost.settle();
    }

    private static View row(Activity activity) {
        // Takes child 0 of the first ListView found in the window, which is the single seeded
        // group.
        return RecipeDetailTest.findList(activity.getWindow().getDecorView()).getChildAt(0);
    }

    @Test
    public void renameAGroupRefusingEmptyAndTakenNames() {
        Activity editor = openGroupEditor();
        // The text right after the group name is its recipe count, here for the one seeded recipe.
        assertEquals("1个菜谱", ProgramHost.texts(editor).get(ProgramHost.texts(editor).indexOf("早餐") + 1));
        assertFalse(ProgramHost.texts(editor).contains("默认分组"));
        row(editor).findViewById(R.id.edit_item).performClick();
        Activity name = mHost.run(100);
        assertTrue(name instanceof EditNameActivity);
        EditText input = (EditText) name.findViewById(R.id.name_input);
        assertEquals("早餐", input.getText().toString());

        // A blank name and the group's current name are both refused with a toast, and the name
        // screen stays open until a new name is accepted.
        input.setText(" ");
        name.findViewById(R.id.name_ok).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("早餐");
        name.findViewById(R.id.name_ok).performClick();
        assertEquals("这个名称已经有了", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        input.setText("午餐");
        name.findViewById(R.id.name_ok).performClick();
        assertTrue(name.isFinishing());
        // The editor applies the rename only after it receives the name screen's result, which the
        // test forwards by hand with receiveResult.
        shadowOf(editor).receiveResult(new Intent(editor, EditNameActivity.class), shadowOf(name).getResultCode(),
                shadowOf(name).getResultIntent());
        mHost.settle();
        // Renaming moves the whole group folder: the recipe now sits under 午餐 and the old folder
        // is gone.
        assertTrue(new File(AppConfig.getDownloadDir(), "午餐/5/info.json").exists());
        assertFalse(new File(AppConfig.getDownloadDir(), "早餐").exists());
        assertTrue(ProgramHost.texts(editor).contains("午餐"));
    }

    @Test
    public void deleteAGroupWithItsRecipes() {
        Activity editor = openGroupEditor();
        row(editor).findViewById(R.id.delete_item).performClick();
        DialogUtil.RecipeDialog dialog = (DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog removes the group folder together with the recipe inside it.
        dialog.getOkButton().performClick();
        mHost.settle();
        assertFalse(new File(AppConfig.getDownloadDir(), "早餐").exists());
        assertFalse(ProgramHost.texts(editor).contains("早餐"));
    }
}
