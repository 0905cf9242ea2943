package com.selrovik.recipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.selrovik.recipe.task.SplashImageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesThroughTheGuideOnce() {
        ProgramHost host = new ProgramHost();
        Activity top = host.start(ProgramHost.launcher(), 1000);
        assertTrue(top instanceof Main);
        top = host.run(2500);
        assertTrue(top instanceof GuideActivity);
        top.findViewById(R.id.guide_enter).performClick();
        assertTrue(host.run(100) instanceof MainActivity);
        assertFalse(RecipeApplication.settings.isFirstOpen());

        ProgramHost again = new ProgramHost();
        assertTrue(again.start(ProgramHost.launcher(), 3500) instanceof MainActivity);
    }

    @Test
    public void campaignImageShowsAndOpensItsLink() throws Exception {
        RecipeApplication.settings.setFirstOpen(false);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String image = "http://img.example/splash.png";
        RecipeApplication.settings.setSplash(image, "http://www.example/campaign",
                format.format(new Date(now - 3600000)), format.format(new Date(now + 3600000)));
        FileOutputStream out = new FileOutputStream(SplashImageTask.getLocalPath(image));
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splish_iv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.splash_video).getVisibility());
        main.findViewById(R.id.splish_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.example/campaign", next.getStringExtra("url"));
        assertTrue(main.isFinishing());

        RecipeApplication.settings.setSplash(image, "", RecipeApplication.settings.getSplashStartTime(),
                RecipeApplication.settings.getSplashEndTime());
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.splish_iv).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void outsideTheCampaignTheVideoPlaysAndBackGoesOnAtOnce() {
        RecipeApplication.settings.setFirstOpen(false);
        ProgramHost host = new ProgramHost();
        Main main = (Main) host.start(ProgramHost.launcher(), 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_video).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.splish_iv).getVisibility());
        // the video's length replaces the 2 s delay
        assertSame(main, host.run(2500));
        assertTrue(host.run(1000) instanceof MainActivity);

        main = (Main) new ProgramHost().start(ProgramHost.launcher(), 0);
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
