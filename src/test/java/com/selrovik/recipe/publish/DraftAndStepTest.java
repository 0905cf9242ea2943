/*
 * Tests the recipe draft and steps screens. One test keeps a draft, then lists, reopens and
 * deletes it from the drafts page. Another edits a step's text and replaces its photo with a
 * rotated camera shot. Others attach goods found by search before publishing, save tips only on
 * the user's own recipe, and keep the tag picker to its limit. Server state lives in the api
 * store, and the local copy of each recipe sits in the cache file that PublishRecipeUtil names by
 * recipe id. kept reads that file back, and draftList finds the drafts list inside the drafts
 * page.
 */
package com.selrovik.recipe.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.CommonEditActivity;
import com.selrovik.recipe.MyDraftActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.PublishRecipeStepsActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeGoodsSearchResultActivity;
import com.selrovik.recipe.SearchGoodsFromRecipeAcitivty;
import com.selrovik.recipe.album.CommonEditPhotoActivity;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.myhome.draft.DraftFragment;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.recipe.util.PhotoUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DraftAndStepTest extends PublishTestBase {

    private static RecipeInfoData kept(int id) {
        // The cache file is named by the id as text, so kept(7) reads the file for "7".
        return RecipeInfoData.fromJson(Utility.fileToString(PublishRecipeUtil.getCacheFile(id + "")));
    }

    private static ListView draftList(Activity home) {
        // Searches the attached fragments for the drafts page. If none is found it throws an
        // AssertionError, so the test fails with a message instead of a null pointer.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DraftFragment) {
                return (ListView) ((DataListLayout) fragment.getView().findViewById(R.id.data_list_layout)).getListView();
            }
        }
        throw new AssertionError("no drafts page");
    }

    @Test
    public void draftKeptListedReopenedDeleted() throws Exception {
        Activity form = open(PublishRecipeActivity.class, null);
        type(form, R.id.recipe_title, "凉拌黄瓜");
        // Pressing the menu button on the filled form creates a draft on the server and opens the
        // steps screen. The draft's id is taken from the only stored draft.
        Activity steps = tapMenuButton(form);
        int id = api.store.all("recipeDrafts").get(0).getInt("id");
        addStep(steps, "拍黄瓜", null);
        // Back on the steps screen asks for confirmation, and confirming closes the screen with
        // the draft still kept.
        steps.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapInDialog(R.id.dialog_ok);
        assertTrue(steps.isFinishing());
        assertTrue(draftKept(id));

        Activity home = open(MyDraftActivity.class, null);
        assertTrue(ProgramHost.texts(home).contains("凉拌黄瓜"));
        ListView list = draftList(home);
        // The click goes to the first position after the headers, which is the first draft. The
        // clicked view is null because only the position is needed.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity reopened = host.settle();
        assertTrue(reopened instanceof PublishRecipeStepsActivity);
        assertTrue(ProgramHost.texts(reopened).contains("凉拌黄瓜"));
        GridView grid = (GridView) ((ViewGroup) reopened.findViewById(R.id.gridLayout)).getChildAt(0);
        // The grid shows two cells after the one saved step.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("拍黄瓜", kept(id).getSteps().get(0).getStepInfo());
        reopened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing back on the reopened screen returns to the same drafts screen instance.
        assertSame(home, host.settle());

        // The menu button, then a row click and the delete button with confirmation, remove the
        // draft. Afterwards the adapter count minus header and footer rows is 0.
        tapMenuButton(home);
        list.performItemClick(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), list.getHeaderViewsCount(), 0);
        tap(home, R.id.delete_photo);
        tapInDialog(R.id.dialog_ok);
        assertFalse(draftKept(id));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void editStepTextAndRotatedPhoto() throws Exception {
        // The draft starts with a 400x400 cover and an empty step photo path.
        int id = readyDraft("蒸鱼", photo("c.jpg", 400, 400).getPath(), "");
        Activity steps = open(PublishRecipeStepsActivity.class, new Intent().putExtras(recipeIdBundle(id)));
        Activity edit = tapStepCell(steps, 0, false);
        // A new step's text defaults to "步骤1" for index 0.
        assertEquals("步骤1", ((android.widget.TextView) edit.findViewById(R.id.step_text)).getText().toString());
        type(edit, R.id.step_text, "鱼身划刀");
        tap(edit, R.id.recipe_step_img);
        // The first dialog button takes the camera route. The shot is written to
        // PhotoUtil.temp_photo_path before the capture intent is answered, because the screen
        // reads the photo from that path.
        tapInDialog(R.id.first_btn);
        photo(new File(PhotoUtil.temp_photo_path), 400, 300);
        Activity rotate = answer(edit, MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertTrue(rotate instanceof CommonEditPhotoActivity);
        // Rotating left turns the 400x300 shot into 300x400, so the saved image ends up taller
        // than it is wide.
        tap(rotate, R.id.leftretota);
        tap(rotate, R.id.select);
        assertTrue(rotate.isFinishing());
        // Each screen's result is handed back by hand, first from the rotate screen to the step
        // editor and then from the editor to the steps screen.
        result(rotate, edit);
        tapMenuButton(edit);
        result(edit, steps);

        RecipeStepData step = kept(id).getSteps().get(0);
        assertEquals("鱼身划刀", step.getStepInfo());
        // A newly replaced photo is marked as not yet uploaded.
        assertFalse(step.isUploadSuccess());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(step.getStepImgRes(), size);
        assertTrue(size.outHeight > size.outWidth);
        // The edited photo is saved at the cache image path for this recipe and step index 0.
        assertEquals(PublishRecipeUtil.getCacheRecipeStepImg(id + "", 0), step.getStepImgRes());
    }

    @Test
    public void attachGoodsFoundBySearch() throws Exception {
        JSONObject pan = api.store.insert("goods", new JSONObject().put("Title", "铸铁锅").put("DealPrice", "199"));
        api.store.insert("goods", new JSONObject().put("Title", "菜刀").put("DealPrice", "59"));
        final int id = readyDraft("红烧肉", photo("c.jpg", 400, 400).getPath(), "");
        Activity steps = open(PublishRecipeStepsActivity.class, new Intent().putExtras(recipeIdBundle(id)));
        Activity search = tap(steps, R.id.bar_search);
        assertTrue(search instanceof SearchGoodsFromRecipeAcitivty);
        ((SearchGoodsFromRecipeAcitivty) search).onQueryTextSubmit("锅");
        Activity results = host.settle();
        assertTrue(results instanceof RecipeGoodsSearchResultActivity);
        assertTrue(ProgramHost.texts(results).contains("铸铁锅"));
        assertFalse(ProgramHost.texts(results).contains("菜刀"));
        ListView list = (ListView) ((DataListLayout) results.findViewById(R.id.data_list_layout)).getListView();
        int first = list.getHeaderViewsCount();
        // Picking the first result and confirming closes both the results screen and the search
        // screen, leaving the steps screen on top.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        tapMenuButton(results);
        assertTrue(search.isFinishing());
        assertSame(steps, host.top());
        assertEquals(1, ((ViewGroup) steps.findViewById(R.id.goods_layout)).getChildCount());
        // The picked goods item is saved as checked in the local copy of the recipe.
        assertTrue(kept(id).GoodsList.get(0).IsChecked);

        tapMenuButton(steps);
        tapInDialog(R.id.dialog_ok);
        // runPublishService runs until the callable reports that a recipe exists. The published
        // recipe then lists the pan's id first in GoodsIds.
        runPublishService(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !api.store.all("recipes").isEmpty();
            }
        });
        assertEquals(pan.getInt("id"), api.store.all("recipes").get(0).getJSONArray("GoodsIds").getInt(0));
    }

    @Test
    public void editTipsAndSave() throws Exception {
        JSONObject mine = publishedRecipe("炒青菜");
        // This recipe belongs to another user (uid + 100). Saving is refused with a toast, the
        // stored Tips stay unchanged, and the screen stays open.
        JSONObject theirs = api.store.insert("recipes", new JSONObject().put("userId", uid + 100).put("Tips", "原样"));
        Bundle extras = new Bundle();
        extras.putString("id", theirs.getString("id"));
        extras.putString("title", "小贴士");
        extras.putString("content", "原样");
        Activity edit = open(CommonEditActivity.class, new Intent().putExtras(extras));
        type(edit, R.id.etInput, "改掉");
        tap(edit, R.id.save);
        assertEquals("不能修改别人的菜谱", ShadowToast.getTextOfLatestToast());
        assertEquals("原样", theirs.getString("Tips"));
        assertFalse(edit.isFinishing());

        extras.putString("id", mine.getString("id"));
        edit = open(CommonEditActivity.class, new Intent().putExtras(extras));
        // The counter shows the length of the passed-in content against a limit of 500; "原样" has 2
        // characters.
        assertEquals("2/500", ((android.widget.TextView) edit.findViewById(R.id.tvCountIndex)).getText().toString());
        // Leading and trailing spaces are stripped before saving, and the trimmed text is returned
        // in the result under "content".
        type(edit, R.id.etInput, "  大火快炒  ");
        tap(edit, R.id.save);
        assertEquals("大火快炒", mine.getString("Tips"));
        assertTrue(edit.isFinishing());
        assertEquals("大火快炒", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void tagPickerKeepsToItsLimit() throws Exception {
        api.store.insert("tags", new JSONObject().put("Name", "早餐"));
        api.store.insert("tags", new JSONObject().put("Name", "午餐"));
        // A max of 1 with an empty preselected list means that only one tag can be picked.
        Intent extras = new Intent().putExtra("max", 1).putParcelableArrayListExtra("tags", new ArrayList<android.os.Parcelable>());
        Activity tags = open(TagActivity.class, extras);
        findText(tags, "早餐").performClick();
        // The second pick is refused with a toast, so only "早餐" is returned with RESULT_OK.
        findText(tags, "午餐").performClick();
        assertEquals("最多选择1个标签", ShadowToast.getTextOfLatestToast());
        tapMenuButton(tags);
        assertEquals(1, TagActivity.getSelectedTags(shadowOf(tags).getResultIntent(), Activity.RESULT_OK).size());
        assertEquals("早餐", TagActivity.getSelectedTags(shadowOf(tags).getResultIntent(), Activity.RESULT_OK).get(0).getName());
    }
}
