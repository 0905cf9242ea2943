/*
 * Checks common utilities: RSA encryption of a password against a test key, the image loader's
 * memory and disk caching together with its data-saving rule on mobile networks, and date helpers
 * for constellations and media durations. A local HttpServer serves one 12 x 8 PNG and counts
 * requests in mHits, so a test can tell a network fetch from a cache hit. tearDown turns the
 * loader's data-saving flag off again on the shared instance and stops the server.
 */
package com.selrovik.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderCallBack;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.RsaUtil;
import com.selrovik.stub.RsaKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private HttpServer mServer;
    private final AtomicInteger mHits = new AtomicInteger();

    @After
    public void tearDown() {
        ImageLoaderUtilV2.instance.setDNStatus(false);
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void passwordEncryptedForTheServerIsReadWithItsKey() throws Exception {
        // The sent text differs from the plain one, and the test key turns it back into the same
        // text, non-ASCII character included.
        String sent = RsaUtil.encryptByPublic("1700000000|pässword");
        assertNotEquals("1700000000|pässword", sent);
        assertEquals("1700000000|pässword", RsaKeys.decrypt(sent));
    }

    @Test
    public void imageIsFetchedOnceThenServedFromDiskAndNotOverMobileWhenSaving() throws Exception {
        // The base path ends in System.nanoTime, so each run's urls are new and cannot match
        // images cached earlier.
        String base = startImageServer();
        setNetwork(ConnectivityManager.TYPE_WIFI);

        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(load(first, base + "/a.png", 0));
        // Size 0 shows the image at the width it was served with, 12, after one request.
        assertEquals(12, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertEquals(1, mHits.get());

        // Another size misses the memory cache but finds the file on disk.
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(load(second, base + "/a.png", 6));
        assertEquals(1, mHits.get());

        // Saving data on the mobile network: a new image is not fetched, a cached one still shows.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        ImageLoaderUtilV2.instance.setDNStatus(true);
        // With data saving on over mobile, an image never fetched before is refused without a
        // request, while a.png still loads from disk.
        assertFalse(load(new ImageView(RuntimeEnvironment.getApplication()), base + "/b.png", 0));
        assertTrue(load(new ImageView(RuntimeEnvironment.getApplication()), base + "/a.png", 3));
        assertEquals(1, mHits.get());
    }

    @Test
    public void constellationChangesOnItsFirstDay() {
        Calendar day = Calendar.getInstance();
        // Noon on January 19 still gives the Capricorn name, January 20 gives Aquarius, and
        // December 22 is back to Capricorn.
        day.set(1990, Calendar.JANUARY, 19, 12, 0);
        assertTrue(DateUtil.getAgeConstellationStr(day.getTimeInMillis()).endsWith("摩羯座"));
        day.set(1990, Calendar.JANUARY, 20, 12, 0);
        assertTrue(DateUtil.getAgeConstellationStr(day.getTimeInMillis()).endsWith("水瓶座"));
        day.set(1990, Calendar.DECEMBER, 22, 12, 0);
        assertTrue(DateUtil.getAgeConstellationStr(day.getTimeInMillis()).endsWith("摩羯座"));
        // A zero timestamp gets an empty result rather than a constellation.
        assertEquals("", DateUtil.getAgeConstellationStr(0));
        // Durations under an hour are zero-padded minutes and seconds (65 s is 01:05). From an
        // hour up, an unpadded hour is added in front (3605 s is 1:00:05).
        assertEquals("01:05", DateUtil.getMediaDuration(65));
        assertEquals("1:00:05", DateUtil.getMediaDuration(3605));
    }

    private String startImageServer() throws IOException {
        BufferedImage image = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Counting every request is how the test tells a network fetch from a cache hit.
                mHits.incrementAndGet();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + System.nanoTime();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the network type the loader sees as connected, so Wi-Fi and mobile can be switched
        // between loads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Loads url into the view at the given size and waits for the loader's answer. */
    private boolean load(ImageView view, String url, int size) throws InterruptedException {
        // A one-element array lets the callback write the answer; null means the loader has not
        // answered yet.
        final Boolean[] result = new Boolean[1];
        // The same size is passed as both width and height, so sizes 0, 6 and 3 are different
        // requests for the same url.
        ImageLoaderUtilV2.instance.setImage(view, null, url, size, size, 0, 0, true, new ImageLoaderCallBack() {
            @Override
            public void onLoadingComplete(boolean success, View v, String imageUri) {
                result[0] = success;
            }
        });
        // Polls up to 250 x 20 ms = 5 s and idles the main looper each time, so callbacks posted
        // to the main thread can run.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the loader", result[0]);
        return result[0];
    }
}
