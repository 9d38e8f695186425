/*
 * Drives SplashActivity under Robolectric. runSplash pumps the main looper and collects each
 * status text, and openPage builds MainActivity from the intent the splash started and returns its
 * WebView. SplashActivityTest reuses both helpers and GAVE_UP.
 */
package com.cytania.prod;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// The README's start: does the host's part for the launcher and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Must match the splash's final text exactly, because runSplash stops once it has seen it.
     */
    static final String GAVE_UP = "Unable to connect. Please check your network.";

    @Test
    public void start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        System.out.println("Status: " + runSplash(splash));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            System.out.println("Page: " + shadowOf(openPage(next)).getLastLoadedUrl());
        }
    }

    // Runs the main looper until the splash hands on or gives up; returns each status line it showed.
    static List<String> runSplash(SplashActivity splash) throws InterruptedException {
        TextView status = splash.findViewById(R.id.statusText);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> statuses = new ArrayList<>();
        // At most 6000 passes, and idle passes sleep 10 ms, so idle waiting tops out near 60
        // seconds. Sleeping gives tasks posted from other threads time to arrive. The loop ends
        // once the looper is idle and the splash is finishing or has given up.
        for (int i = 0; i < 6000
                && !(looper.isIdle() && (splash.isFinishing() || statuses.contains(GAVE_UP))); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                String text = status.getText().toString();
                // A text is kept only the first time it appears, so a repeated or recurring status
                // is listed once.
                if (!text.isEmpty() && !statuses.contains(text)) {
                    statuses.add(text);
                }
            }
        }
        return statuses;
    }

    static WebView openPage(Intent next) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity's only content view is the WebView, so it is the first child of the content
        // frame.
        return (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }
}
