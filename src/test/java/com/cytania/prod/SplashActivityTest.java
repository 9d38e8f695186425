/*
 * Robolectric tests of SplashActivity. Each test starts a local HTTP server that answers every
 * path with a settings JSON and points the settings.url system property at it. It then creates the
 * splash, drives its main looper through runSplash and checks the status lines, the splash image
 * and the activity it starts next.
 */
package com.cytania.prod;

import static com.cytania.prod.StartExample.openPage;
import static com.cytania.prod.StartExample.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The tests only compare this address as text, as read back from GlobalData and from the
     * shadow WebView.
     */
    private static final String APP_URL = "http://127.0.0.1:9/app";
    private static final String SETTINGS = "{\"appUrl\": \"" + APP_URL + "\"}";

    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the property keeps a later test from reaching this test's stopped server.
        System.clearProperty("settings.url");
        server.stop(0);
    }

    private SplashActivity launchWithSettings(String settings) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is taken from the character count, which equals the byte count
            // only for single-byte text such as these ASCII payloads.
            exchange.sendResponseHeaders(200, settings.length());
            exchange.getResponseBody().write(settings.getBytes());
            exchange.close();
        });
        server.start();
        // The server is started and the property set before the activity is built, so both are in
        // place when the splash is created.
        System.setProperty("settings.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return Robolectric.buildActivity(SplashActivity.class).create().get();
    }

    @Test
    public void splashShowsItsImageAndStatusLine() throws Exception {
        SplashActivity splash = launchWithSettings(SETTINGS);

        ImageView image = splash.findViewById(R.id.splashImage);
        assertEquals(R.drawable.splash_lottopanalo, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Fetching data...", runSplash(splash).get(0));
    }

    @Test
    public void settingsWithoutAppUrlAreRetriedThenTheSplashGivesUp() throws Exception {
        // Renaming the key leaves settings without appUrl. The expected trace is one fetch, two
        // retries counted as 2/3 and 3/3, then the give-up message, with no next activity started.
        SplashActivity splash = launchWithSettings(SETTINGS.replace("appUrl", "url"));

        assertEquals(Arrays.asList("Fetching data...",
                "Connection failed, retrying (2/3)...",
                "Connection failed, retrying (3/3)...",
                StartExample.GAVE_UP), runSplash(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void fetchedAppUrlOpensInMainActivity() throws Exception {
        SplashActivity splash = launchWithSettings(SETTINGS);

        assertEquals(Arrays.asList("Fetching data...", "Data loaded", "Navigating..."), runSplash(splash));
        // The same address reaches both GlobalData and the loaded page, so it was stored before
        // MainActivity read it.
        assertEquals(APP_URL, GlobalData.getInstance().getWebUrl());
        assertEquals(APP_URL, shadowOf(openPage(shadowOf(splash).getNextStartedActivity())).getLastLoadedUrl());
    }
}
