/*
 * Robolectric tests for a seller's goods screens: the manager list with its filters and row
 * actions, sorting, the multi-step add form, adding a cover photo from the camera, and the intro
 * editor. Each test logs in as a seller and seeds api.store. It then clicks through activities
 * with StoreTestBase's open, click and text helpers plus host.settle, and checks toasts and the
 * stored JSON. The form test fills fields in a fixed order, because each save reports one unmet
 * rule, and each step supplies just enough to reach the next message.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selrovik.recipe.EditPhotoActivity;
import com.selrovik.recipe.GoodsAddActivity;
import com.selrovik.recipe.GoodsDetailActivity;
import com.selrovik.recipe.GoodsIntroActivity;
import com.selrovik.recipe.GoodsManagerActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SelectClassActivity;
import com.selrovik.recipe.SortGoodsActivity;
import com.selrovik.recipe.topic.PhotoBroadcastLocal;
import com.selrovik.recipe.util.PhotoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellerGoodsTest extends StoreTestBase {
    /**
     * Id of the logged-in seller. Each test sets it before calling mine(), which stamps it onto
     * the goods it creates; unset, it is Java's default 0.
     */
    private int mSeller;

    /**
     * Creates goods priced 9, owned by mSeller, with the given Status string.
     */
    private JSONObject mine(String title, String status) throws Exception {
        return goods(title, "9", 0).put("uid", mSeller).put("Status", status);
    }

    /**
     * Taps a row of the latest popup window, found through Robolectric's shadow application. The
     * row view is built from the adapter with no convertView, clicked, and then pending work
     * settles, so call this only right after a click that opens a popup.
     */
    private void pick(int position) {
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.getAdapter().getView(position, null, options).performClick();
        host.settle();
    }

    private void typeInto(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String saveAndToast(Activity add) {
        // Clearing the toast record first keeps a message from an earlier step from being read as
        // this save's result.
        ShadowToast.reset();
        add.findViewById(R.id.button).performClick();
        host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSellersGoodsAreFilteredPutUpTakenDownPinnedDeletedAndSorted() throws Exception {
        mSeller = login("seller");
        JSONObject fruit = api.store.insert("goods_cates", new JSONObject().put("Name", "Fruit"));
        // Only Plum gets the Fruit category, so picking the first entry of the left filter leaves
        // Plum and drops Bread.
        JSONObject plum = mine("Plum", "1").put("CateId", fruit.getString("id"));
        JSONObject bread = mine("Bread", "1");
        JSONObject cake = mine("Cake", "2");
        // Cake has Status 2 and another owner's goods have uid 999. Neither is listed at first, so
        // the default list shows only this seller's status 1 goods.
        goods("Not mine", "1", 0).put("uid", 999);

        Activity manager = open(GoodsManagerActivity.class, null);
        List<String> texts = ProgramHost.texts(manager);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Plum", "Bread")));
        assertFalse(texts.contains("Cake") || texts.contains("Not mine"));

        click(manager.findViewById(R.id.left_layout));
        pick(0);
        texts = ProgramHost.texts(manager);
        assertTrue(texts.contains("Plum") && !texts.contains("Bread"));
        // Plum's 置顶 row action sets its Top flag, and 下架 sets its Status to "2".
        click(text(manager, "置顶"));
        assertTrue(plum.getBoolean("Top"));
        click(text(manager, "下架"));
        assertEquals("2", plum.getString("Status"));

        // After the second entry of the right filter and then the Fruit filter, Plum is listed
        // again with Status "2".
        click(manager.findViewById(R.id.right_layout));
        pick(1);
        click(manager.findViewById(R.id.left_layout));
        pick(0);
        assertTrue(ProgramHost.texts(manager).contains("Plum"));

        // Deleting asks first; only after dialog_ok and settle is the goods row gone from the
        // store.
        click(manager.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        host.settle();
        assertNull(api.store.find("goods", "id", plum.getInt("id")));

        // With Plum deleted and Cake back at status 1, the sort screen has Bread and Cake.
        // Clicking row 1 and saving must leave Cake with Sort 0 and Bread with Sort 1.
        cake.put("Status", "1");
        Activity sort = open(SortGoodsActivity.class, null);
        ListView order = (ListView) sort.findViewById(R.id.sort_list);
        order.performItemClick(order.getChildAt(1), 1, 1);
        click(sort.findViewById(R.id.save));
        assertEquals(0, cake.getInt("Sort"));
        assertEquals(1, bread.getInt("Sort"));
    }

    @Test
    public void newGoodsAreCheckedAsTheFormSaysThenUploadedWithTheirPhoto() throws Exception {
        mSeller = login("seller");
        api.store.insert("goods_cates", new JSONObject().put("Name", "Fruit"));
        api.store.insert("goods_tags", new JSONObject().put("Name", "Organic"));
        // A small file in the cache dir serves as the goods photo; only its path is passed on,
        // through the photo broadcast below.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plum.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();

        // With requestCode -1, tapping the first category of the picker opens the add form, which
        // shows that category.
        Activity select = open(SelectClassActivity.class, new Intent().putExtra("requestCode", -1));
        ((ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0)).getAdapter()
                .getView(0, null, null).performClick();
        Activity add = host.settle();
        assertTrue(add instanceof GoodsAddActivity);
        assertTrue(ProgramHost.texts(add).contains("商品类别：Fruit"));

        // Each save raises the first unmet rule in turn: photo, name, the message after the two
        // name fields, market price, deal price, newcomer price, params, then tags.
        assertEquals("请添加美食图片", saveAndToast(add));
        // The photo reaches the form through the local photo broadcast, and settle lets the form
        // receive it.
        PhotoBroadcastLocal.broadcastAdd(add, new ArrayList<String>(Arrays.asList(photo.getPath())));
        host.settle();
        assertEquals("请填写美食名称", saveAndToast(add));
        typeInto(add, R.id.goods_name_et, "Plum");
        typeInto(add, R.id.goods_sec_name_et, "Sweet");
        assertEquals("请填写一句话推广商品", saveAndToast(add));

        // The third message is cleared by the text saved on GoodsIntroActivity, not by the second
        // name field. Returning to the form shows the intro-set label.
        Activity intro = click(add.findViewById(R.id.intro_goods_layout));
        assertTrue(intro instanceof GoodsIntroActivity);
        typeInto(intro, R.id.et, "Picked this morning");
        intro.findViewById(R.id.button).performClick();
        assertSame(add, host.settle());
        assertTrue(add.findViewById(R.id.intro_aleady_setting_tv).isShown());

        assertEquals("请填写市场价", saveAndToast(add));
        typeInto(add, R.id.market_price_et, "12");
        // A deal price of 0 is refused with limt_deal_price. With price 9, a newcomer price of 10
        // is refused with limt_newdeal_to_deal_price, and clearing it passes, so an empty newcomer
        // price is accepted.
        typeInto(add, R.id.price_et, "0");
        assertEquals(add.getString(R.string.limt_deal_price), saveAndToast(add));
        typeInto(add, R.id.price_et, "9");
        typeInto(add, R.id.news_man_goods_price, "10");
        assertEquals(add.getString(R.string.limt_newdeal_to_deal_price), saveAndToast(add));
        typeInto(add, R.id.news_man_goods_price, "");
        typeInto(add, R.id.madein, "Hebei");
        assertEquals(add.getString(R.string.goods_params_back), saveAndToast(add));

        Activity params = click(add.findViewById(R.id.goods_params_layout));
        typeInto(params, R.id.et, "500g a box");
        click(params.findViewById(R.id.save));
        // The photo-text parts screen is filled between the params and tags steps, and no message
        // in this sequence asks for it.
        Activity parts = click(add.findViewById(R.id.goods_photo_text_layout));
        click(parts.findViewById(R.id.add_text));
        typeInto(parts, R.id.part_desc, "Ripe and sweet");
        click(parts.findViewById(R.id.save));
        assertEquals(add.getString(R.string.goods_tags_back), saveAndToast(add));
        Activity tags = click(add.findViewById(R.id.goods_tag_layout));
        ((LinearLayout) tags.findViewById(R.id.tags_layout)).getChildAt(0).performClick();
        click(tags.findViewById(R.id.save));

        // The activity block takes a title, price 7, and start and end times accepted with each
        // date dialog's positive button. A quantity of 500 is refused with
        // limt_activity_num_to_stock, while 50 passes.
        click(add.findViewById(R.id.activity_add));
        typeInto(add, R.id.activity_goods_title, "Harvest week");
        typeInto(add, R.id.activity_goods_price, "7");
        click(add.findViewById(R.id.activity_goods_start_time));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(add.findViewById(R.id.activity_goods_end_time));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        typeInto(add, R.id.activity_goods_num, "500");
        assertEquals(add.getString(R.string.limt_activity_num_to_stock), saveAndToast(add));
        typeInto(add, R.id.activity_goods_num, "50");

        add.findViewById(R.id.button).performClick();
        // The final save is clicked directly rather than through saveAndToast. host.run(500) lets
        // delayed work run before settle, which must land on the new goods' detail.
        host.run(500);
        Activity detail = host.settle();
        assertTrue(detail instanceof GoodsDetailActivity);
        // The record is found by the id extra of the detail intent. The checks confirm each
        // screen's input ended up in the info object, and the cover URL ends in _0.jpg.
        JSONObject saved = api.store.find("goods", "id", detail.getIntent().getIntExtra("id", 0));
        assertEquals(mSeller, saved.getInt("uid"));
        assertEquals("Plum", saved.getString("Title"));
        JSONObject info = saved.getJSONObject("info");
        assertEquals("Picked this morning", info.getString("ContentNotice"));
        assertEquals("500g a box", info.getString("ContentParam"));
        assertEquals("Ripe and sweet", info.getJSONArray("ContentInfo").getJSONObject(0).getString("Desc"));
        assertEquals(1, info.getJSONArray("TagInfo").getJSONObject(0).getInt("IsSelected"));
        assertEquals("Harvest week", info.getJSONArray("SpecialPrice").getJSONObject(0).getString("Desc"));
        assertEquals("100", info.getString("Stock"));
        assertTrue(saved.getString("CoverUrl").endsWith("_0.jpg"));
    }

    @Test
    public void aCoverPhotoTakenWithTheCameraIsRotatedThenAdded() throws Exception {
        mSeller = login("seller");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity add = open(GoodsAddActivity.class, null);
        android.widget.GridView grid = (android.widget.GridView) add.findViewById(R.id.photo_grid_view);
        // The first grid cell opens a picker dialog, and its first entry starts an activity for a
        // result. The test writes a 40x30 JPEG to PhotoUtil.temp_photo_path and returns RESULT_OK
        // for that intent, which opens EditPhotoActivity. Its select button brings the grid
        // adapter to two items.
        grid.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(PhotoUtil.temp_photo_path));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Activity rotate = host.settle();
        assertTrue(rotate instanceof EditPhotoActivity);
        click(rotate.findViewById(R.id.select));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void theIntroIsCutAtFiftyCharactersAndCannotBeBlank() throws Exception {
        // Opening with the intro Fresh shows the counter value 47.
        Activity intro = open(GoodsIntroActivity.class, new Intent().putExtra("intro", "Fresh"));
        assertTrue(ProgramHost.texts(intro).contains(intro.getString(R.string.goods_intro_show_tv, 47)));
        // Thirty repeats of 好ab make 90 chars, yet the field keeps 75 and the counter reaches 0
        // with the 50 limit toast. The numbers fit a count where 好 weighs one and each Latin
        // letter half: 25 repeats give 50 and 75 chars, and Fresh gives 2.5, leaving 47.
        StringBuilder long60 = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            long60.append("好ab");
        }
        typeInto(intro, R.id.et, long60.toString());
        assertEquals(String.format(intro.getString(R.string.input_limit), 50), ShadowToast.getTextOfLatestToast());
        assertEquals(75, ((EditText) intro.findViewById(R.id.et)).getText().length());
        assertTrue(ProgramHost.texts(intro).contains(intro.getString(R.string.goods_intro_show_tv, 0)));

        typeInto(intro, R.id.et, "   ");
        // A blank intro leaves the submit button unclickable.
        assertFalse(intro.findViewById(R.id.button).isClickable());
    }
}
