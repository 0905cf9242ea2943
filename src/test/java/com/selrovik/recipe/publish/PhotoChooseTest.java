/*
 * Tests the photo picker. A ContentProvider under the authority "media" answers every query with
 * rows built from a static file list, and the picker opens with options turned into extras. The
 * tests cover choosing several photos up to a limit, cropping to a fixed ratio, returning a
 * preview's pick, and the flow from the community feed to the upload screen.
 */
package com.selrovik.recipe.publish;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;

import com.selrovik.recipe.EveryBodyActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.UploadPhotoActivity;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.photo.PhotoCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PhotoChooseTest extends PublishTestBase {

    /** The phone's pictures as the media store lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance. pictures() clears and refills it
         * before each use.
         */
        static final List<File> FILES = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are named by the caller's projection, while each row always carries
            // three values: path, name, and a number. MatrixCursor.addRow throws if the projection
            // does not have exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < FILES.size(); i++) {
                // 1000L - i gives earlier files larger values, so the first file listed carries
                // 1000, the next 999, and so on.
                cursor.addRow(new Object[]{FILES.get(i).getPath(), FILES.get(i).getName(), 1000L - i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void pictures(File... pictures) {
        Pictures.FILES.clear();
        Pictures.FILES.addAll(Arrays.asList(pictures));
        // Creating the provider under the "media" authority makes the picker's media queries reach
        // this list.
        Robolectric.buildContentProvider(Pictures.class).create("media");
    }

    private Activity openPicker(PhotoChooseActivity.PhotoOptions options, File... pictures) {
        pictures(pictures);
        return open(PhotoChooseActivity.class, new Intent().putExtras(PhotoChooseActivity.buildBundleByOptions(options)));
    }

    private static void tick(Activity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // The click goes to the checkbox of a freshly built cell for the position, not to the cell
        // as a whole.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo_check).performClick();
    }

    @Test
    public void pickPhotosFromFolders() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera");
        dir.mkdirs();
        Activity picker = openPicker(PhotoChooseActivity.options().setMaxCount(2),
                photo(new File(dir, "a.jpg"), 300, 200), photo("b.jpg", 200, 200), photo("c.jpg", 100, 100));
        // The picker lists all three photos, including the one in its own "camera" folder.
        assertEquals(3, ((GridView) picker.findViewById(R.id.grid)).getAdapter().getCount());
        tick(picker, 2);
        tick(picker, 0);
        // With a limit of 2, the third tick is refused with a toast, and the counter stays at
        // "完成(2/2)".
        tick(picker, 1);
        assertEquals("最多选择2张照片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", ((android.widget.TextView) picker.findViewById(R.id.select)).getText().toString());
        tap(picker, R.id.select);
        assertTrue(picker.isFinishing());
        ArrayList<String> paths = PhotoChooseActivity.getResult(shadowOf(picker).getResultIntent(), shadowOf(picker).getResultCode());
        // The paths come back in tick order: first c.jpg (width 100), then a.jpg (width 300). Tick
        // order, not grid order, decides the result.
        assertEquals(2, paths.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), size);
        assertEquals(100, size.outWidth);
        BitmapFactory.decodeFile(paths.get(1), size);
        assertEquals(300, size.outWidth);
    }

    @Test
    public void aspectRatioCropsOnTheCropScreen() throws Exception {
        // A 1:1 ratio sends the 400x200 photo to the crop screen, which returns a 200x200 image.
        Activity picker = openPicker(PhotoChooseActivity.options().setMaxCount(1).ratio(1f, 1f), photo("wide.jpg", 400, 200));
        tick(picker, 0);
        Activity crop = tap(picker, R.id.select);
        assertTrue(crop instanceof PhotoCropActivity);
        tapMenuButton(crop);
        result(crop, picker);
        ArrayList<String> paths = PhotoChooseActivity.getResult(shadowOf(picker).getResultIntent(), Activity.RESULT_OK);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
    }

    @Test
    public void previewReturnsItsPick() throws Exception {
        Activity picker = openPicker(PhotoChooseActivity.options(), photo("d.jpg", 100, 100));
        // returnSelected finishes the picker with the given paths as its RESULT_OK result.
        PhotoChooseActivity.returnSelected(picker, new ArrayList<String>(Arrays.asList("/picked.jpg")));
        host.settle();
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("/picked.jpg"), PhotoChooseActivity.getResult(shadowOf(picker).getResultIntent(), Activity.RESULT_OK));
    }

    @Test
    public void aDishPhotoPickedFromTheFeedOpensTheUploadScreenWithIt() throws Exception {
        pictures(photo("dish.jpg", 120, 90));
        Activity feed = open(EveryBodyActivity.class, null);
        // The feed's publish menu item opens the picker. Once a photo is chosen, the upload screen
        // receives its path in the "pic" extra, and the file there keeps the original width of
        // 120.
        shadowOf(feed).clickMenuItem(R.id.publish_my_photo);
        Activity picker = host.settle();
        assertTrue(picker instanceof PhotoChooseActivity);
        tick(picker, 0);
        Activity upload = tap(picker, R.id.select);
        assertTrue(upload instanceof UploadPhotoActivity);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(upload.getIntent().getStringExtra("pic"), size);
        assertEquals(120, size.outWidth);
    }
}
