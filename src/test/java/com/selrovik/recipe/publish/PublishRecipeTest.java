package com.selrovik.recipe.publish;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.PublishRecipeStepsActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.stub.PassportApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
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
        pickInDialog(3);
        LinearLayout other = (LinearLayout) form.findViewById(R.id.stuff_food_list);
        ((TextView) other.getChildAt(0).findViewById(R.id.food_name)).setText("盐");
        tap(form, R.id.cook_time_layout);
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
        result(tags, form);
        assertTrue(ProgramHost.texts(form).contains("快手菜"));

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
        tapInDialog(R.id.second_btn);
        pickPhoto(steps, photo("cover.jpg", 800, 600));
        File stepPhoto = photo("step.jpg", 400, 300);
        addStep(steps, "番茄切块", stepPhoto);
        addStep(steps, "鸡蛋打散", null);
        addStep(steps, "一起翻炒", stepPhoto);
        tapMenuButton(steps);
        tapInDialog(R.id.dialog_ok);
        assertTrue(steps.isFinishing());

        runPublishService(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !api.store.all("recipes").isEmpty() && !draftKept(recipeId);
            }
        });
        JSONObject recipe = api.store.all("recipes").get(0);
        assertEquals(recipeId, recipe.getInt("id"));
        assertEquals(uid, recipe.getInt("userId"));
        assertTrue(api.store.all("recipeDrafts").isEmpty());
        assertTrue(recipe.getString("Cover").startsWith(api.server.getUrl() + "/files/"));
        JSONArray savedSteps = recipe.getJSONArray("Steps");
        assertEquals(3, savedSteps.length());
        assertEquals("番茄切块", savedSteps.getJSONObject(0).getString("StepInfo"));
        assertTrue(savedSteps.getJSONObject(0).getString("StepImgUrl").startsWith(api.server.getUrl()));
        assertEquals("", savedSteps.getJSONObject(1).getString("StepImgUrl"));
        assertEquals(1, PassportApi.userInfo(api.store, api.store.find("users", "id", uid)).getInt("recipeCnt"));
        assertEquals("菜谱发布成功", ShadowToast.getTextOfLatestToast());

        Activity home = open(MyHomeActivity.class, null);
        assertTrue(ProgramHost.texts(home).contains("番茄炒蛋"));
    }
}
