/*
 * Tests publishing a recipe from start to finish. The recipe goes through the form screen and the
 * steps screen, and then a background publish service sends it to the ApiRule server, whose store
 * is checked afterwards. The tests cover a new recipe with tags, steps and cover, the
 * required-field checks and the picture code asked for after three drafts, editing a published
 * recipe, and a publish that fails on a missing photo and succeeds when retried. fillRecipe fills
 * the first screen so that pressing the menu button there saves a draft and opens the steps
 * screen.
 */
package com.selrovik.recipe.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.PublishRecipeStepsActivity;
import com.selrovik.recipe.R;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.util.PublishRecipeBrodcast;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.stub.PassportApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class PublishRecipeTest extends PublishTestBase {

    /** Fills the first screen: title, intro, tips, a main and an extra ingredient, cook time. */
    private Activity fillRecipe(String title) {
        Activity form = open(PublishRecipeActivity.class, null);
        type(form, R.id.recipe_title, title);
        type(form, R.id.recipe_desc, "酸甜开胃");
        type(form, R.id.recipe_skill, "番茄先烫皮");
        LinearLayout main = (LinearLayout) form.findViewById(R.id.main_food_list);
        ((TextView) main.getChildAt(0).findViewById(R.id.food_name)).setText("番茄");
        ((TextView) main.getChildAt(0).findViewById(R.id.food_amount)).setText("2");
        main.getChildAt(0).findViewById(R.id.unit_tv).performClick();
        // The unit dialog choice at index 3 is later checked as "个".
        pickInDialog(3);
        LinearLayout other = (LinearLayout) form.findViewById(R.id.stuff_food_list);
        ((TextView) other.getChildAt(0).findViewById(R.id.food_name)).setText("盐");
        tap(form, R.id.cook_time_layout);
        // Choice 1 in the cook time dialog is later checked as "10-30分钟".
        pickInDialog(1);
        return form;
    }

    @Test
    public void publishNewRecipe() throws Exception {
        api.store.insert("tags", new JSONObject().put("Name", "家常菜"));
        api.store.insert("tags", new JSONObject().put("Name", "快手菜"));
        Activity form = fillRecipe("番茄炒蛋");

        Activity tags = tap(form, R.id.select_cate_layout);
        assertTrue(tags instanceof TagActivity);
        assertTrue(ProgramHost.texts(tags).contains("快手菜"));
        findText(tags, "快手菜").performClick();
        tapMenuButton(tags);
        // The tag screen's result is handed back to the form by hand, after which the form shows
        // the chosen tag.
        result(tags, form);
        assertTrue(ProgramHost.texts(form).contains("快手菜"));

        // Pressing the menu button on the form saves a draft on the server with the title,
        // ingredients, unit, cook time and tag, and then opens the steps screen.
        Activity steps = tapMenuButton(form);
        assertTrue(steps instanceof PublishRecipeStepsActivity);
        JSONObject draft = api.store.all("recipeDrafts").get(0);
        final int recipeId = draft.getInt("id");
        assertEquals("番茄炒蛋", draft.getString("Title"));
        assertEquals("番茄", draft.getJSONArray("MainStuff").getJSONObject(0).getString("stuffName"));
        assertEquals("个", draft.getJSONArray("MainStuff").getJSONObject(0).getString("unit"));
        assertEquals("盐", draft.getJSONArray("OtherStuff").getJSONObject(0).getString("stuffName"));
        assertEquals("10-30分钟", draft.getString("CookTime"));
        assertEquals("快手菜", draft.getJSONArray("TagList").getJSONObject(0).getString("Name"));

        tap(steps, R.id.recipeCover);
        // The second dialog button leads to the photo picker, which pickPhoto answers with the
        // cover.
        tapInDialog(R.id.second_btn);
        pickPhoto(steps, photo("cover.jpg", 800, 600));
        File stepPhoto = photo("step.jpg", 400, 300);
        addStep(steps, "番茄切块", stepPhoto);
        // The middle step has no photo, so it is published with an empty StepImgUrl.
        addStep(steps, "鸡蛋打散", null);
        addStep(steps, "一起翻炒", stepPhoto);
        tapMenuButton(steps);
        // Confirming closes the steps screen, and the upload continues in the publish service.
        tapInDialog(R.id.dialog_ok);
        assertTrue(steps.isFinishing());

        runPublishService(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the recipe exists and the local draft copy has been
                // removed.
                return !api.store.all("recipes").isEmpty() && !draftKept(recipeId);
            }
        });
        JSONObject recipe = api.store.all("recipes").get(0);
        // The published recipe keeps the draft's id, and the server draft is deleted.
        assertEquals(recipeId, recipe.getInt("id"));
        assertEquals(uid, recipe.getInt("userId"));
        assertTrue(api.store.all("recipeDrafts").isEmpty());
        // The cover is uploaded to the server's /files/ path.
        assertTrue(recipe.getString("Cover").startsWith(api.server.getUrl() + "/files/"));
        JSONArray savedSteps = recipe.getJSONArray("Steps");
        assertEquals(3, savedSteps.length());
        assertEquals("番茄切块", savedSteps.getJSONObject(0).getString("StepInfo"));
        assertTrue(savedSteps.getJSONObject(0).getString("StepImgUrl").startsWith(api.server.getUrl()));
        assertEquals("", savedSteps.getJSONObject(1).getString("StepImgUrl"));
        // The user's recipe count rises to 1.
        assertEquals(1, PassportApi.userInfo(api.store, api.store.find("users", "id", uid)).getInt("recipeCnt"));
        assertEquals("菜谱发布成功", ShadowToast.getTextOfLatestToast());

        Activity home = open(MyHomeActivity.class, null);
        assertTrue(ProgramHost.texts(home).contains("番茄炒蛋"));
        OpenUrlUtil.gotoOpenUrl(home, "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + recipeId);
        host.settle();
        // The detail page is opened from its app link. After host.run(2200), it shows the recipe's
        // tag.
        assertTrue(ProgramHost.texts(host.run(2200)).contains("快手菜"));
    }

    @Test
    public void requiredFieldsAndPictureCode() throws Exception {
        Activity form = open(PublishRecipeActivity.class, null);
        // With an empty title the form refuses to advance and creates no draft.
        tapMenuButton(form);
        assertEquals("菜谱名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store.all("recipeDrafts").isEmpty());

        // Three existing drafts for this user make the next draft ask for a picture code.
        for (int i = 0; i < 3; i++) {
            api.store.insert("recipeDrafts", new JSONObject().put("userId", uid).put("createTime", System.currentTimeMillis()));
        }
        type(form, R.id.recipe_title, "第四道菜");
        tapMenuButton(form);
        // Until the code is given, the fourth draft is not created.
        assertEquals(3, api.store.all("recipeDrafts").size());
        // The test waits until the server has issued a code, so the dialog has one to check
        // against.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !api.store.all("captcha").isEmpty();
            }
        });
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // An empty code is refused with a toast, and the dialog stays open.
        tapInDialog(R.id.dialog_ok);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) codeDialog.findViewById(R.id.dialog_input)).setText(api.captcha());
        Activity steps = tapInDialog(R.id.dialog_ok);
        assertTrue(steps instanceof PublishRecipeStepsActivity);
        assertEquals(4, api.store.all("recipeDrafts").size());

        tapMenuButton(steps);
        // Fewer than 3 steps are refused first. With 3 steps and no cover the next refusal
        // concerns the cover, and the screen stays open.
        assertEquals("至少需要3个步骤", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 3; i++) {
            addStep(steps, "第" + i + "步", null);
        }
        tapMenuButton(steps);
        assertEquals("请添加菜谱封面", ShadowToast.getTextOfLatestToast());
        assertFalse(steps.isFinishing());
    }

    @Test
    public void editPublishedRecipe() throws Exception {
        final JSONObject recipe = publishedRecipe("番茄汤");
        final int id = recipe.getInt("id");
        String firstPicture = recipe.getJSONArray("Steps").getJSONObject(0).getString("StepImgUrl");
        Bundle extras = new Bundle();
        extras.putInt("recipeId", id);
        // Both the recipe id and its detail link are passed in to open a published recipe for
        // editing.
        extras.putParcelable("uri", Uri.parse("recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + id));
        Activity steps = open(PublishRecipeStepsActivity.class, new Intent().putExtras(extras));
        assertTrue(ProgramHost.texts(steps).contains("番茄汤"));

        Activity form = tap(steps, R.id.editRecipeName);
        assertEquals("番茄汤", ((TextView) form.findViewById(R.id.recipe_title)).getText().toString());
        assertEquals("10-30分钟", ((TextView) form.findViewById(R.id.cook_time_tv)).getText().toString());
        type(form, R.id.recipe_title, "番茄蛋汤");
        // Saving the renamed form changes the published recipe directly. The ingredients stay as
        // they were, the form closes, and the top screen shows the new name.
        tapMenuButton(form);
        assertTrue(form.isFinishing());
        assertEquals("番茄蛋汤", recipe.getString("Title"));
        assertEquals("番茄", recipe.getJSONArray("MainStuff").getJSONObject(0).getString("stuffName"));
        assertTrue(ProgramHost.texts(host.top()).contains("番茄蛋汤"));

        // The published recipe has two steps, so the new step becomes the third, at index 2.
        addStep(steps, "出锅", null);
        tapMenuButton(steps);
        tapInDialog(R.id.dialog_ok);
        runPublishService(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recipe.optJSONArray("Steps").length() == 3;
            }
        });
        assertEquals(1, api.store.all("recipes").size());
        assertTrue(api.store.all("recipeDrafts").isEmpty());
        JSONArray saved = recipe.getJSONArray("Steps");
        // The first step's image URL is kept as it was.
        assertEquals(firstPicture, saved.getJSONObject(0).getString("StepImgUrl"));
        assertEquals("出锅", saved.getJSONObject(2).getString("StepInfo"));
        assertFalse(draftKept(id));
    }

    @Test
    public void failedPublishGoesOnNextTime() throws Exception {
        File cover = photo("c.jpg", 600, 600);
        // The step photo path names a file that does not exist yet, so this publish fails on the
        // step photo.
        File stepPicture = new File(cover.getParent(), "later.jpg");
        final int id = readyDraft("青菜", cover.getPath(), stepPicture.getPath());
        PublishRecipeBrodcast.sendBrodcastPublishStart(RuntimeEnvironment.getApplication(), recipeIdBundle(id));
        host.settle();
        runPublishService(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The failure toast says the recipe was kept in the drafts box, and nothing is published.
        assertEquals("菜谱发布失败：找不到图片，已保存在草稿箱", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store.all("recipes").isEmpty());
        RecipeInfoData kept = RecipeInfoData.fromJson(Utility.fileToString(PublishRecipeUtil.getCacheFile(id + "")));
        // The cover upload still succeeded, and its URL is kept in the local copy.
        assertTrue(kept.isCoverUploadSuccess());
        final String coverUrl = kept.getCoverUrl();

        // Creating the missing file lets the second publish succeed. The published cover equals
        // the URL saved earlier, and the local draft is removed.
        photo("later.jpg", 300, 300);
        PublishRecipeBrodcast.sendBrodcastPublishStart(RuntimeEnvironment.getApplication(), recipeIdBundle(id));
        host.settle();
        runPublishService(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !api.store.all("recipes").isEmpty();
            }
        });
        assertEquals(coverUrl, api.store.all("recipes").get(0).getString("Cover"));
        assertFalse(draftKept(id));
    }
}
