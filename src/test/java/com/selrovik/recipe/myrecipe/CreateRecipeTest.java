/*
 * Drives the recipe editor and the screens it opens, with records seeded in api.store and the
 * stored draft read back as proof. Most tests seed one draft with seedDraft and open it by id
 * through edit, or open a blank editor; they then type, tap the ab_left_right button and follow
 * the screens that opens, passing results back with result(child, parent). List rows are tapped
 * through click, which lays the RecyclerView out at a fixed size first; host.settle then returns
 * the activity the test goes on with. The recipe list and search screens, and creating a missing
 * material, are checked the same way.
 */
package com.selrovik.recipe.myrecipe;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.page.publish.createRecipe.AddFoodActivity;
import com.selrovik.recipe.page.publish.createRecipe.CreateRecipeActivity;
import com.selrovik.recipe.page.publish.createRecipe.activity.BatchEditStepActivity;
import com.selrovik.recipe.page.publish.createRecipe.activity.SearchMaterialActivity;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.RecipeListActivity;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.SearchRecipeActivity;
import com.selrovik.recipe.publish.PublishTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateRecipeTest extends PublishTestBase {

    /**
     * First stored draft; each test here keeps at most one, and List.get throws if the table is
     * empty, so call it only once a draft exists.
     */
    private JSONObject draft() {
        return api.store.all("recipeDrafts").get(0);
    }

    private void material(int id, String name) throws Exception {
        // Seeds calorie 144 per measure 100 and two units: unit 3, which the food screen starts
        // on, and an all-zero unit that a test picks as row 1.
        api.store.insert("materials", new JSONObject().put("id", id).put("name", name).put("calorie", 144).put("measure", 100)
                .put("units", new JSONArray().put(new JSONObject().put("unit", 3).put("unit_cn", "个").put("max", 10).put("precision", 0.5).put("measure", 50))
                        .put(new JSONObject().put("unit", 0).put("unit_cn", "适量").put("max", 0).put("precision", 0).put("measure", 0))));
    }

    /** Taps row i of a list, laying it out first. */
    private Activity tapRow(Activity activity, int list, int i, int id) {
        // The window's decor view is the root, so any list in the activity's layout can be found.
        return tapRow(activity.getWindow().getDecorView(), list, i, id);
    }

    private Activity tapRow(View root, int list, int i, int id) {
        // Settling runs what the click posted, and the activity it returns is the one the caller
        // goes on with, often a screen the tap opened.
        click(root, list, i, id);
        return host.settle();
    }

    /** Taps row i of a list, laying it out first, and lets nothing run yet. */
    private void click(View root, int list, int i, int id) {
        RecyclerView view = (RecyclerView) root.findViewById(list);
        // Measuring 480 wide exactly and at most 2000 high, then laying out at that size, makes
        // the RecyclerView attach rows so getChildAt has children to return.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, 2000);
        // getChildAt counts attached children, not adapter positions; an id of 0 clicks the row
        // itself rather than a view inside it.
        View row = view.getChildAt(i);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    private void search(Activity activity, String text, boolean submit) {
        EditText input = (EditText) activity.findViewById(R.id.edt_search);
        input.setText(text);
        // With submit false only the text changes, so any results must come from typing; with true
        // the IME search action is also sent.
        if (submit) {
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Running the host for 600 before settling gives results that take a while to post time to
        // appear before the caller reads the screen.
        host.run(600);
        host.settle();
    }

    private Activity edit(String rid) {
        // The rid extra names the draft to load; a blank editor is opened by passing no intent
        // instead.
        return open(CreateRecipeActivity.class, new Intent().putExtra("rid", rid));
    }

    private String seedDraft() throws Exception {
        // The material goes in first so the food's mid "7" refers to a stored material; the draft
        // has one food and two steps, p1 then p2, and the id the store assigned is returned.
        material(7, "鸡蛋");
        return api.store.insert("recipeDrafts", new JSONObject().put("userId", "" + uid).put("Title", "番茄炒蛋")
                .put("MainStuff", new JSONArray().put(new JSONObject().put("id", "s1").put("mid", "7").put("stuffName", "鸡蛋")
                        .put("unitCode", 3).put("unit", "个").put("weight", 2)))
                .put("Steps", new JSONArray().put(new JSONObject().put("id", "p1").put("StepInfo", "打蛋"))
                        .put(new JSONObject().put("id", "p2").put("StepInfo", "翻炒")))).getString("id");
    }

    @Test
    public void aRecipeIsWrittenGroupByGroupWithAFoodFoundBySearch() throws Exception {
        material(7, "鸡蛋");
        Activity create = open(CreateRecipeActivity.class, null);
        type(create, R.id.info_et_name, "番茄炒蛋");
        type(create, R.id.info_et_remark, "家常菜");
        tap(create, R.id.ab_left_right);
        // The first tap stores the typed name and remark as the draft's Title and Intro.
        assertEquals("番茄炒蛋", draft().getString("Title"));
        assertEquals("家常菜", draft().getString("Intro"));

        // A second tap with no foods is refused with a toast, so the food list is used next.
        tap(create, R.id.ab_left_right);
        assertEquals("请添加食材", ShadowToast.getTextOfLatestToast());
        // Tapping row 0 as a whole (id 0) opens the material search.
        Activity search = tapRow(create, R.id.food_recycler, 0, 0);
        assertTrue(search instanceof SearchMaterialActivity);
        // The text is not submitted, yet the seeded row shows calorie 144 per measure 100 as
        // "144卡/100g".
        search(search, "鸡", false);
        assertTrue(ProgramHost.texts(search).contains("144卡/100g"));
        // Results sit in the second fragment the manager holds, so the row is tapped inside that
        // fragment's view.
        View results = ((FragmentActivity) search).getSupportFragmentManager().getFragments().get(1).getView();
        Activity add = tapRow(results, R.id.recycleview, 0, R.id.ll_item_desc_root);
        assertTrue(add instanceof AddFoodActivity);
        // The weight starts at 0 with the material's first unit, the one with unit 3.
        assertEquals("0  个", ((TextView) add.findViewById(R.id.addfood_weight)).getText().toString());
        // Row 1 of the unit list is the second, all-zero unit; saving stores its unit_cn as the
        // food's unit.
        tapRow(add, R.id.addfood_unit, 1, R.id.item_view);
        tap(add, R.id.ab_left_right);
        assertEquals("适量", draft().getJSONArray("MainStuff").getJSONObject(0).getString("unit"));
        // Results go back child to parent, food screen to search and search to editor, before the
        // food count reads 1.
        result(add, search);
        result(search, create);
        assertEquals("全部食材(1)", ((TextView) create.findViewById(R.id.food_numebr)).getText().toString());

        // The first tap moves on from the food group, which now holds a food; the second, on steps
        // with none added, gets the step toast.
        tap(create, R.id.ab_left_right);
        tap(create, R.id.ab_left_right);
        assertEquals("请添加步骤", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExistingRecipesTagsAndTipsAreChanged() throws Exception {
        api.store.insert("tags", new JSONObject().put("Name", "快手菜"));
        String rid = seedDraft();
        Activity create = edit(rid);
        assertEquals("番茄炒蛋", ((TextView) create.findViewById(R.id.info_et_name)).getText().toString());
        // The tag tab is opened before its tag picker row is tapped.
        tap(create, R.id.create_tab_tag);
        Activity tags = tap(create, R.id.tag_names_layout);
        // Ticking the tag and pressing the menu button returns the choice, which shows as the
        // first chip in tag_group.
        findText(tags, "快手菜").performClick();
        tapMenuButton(tags);
        result(tags, create);
        assertTrue(ProgramHost.texts(create).contains("快手菜"));
        TextView chip = (TextView) ((ViewGroup) create.findViewById(R.id.tag_group)).getChildAt(0);
        assertEquals("快手菜", chip.getText().toString());
        // The chip must be laid out and under 40dp; 40 times density turns dp into pixels, for
        // example 40 px at density 1.0 or 120 px at 3.0.
        assertTrue(chip.getHeight() > 0 && chip.getHeight() < 40 * create.getResources().getDisplayMetrics().density);
        type(create, R.id.tag_remark, "少放盐");
        tap(create, R.id.ab_left_right);
        assertEquals("少放盐", draft().getString("Tips"));
        assertEquals("快手菜", draft().getJSONArray("TagList").getJSONObject(0).getString("Name"));
        // Saving an existing recipe closes the editor with RESULT_OK.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // the tip's text deleted clears the tip
        create = edit(rid);
        // Reopening the same draft starts from what was just saved.
        tap(create, R.id.create_tab_tag);
        type(create, R.id.tag_remark, "");
        tap(create, R.id.ab_left_right);
        assertEquals("", draft().getString("Tips"));
    }

    @Test
    public void anExistingRecipeKeepsTheTagLeftTicked() throws Exception {
        String quick = api.store.insert("tags", new JSONObject().put("Name", "快手菜")).getString("id");
        String rice = api.store.insert("tags", new JSONObject().put("Name", "下饭菜")).getString("id");
        String rid = seedDraft();
        // Both tags are set on the seeded draft so the editor opens with both chosen.
        draft().put("TagList", new JSONArray().put(new JSONObject().put("Id", quick).put("Name", "快手菜"))
                .put(new JSONObject().put("Id", rice).put("Name", "下饭菜")));
        Activity create = edit(rid);
        tap(create, R.id.create_tab_tag);
        Activity tags = tap(create, R.id.tag_names_layout);
        // Clicking a ticked tag unticks it, so saving leaves one entry, the other tag.
        findText(tags, "下饭菜").performClick();
        tapMenuButton(tags);
        result(tags, create);
        tap(create, R.id.ab_left_right);
        JSONArray kept = draft().getJSONArray("TagList");
        assertEquals(1, kept.length());
        assertEquals("快手菜", kept.getJSONObject(0).getString("Name"));
    }

    @Test
    public void stepsAreBatchEdited() throws Exception {
        Activity create = edit(seedDraft());
        tap(create, R.id.create_tab_step);
        // The two seeded steps give the count (2).
        assertEquals("全部步骤 (2)", ((TextView) create.findViewById(R.id.food_numebr)).getText().toString());
        Activity batch = tap(create, R.id.food_manger);
        assertTrue(batch instanceof BatchEditStepActivity);
        ((View) batch.findViewById(R.id.batch_list)).findViewById(R.id.batch_delete).performClick();
        host.settle();
        // The batch screen's save writes Steps to the store; the editor's count changes only once
        // the result is passed back.
        tap(batch, R.id.ab_left_right);
        JSONArray steps = draft().getJSONArray("Steps");
        assertEquals(1, steps.length());
        assertEquals("翻炒", steps.getJSONObject(0).getString("StepInfo"));
        result(batch, create);
        assertEquals("全部步骤 (1)", ((TextView) create.findViewById(R.id.food_numebr)).getText().toString());
    }

    @Test
    public void stepsAreAddedFromPickedPhotos() throws Exception {
        Activity create = edit(seedDraft());
        tap(create, R.id.create_tab_step);
        // click without settling leaves the started activities queued, so the photo picker's
        // request can be found and answered.
        click(create.getWindow().getDecorView(), R.id.food_recycler, 2, 0);
        ShadowActivity.IntentForResult pick;
        // Started-for-result intents are drained until the one for PhotoChooseActivity; if none is
        // queued, pick becomes null and the loop throws.
        do {
            pick = shadowOf(create).getNextStartedActivityForResult();
        } while (!PhotoChooseActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
        // Two 40x30 photos, each to become a step.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("s1.jpg", 40, 30).getPath(), photo("s2.jpg", 40, 30).getPath()));
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoChooseActivity.ACTION_KEY, photos));
        // 2 seeded steps plus 2 photos make 4; the loop sleeps real time between settles, 100 ms a
        // try for up to 40 tries, about 4 s.
        for (int i = 0; i < 40 && draft().getJSONArray("Steps").length() < 4; i++) {
            Thread.sleep(100);
            host.settle();
        }
        assertEquals(4, draft().getJSONArray("Steps").length());
        assertEquals("全部步骤 (4)", ((TextView) create.findViewById(R.id.food_numebr)).getText().toString());
    }

    @Test
    public void myRecipesAreSearchedAndTheKeywordKept() throws Exception {
        seedDraft();
        Activity search = open(SearchRecipeActivity.class, null);
        // Submitted, so the keyword is searched and also stored as the first searchHistory record.
        search(search, "番茄", true);
        assertTrue(ProgramHost.texts(search).contains("番茄炒蛋"));
        assertEquals("番茄", api.store.all("searchHistory").get(0).getString("keyword"));
        // Writes a screenshot of the results under target/screens.
        ProgramHost.screenshot(search, new File("target/screens"));
    }

    @Test
    public void myRecipesPageEditsAndDeletesADraft() throws Exception {
        seedDraft();
        Activity list = open(RecipeListActivity.class, null);
        assertTrue(ProgramHost.texts(list).containsAll(Arrays.asList("全部菜谱（1）", "番茄炒蛋")));
        // Row 3's pen icon opens the draft in the editor.
        Activity edit = tapRow(list, R.id.recycleview, 3, R.id.iv_pen);
        assertEquals("番茄炒蛋", ((TextView) edit.findViewById(R.id.info_et_name)).getText().toString());
        // The list is tapped again with the editor open; the row's more icon brings up a dialog
        // whose tv_delete leads to a dialog_ok confirmation.
        tapRow(list, R.id.recycleview, 3, R.id.iv_more_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        tapInDialog(R.id.dialog_ok);
        assertTrue(api.store.all("recipeDrafts").isEmpty());
        // The header count follows the deletion without reopening the page.
        assertEquals("全部菜谱（0）", ((TextView) list.findViewById(R.id.tv_head_total_num)).getText().toString());
    }

    @Test
    public void aNewRecipeNeedsATitle() {
        Activity create = open(CreateRecipeActivity.class, null);
        type(create, R.id.info_et_remark, "家常菜");
        tap(create, R.id.ab_left_right);
        // Without a title the save is refused with a toast and no draft is stored.
        assertEquals("请填写菜谱名称", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store.all("recipeDrafts").isEmpty());
    }

    @Test
    public void aMaterialNotFoundIsCreatedOnSubmit() throws Exception {
        // Type "1" and the seeded draft's rid are passed so a new food has a draft to join.
        Activity search = open(SearchMaterialActivity.class, new Intent().putExtra("type", "1").putExtra("rid", seedDraft()));
        search(search, "藜麦", false);
        // Typing alone finds no match, shows the no-data view and creates nothing.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_view).getVisibility());
        // Submitting the unmatched name stores it as a material, the second record after the
        // seeded one, and opens AddFoodActivity.
        search(search, "藜麦", true);
        Activity add = host.settle();
        assertTrue(add instanceof AddFoodActivity);
        assertEquals("藜麦", api.store.all("materials").get(1).getString("name"));
        tap(add, R.id.ab_left_right);
        // The new food follows the seeded food at index 0 in MainStuff.
        assertEquals("藜麦", draft().getJSONArray("MainStuff").getJSONObject(1).getString("stuffName"));
    }
}
