/*
 * Each test signs in a user through login(), which creates the account and a session with sign s1,
 * stores matching login settings, and keeps the user's JSON in mUser. Screens are reached through
 * a tab of MainActivity (start) or directly (open). Every click settles the host, so the next
 * assertion sees the activity now on top. Edits made in the app are checked on mUser, so those
 * asserts expect the server's changes to show up in that object.
 */
package com.selrovik.recipe.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.EditNameActivity;
import com.selrovik.recipe.FeedbackActivity;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SnsActivity;
import com.selrovik.recipe.UploadPhotoActivity;
import com.selrovik.recipe.ShopApplyActivity;
import com.selrovik.recipe.UserInfoActivity;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.coupon.MyCouponActivity;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.zone.UserZoneV3Activity;
import com.selrovik.stub.PassportApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the mine and discover tabs open (coupons, applying for a shop, the profile editor,
 * feedback), the user zone's edit entries and the photo upload's site binding.
 */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();
    /**
     * Set by login(). Tests read the user's id from it and the fields the server updates.
     */
    private JSONObject mUser;

    private int login() throws Exception {
        mUser = api.user("13800000000", "secret1", "Cook Li").put("intro", "Noodles every day");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", mUser.getInt("id")));
        // The login settings hold uid, sign s1 and the user info PassportApi builds from the store
        // for this user.
        com.selrovik.recipe.RecipeApplication.settings.setLogin(mUser.getInt("id"), "s1", PassportApi.userInfo(api.store, mUser).toString());
        return mUser.getInt("id");
    }

    private Activity open(Class<?> screen, Intent extras) {
        mHost.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras), 300);
        return mHost.settle();
    }

    private MainActivity start(HomeFragment.Page page) throws Exception {
        login();
        MainActivity main = HomeSeeds.start(mHost);
        ((ViewGroup) main.findViewById(R.id.home_tabs)).getChildAt(page.ordinal()).performClick();
        mHost.settle();
        return main;
    }

    private Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return mHost.settle();
    }

    private List<String> texts() {
        // Settles first, so the texts come from whichever activity settle gives back now.
        return ProgramHost.texts(mHost.settle());
    }

    @Test
    public void theMineTabsCouponsAreTheUsersOwn() throws Exception {
        MainActivity main = start(HomeFragment.Page.MINE);
        int uid = mUser.getInt("id");
        // Two coupons for this user, with Status 0 and 1, and one for another uid that must not
        // show.
        api.store.insert("coupons", new JSONObject().put("uid", uid).put("Title", "Fruit").put("Amount", "5").put("Condition", "50")
                .put("EndDate", "2030-01-01").put("Status", 0));
        api.store.insert("coupons", new JSONObject().put("uid", uid).put("Title", "Tea").put("Amount", "10").put("Condition", "100")
                .put("EndDate", "2029-06-01").put("Status", 1));
        api.store.insert("coupons", new JSONObject().put("uid", uid + 1).put("Title", "Not mine").put("Status", 0));

        assertTrue(click(main, R.id.my_coupon) instanceof MyCouponActivity);
        List<String> texts = texts();
        // Each coupon is expected as an amount-and-title line and a condition-and-date line. The
        // Status 1 coupon's line carries an extra suffix.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¥5 Fruit", "满50元可用，2030-01-01前有效",
                "¥10 Tea", "满100元可用，2029-06-01前有效（已使用）")));
        assertFalse(texts.toString().contains("Not mine"));
    }

    @Test
    public void aShopApplicationNeedsEveryField() throws Exception {
        MainActivity main = start(HomeFragment.Page.MINE);
        Activity apply = click(main, R.id.storeManagerLayout);
        assertTrue(apply instanceof ShopApplyActivity);
        ((EditText) apply.findViewById(R.id.shop_name)).setText("Li's Farm");
        ((EditText) apply.findViewById(R.id.shop_consignee)).setText("Li");
        ((EditText) apply.findViewById(R.id.shop_mobile)).setText("13800000000");
        click(apply, R.id.shop_submit);
        // Without an address, submitting shows the incomplete toast and stores nothing.
        assertEquals(apply.getString(R.string.shop_apply_incomplete), ShadowToast.getTextOfLatestToast());
        assertTrue(api.store.all("store_applies").isEmpty());

        ((EditText) apply.findViewById(R.id.shop_address)).setText("1 Lake Rd");
        click(apply, R.id.shop_submit);
        // With every field filled, one row is stored, tied to the signed-in uid, and the screen
        // closes.
        JSONObject row = api.store.all("store_applies").get(0);
        assertEquals(mUser.getInt("id"), row.getInt("uid"));
        assertEquals("Li's Farm", row.getString("StoreName"));
        assertEquals("1 Lake Rd", row.getString("Address"));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theProfileEditorSavesNameGenderAndAvatar() throws Exception {
        MainActivity main = start(HomeFragment.Page.MINE);
        Activity editor = click(main, R.id.edit_userinfo);
        assertTrue(editor instanceof UserInfoActivity);
        assertTrue(texts().containsAll(Arrays.asList("Cook Li", "Noodles every day")));

        Activity name = click(editor, R.id.user_info_name);
        assertTrue(name instanceof EditNameActivity);
        ((EditText) name.findViewById(R.id.name_input)).setText(" ");
        click(name, R.id.name_ok);
        // A name of only a space is refused with the empty-name toast.
        assertEquals(name.getString(R.string.edit_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.name_input)).setText("Chef Li");
        click(name, R.id.name_ok);
        // The new name must appear on mUser and back in the editor's text.
        assertEquals("Chef Li", mUser.getString("userName"));
        assertTrue(texts().contains("Chef Li"));

        click(editor, R.id.user_info_gender);
        // Item 1 of the gender dialog must store gender 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        mHost.settle();
        assertEquals("2", mUser.getString("gender"));
        assertTrue(texts().contains("女"));

        editor.findViewById(R.id.user_info_avatar).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoChooseActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The avatar pick is answered by hand: a three-byte file in the cache dir is returned as a
        // one-item path list under PhotoChooseActivity.ACTION_KEY.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoChooseActivity.ACTION_KEY, new ArrayList<String>(Arrays.asList(photo.getPath()))));
        mHost.settle();
        // After the upload, the user's avatar must point at a file url under /files/avatar.
        assertTrue(mUser.optString("avatar"), mUser.optString("avatar").contains("/files/avatar"));
    }

    @Test
    public void feedbackFromTheDiscoverTabsRankRowIsSentAndRead() throws Exception {
        api.store.insert("find_rows", new JSONObject().put("kind", "rank").put("SortIndex", 5).put("Title", "Top 10")
                .put("Intro", "Most cooked").put("Url", "http://m.recipes.example/rank"));
        MainActivity main = start(HomeFragment.Page.COLLECT);
        // Feedback rows are added after the tab loads, so the feedback screen reads them when it
        // opens. The second row belongs to another uid and must not show.
        api.store.insert("feedbacks", new JSONObject().put("uid", mUser.getInt("id")).put("content", "Search is slow")
                .put("ctime", 0L).put("reply", "Fixed next week"));
        api.store.insert("feedbacks", new JSONObject().put("uid", mUser.getInt("id") + 1).put("content", "Not mine").put("ctime", 0L));

        Activity feedback = click(main, R.id.feedbackIcon);
        assertTrue(feedback instanceof FeedbackActivity);
        assertTrue(texts().containsAll(Arrays.asList("Search is slow", "Fixed next week")));
        assertFalse(texts().contains("Not mine"));

        click(feedback, R.id.feedback_send);
        // Sending an empty input gives the no-content toast.
        assertEquals(feedback.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("Add a dark theme");
        click(feedback, R.id.feedback_send);
        // The two seeded rows plus the one just sent make 3.
        assertEquals(3, api.store.all("feedbacks").size());
        assertTrue(texts().contains("Add a dark theme"));
    }

    @Test
    public void theZonesEntriesEditWhatTheyName() throws Exception {
        int uid = login();
        // Two cities, so the region dialog lists 2 items and item 1 picks the second.
        api.store.insert("areas", new JSONObject().put("CityName", "Chengdu"));
        api.store.insert("areas", new JSONObject().put("CityName", "Hangzhou"));
        // The zone is opened for the signed-in user's own suid.
        Activity zone = open(UserZoneV3Activity.class, new Intent().putExtra("url", "recipeapp://recipes.example/api/user/zone/?suid=" + uid));

        click(zone, R.id.viewGroupUserRegion);
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, areas.getListView().getCount());
        shadowOf(areas).clickOnItem(1);
        mHost.settle();
        assertEquals("Hangzhou", mUser.getString("city"));
        assertTrue(texts().contains("Hangzhou"));
        mHost.top().finish();

        Activity intro = click(mHost.settle(), R.id.tvUserSignature);
        assertTrue(intro instanceof EditNameActivity);
        // The intro editor reuses EditNameActivity, filled in with the current intro.
        assertEquals("Noodles every day", ((EditText) intro.findViewById(R.id.name_input)).getText().toString());
        ((EditText) intro.findViewById(R.id.name_input)).setText("Rice too");
        click(intro, R.id.name_ok);
        assertEquals("Rice too", mUser.getString("intro"));
    }

    @Test
    public void theSitesToShareToAreUnboundAndASignInNotDoneIsTold() throws Exception {
        login();
        // The user starts bound to site 2 only, and the login settings are rewritten so the app
        // sees that.
        mUser.put("bindSites", new JSONArray().put(2));
        com.selrovik.recipe.RecipeApplication.settings.setLogin(mUser.getInt("id"), "s1", PassportApi.userInfo(api.store, mUser).toString());
        // The sina icon on the album upload screen opens the site binding screen.
        Activity sns = click(open(UploadPhotoActivity.class, new Intent().putExtra("from", Const.PhotoFromType.ALBUM.ordinal()).putExtra("ItemType", 0)), R.id.iv_sina);
        assertTrue(sns instanceof SnsActivity);
        // One site must show as unbound and the other as bound.
        assertTrue(texts().containsAll(Arrays.asList("新浪微博：未绑定（点击绑定）", "腾讯微博：已绑定（点击解除）")));

        click(sns, R.id.sns_sina);
        assertTrue(texts().contains(sns.getString(R.string.third_login_not_done)));
        // Binding is not carried out: the not-done message shows and bindSites keeps its one
        // entry.
        assertEquals(1, mUser.getJSONArray("bindSites").length());

        click(sns, R.id.sns_qweibo);
        // Clicking the bound site unbinds it, which empties bindSites, and its row turns to
        // unbound.
        assertEquals(0, mUser.getJSONArray("bindSites").length());
        assertTrue(texts().contains("腾讯微博：未绑定（点击绑定）"));
    }
}
