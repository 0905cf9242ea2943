/*
 * Opens the example screen through show, passing the fragment class to display by name as an
 * extra, and checks two fragments against the stub server. ServerFragment shows a seeded user's
 * name and intro, or with no such user the server's message as a toast, and UploadFragment uploads
 * a picked photo until a completion toast appears and the progress bar is full.
 */
package com.selrovik.recipe.myrecipe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.publish.PublishTestBase;
import com.selrovik.third.example.ExampleActivity;
import com.selrovik.third.example.ServerFragment;
import com.selrovik.third.example.UploadFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExampleScreensTest extends PublishTestBase {

    private Activity show(Class<?> fragment) {
        return open(ExampleActivity.class, new Intent().putExtra(ExampleActivity.FRAGMENT_NAME, fragment.getName()));
    }

    @Test
    public void theFragmentNamedShowsTheUsersProfile() throws Exception {
        // Only a user stored under this id makes the profile appear; the next test stores none and
        // gets the toast.
        api.store.insert("users", new JSONObject().put("id", 9454045).put("userName", "小厨").put("intro", "爱做饭"));
        Activity screen = show(ServerFragment.class);
        assertTrue(ProgramHost.texts(screen).contains("小厨"));
        assertTrue(ProgramHost.texts(screen).contains("爱做饭"));
    }

    @Test
    public void anUnknownUserShowsTheServersMessage() {
        show(ServerFragment.class);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedImageIsUploaded() throws Exception {
        Activity screen = show(UploadFragment.class);
        File picture = photo("pick.jpg", 60, 40);
        screen.findViewById(R.id.path).performClick();
        // Tapping path starts an ACTION_PICK, answered with the photo's file Uri; the field then
        // shows its absolute path.
        answer(screen, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getAbsolutePath(), ((TextView) screen.findViewById(R.id.path)).getText().toString());
        tap(screen, R.id.upload);
        SeekBar progress = (SeekBar) screen.findViewById(R.id.seekbar);
        // Settles up to 20 times, stopping early once the completion toast shows.
        for (int i = 0; i < 20 && !"上传完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle();
        }
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
        assertEquals(100, progress.getProgress());
    }
}
