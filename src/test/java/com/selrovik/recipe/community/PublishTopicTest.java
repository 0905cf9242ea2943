/*
 * Robolectric tests for publishing content: a new topic with a camera photo, the title and content
 * limits, the photo preview, picked tags surviving recreation, a dish photo upload, and topic
 * drafts saved, published and deleted from the draft box. The class extends PublishTestBase, from
 * which uid, api, host and the helpers open, tap, type, photo, await, findText, tapMenuButton and
 * result are inherited. Publishing finishes asynchronously, so tests poll the store with await
 * before settling and asserting. The @Before method logs the base's user in and seeds the Baking
 * (50) and Soups (51) topic groups. Tests pass type_id "50" to start with Baking already chosen.
 */
package com.selrovik.recipe.community;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.selrovik.recipe.EditPhotoActivity;
import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.MyTopicActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.UploadPhotoActivity;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.photo.PhotoActivity;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.publish.PublishTestBase;
import com.selrovik.recipe.topic.PreViewActivity;
import com.selrovik.recipe.topic.PublishTopicActivity;
import com.selrovik.recipe.topic.PublishTopicItem;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.DraftUtil;
import com.selrovik.recipe.util.PhotoUtil;
import com.selrovik.stub.PassportApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PublishTopicTest extends PublishTestBase {

    @Before
    public void groups() throws Exception {
        // Stores the login for uid with session "s1" and the user info built from the users
        // record, so the screens act as that user.
        RecipeApplication.settings.setLogin(uid, "s1", PassportApi.userInfo(api.store, api.store.find("users", "id", uid)).toString());
        // The group id is what type_id refers to, while code is the value a published topic stores
        // as its group.
        api.store.insert("topicGroups", new JSONObject().put("id", 50).put("code", "baking").put("Title", "Baking"));
        api.store.insert("topicGroups", new JSONObject().put("id", 51).put("code", "soup").put("Title", "Soups"));
    }

    @Test
    public void aTopicWithARotatedPhotoIsPublishedAndShowsInMyTopics() throws Exception {
        Activity mine = open(MyTopicActivity.class, null);
        ((View) mine.findViewById(R.id.publish_text).getParent()).performClick();
        Activity publish = host.settle();
        assertTrue(publish instanceof PublishTopicActivity);
        // no group given: the groups come to choose from
        findTextInDialog("Soups").performClick();
        host.settle();
        assertEquals("Soups", ((android.widget.TextView) publish.findViewById(R.id.qd_select_type_hestia)).getText().toString());

        ((GridView) publish.findViewById(R.id.qg_photo_grid)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The captured image is written to PhotoUtil.temp_photo_path before the result is
        // delivered, so the file already exists when the page reads it.
        photo(new File(PhotoUtil.temp_photo_path), 400, 300);
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A RESULT_OK capture leads to EditPhotoActivity. There the photo is rotated left and then
        // confirmed with select.
        Activity rotate = host.settle();
        assertTrue(rotate instanceof EditPhotoActivity);
        tap(rotate, R.id.leftretota);
        tap(rotate, R.id.select);
        // One photo gives a grid count of 2, so the grid holds one cell beyond the photos.
        assertEquals(2, ((GridView) publish.findViewById(R.id.qg_photo_grid)).getAdapter().getCount());

        type(publish, R.id.qd_title, "Miso soup");
        type(publish, R.id.qe_content, "Dashi first");
        tap(publish, R.id.qj_float_button);
        // Publishing finishes in the background, so the store is polled until a topic record
        // exists.
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !api.store.all("topics").isEmpty();
            }
        });
        Activity back = host.settle();
        JSONObject topic = api.store.all("topics").get(0);
        // The topic stores the group's code, "soup", not its id, 51.
        assertEquals("soup", topic.getString("group"));
        assertEquals(uid, topic.getInt("userId"));
        assertTrue(topic.getString("ImgUrl").startsWith(api.server.getUrl()));
        // After publishing, the same MyTopicActivity instance is back in front and lists the new
        // topic.
        assertSame(mine, back);
        assertTrue(findText(mine, "Miso soup") != null);
    }

    @Test
    public void contentShorterThanFiveCharactersCannotBePublished() throws Exception {
        Intent extras = new Intent().putExtra("type_id", "50").putExtra("type_name", "Baking");
        Activity publish = open(PublishTopicActivity.class, extras);
        assertEquals("Baking", ((android.widget.TextView) publish.findViewById(R.id.qd_select_type_hestia)).getText().toString());
        // "Rye!" has four characters, so the publish button stays unclickable; "Rye bread" has
        // nine, so it becomes clickable.
        type(publish, R.id.qd_title, "Rye");
        type(publish, R.id.qe_content, "Rye!");
        assertFalse(publish.findViewById(R.id.qj_float_button).isClickable());
        type(publish, R.id.qe_content, "Rye bread");
        assertTrue(publish.findViewById(R.id.qj_float_button).isClickable());
        // a title past 24 characters is cut
        type(publish, R.id.qd_title, "123456789012345678901234567");
        // A 27-character title is cut to its first 24 characters.
        assertEquals(24, ((android.widget.EditText) publish.findViewById(R.id.qd_title)).getText().length());

        // a photo ready for the topic, previewed and deleted there
        android.support.v4.content.LocalBroadcastManager.getInstance(publish)
                .sendBroadcast(new Intent("ACTION_ADD").putExtra("KEY", photo("p.jpg", 200, 200).getPath()));
        host.settle();
        GridView grid = (GridView) publish.findViewById(R.id.qg_photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Activity preview = host.settle();
        assertTrue(preview instanceof PreViewActivity);
        // The preview of a single photo reports position "1/1".
        assertEquals("1/1", ((android.widget.TextView) preview.findViewById(R.id.pager_selected)).getText().toString());
        preview.findViewById(R.id.delete).performClick();
        ((DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // Confirming the delete in the RecipeDialog closes the preview and returns to the same
        // publish page, where the grid drops back to one cell.
        assertSame(publish, host.settle());
        assertEquals(1, grid.getAdapter().getCount());

        // the server refuses what the screen lets through when the group is gone
        api.store.remove("topicGroups", api.store.find("topicGroups", "id", 50));
        tap(publish, R.id.qj_float_button);
        host.settle();
        assertTrue(api.store.all("topics").isEmpty());
        assertEquals("话题小组不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aPreviewOfNoPhotosSurvivesBeingRecreated() throws Exception {
        // An empty imglist must not stop the preview from being rebuilt after recreate().
        Activity preview = open(PreViewActivity.class, new Intent().putStringArrayListExtra("imglist", new java.util.ArrayList<String>()));
        preview.recreate();
        assertTrue(host.settle() instanceof PreViewActivity);
    }

    @Test
    public void pickedTagsAreKeptWhenTheScreenIsRecreated() throws Exception {
        api.store.insert("tags", new JSONObject().put("Name", "Brunch"));
        Activity publish = open(PublishTopicActivity.class, new Intent().putExtra("type_id", "50").putExtra("type_name", "Baking"));
        // The qi_details_query tap opens the tag picker. Picking Brunch and tapping the menu
        // button confirms it, and result() hands the picker's result back to the publish page.
        Activity tags = tap(publish, R.id.qi_details_query);
        findText(tags, "Brunch").performClick();
        tapMenuButton(tags);
        result(tags, publish);
        assertTrue(ProgramHost.texts(publish).contains("Brunch"));
        // After recreate(), the settled page must still show the picked tag.
        publish.recreate();
        assertTrue(ProgramHost.texts(host.settle()).contains("Brunch"));
    }

    @Test
    public void aDishPhotoIsUploadedUnderTheChosenTopic() throws Exception {
        api.store.insert("photoTopics", new JSONObject().put("Title", "Breakfast"));
        api.store.insert("photoTopics", new JSONObject().put("Title", "Dessert"));
        // One photo of uid already exists, so the upload is done once there are two photos, and
        // the new one is at index 1.
        api.store.insert("photos", new JSONObject().put("userId", uid).put("Intro", "Plum cake").put("FormatTime", "12-01"));
        // The launch carries the album source ordinal, ItemType 0 and the path of a 300x300
        // picture.
        Intent extras = new Intent().putExtra("from", Const.PhotoFromType.ALBUM.ordinal()).putExtra("ItemType", 0)
                .putExtra("pic", photo("dish.jpg", 300, 300).getPath());
        Activity upload = open(UploadPhotoActivity.class, extras);
        CommunityTest.find(upload.getWindow().getDecorView(), "Dessert").performClick();
        type(upload, R.id.et_title, "Lemon tart");
        // The menu button submits the upload with the chosen photo topic and title.
        tapMenuButton(upload);
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.store.all("photos").size() == 2;
            }
        });
        Activity shown = host.settle();
        JSONObject photo = api.store.all("photos").get(1);
        assertEquals("Lemon tart", photo.getString("Intro"));
        assertEquals("Dessert", photo.getString("topicName"));
        assertEquals(uid, photo.getInt("userId"));
        // When the upload succeeds, the upload page finishes and opens PhotoActivity, passing the
        // new photo's id as pid.
        assertTrue(upload.isFinishing());
        assertTrue(shown instanceof PhotoActivity);
        assertEquals(photo.getString("id"), shown.getIntent().getStringExtra("pid"));
        // my photos, opened on the new one
        assertEquals("1/2", ((android.support.v7.app.AppCompatActivity) shown).getSupportActionBar().getTitle());
        assertTrue(ProgramHost.texts(shown).toString(), ProgramHost.texts(shown).contains("Lemon tart"));
    }

    @Test
    public void aTopicKeptAsADraftIsPublishedFromTheDraftBox() throws Exception {
        Activity publish = open(PublishTopicActivity.class, new Intent().putExtra("type_id", "50").putExtra("type_name", "Baking"));
        type(publish, R.id.qd_title, "Rye bread");
        type(publish, R.id.qe_content, "Sour dough, long rise");
        android.support.v4.content.LocalBroadcastManager.getInstance(publish)
                .sendBroadcast(new Intent("ACTION_ADD").putExtra("KEY", photo("rye.jpg", 200, 200).getPath()));
        host.settle();
        // Pressing back on a page with input asks whether to keep a draft. The dialog's OK button
        // must read the save-draft label and finish the page.
        publish.onBackPressed();
        DialogUtil.RecipeDialog ask = (DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存草稿", ask.getOkButton().getText().toString());
        ask.getOkButton().performClick();
        assertTrue(publish.isFinishing());
        host.settle();

        MyHomeActivity home = (MyHomeActivity) open(MyHomeActivity.class, null);
        // Page 3 of MyHomeActivity holds the draft box.
        home.selectPage(3);
        host.settle();
        ListView drafts = draftList(home.getWindow().getDecorView());
        // Rows start after any list headers, so the first draft is read at getHeaderViewsCount().
        assertEquals("Rye bread", ((PublishTopicItem) drafts.getAdapter().getItem(drafts.getHeaderViewsCount())).title);
        drafts.performItemClick(null, drafts.getHeaderViewsCount(), 0);
        Activity draft = host.settle();
        assertTrue(draft instanceof PublishTopicActivity);
        assertEquals("Baking", ((android.widget.TextView) draft.findViewById(R.id.qd_select_type_hestia)).getText().toString());
        assertEquals("Rye bread", ((android.widget.EditText) draft.findViewById(R.id.qd_title)).getText().toString());
        assertEquals("Sour dough, long rise", ((android.widget.EditText) draft.findViewById(R.id.qe_content)).getText().toString());
        // The reopened draft restores the group, title, content and the one photo, which with the
        // extra cell gives a grid count of 2.
        assertEquals(2, ((GridView) draft.findViewById(R.id.qg_photo_grid)).getAdapter().getCount());

        tap(draft, R.id.qj_float_button);
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !api.store.all("topics").isEmpty();
            }
        });
        host.settle();
        assertEquals("baking", api.store.all("topics").get(0).getString("group"));
        // Once the draft is published, no file is left in the topic draft folder.
        assertEquals(0, new File(DraftUtil.getDir(DraftUtil.DraftType.TOPIC)).list().length);
    }

    @Test
    public void onlyThePickedTopicDraftIsDeleted() throws Exception {
        for (String title : new String[]{"Old draft", "New draft"}) {
            Activity publish = open(PublishTopicActivity.class, new Intent().putExtra("type_id", "50").putExtra("type_name", "Baking"));
            type(publish, R.id.qd_title, title);
            publish.onBackPressed();
            ((DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
            host.settle();
            // The short pause keeps the two drafts' save times apart, and the newest-first order
            // checked below depends on that.
            Thread.sleep(5);
        }
        MyHomeActivity home = (MyHomeActivity) open(MyHomeActivity.class, null);
        home.selectPage(3);
        host.settle();
        ListView drafts = draftList(home.getWindow().getDecorView());
        // newest first
        assertEquals("New draft", ((PublishTopicItem) drafts.getAdapter().getItem(drafts.getHeaderViewsCount())).title);
        tap(home, R.id.button);
        // One past the first row is the older draft, because the list shows the newest first.
        int old = drafts.getHeaderViewsCount() + 1;
        // getChildAt takes an index among the rows on screen, so the first visible position is
        // subtracted from the list position.
        drafts.performItemClick(drafts.getChildAt(old - drafts.getFirstVisiblePosition()), old, 0);
        View page = drafts;
        // Climbs from the list until an ancestor holds the delete_photo button.
        while (page.findViewById(R.id.delete_photo) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.delete_photo).performClick();
        ((DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        host.settle();
        File dir = new File(DraftUtil.getDir(DraftUtil.DraftType.TOPIC));
        assertEquals(1, dir.list().length);
        // Only the older draft is removed, so the single file left must contain "New draft".
        assertTrue(com.selrovik.common.util.Utility.fileToString(new File(dir, dir.list()[0])).contains("New draft"));
    }

    /**
     * Depth-first search of the view tree for the first ListView with at least one item whose item
     * 0 is a PublishTopicItem. It returns null when none is found.
     */
    private static ListView draftList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0 && ((ListView) view).getAdapter().getItem(0) instanceof PublishTopicItem) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = draftList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches the latest dialog's window, because the dialog's views are not part of the
     * activity's own view tree.
     */
    private static View findTextInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return CommunityTest.find(root, text);
    }
}
