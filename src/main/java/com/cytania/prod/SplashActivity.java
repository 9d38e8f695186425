/*
 * Shows a splash image while a background thread downloads a JSON settings document and reads its
 * "appUrl" value, making up to three attempts with a two-second pause between them. On success the
 * URL is stored in GlobalData, MainActivity is started and this activity finishes. If every
 * attempt fails, an error message stays on screen. The worker thread reports progress only through
 * updateStatus, which posts each text to the UI thread.
 */
package com.cytania.prod;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Total number of attempts, counting the first one, not extra retries after it.
     */
    private static final int    MAX_RETRIES        = 3;
    private static final int    CONNECT_TIMEOUT_MS = 10000;
    private static final int    READ_TIMEOUT_MS    = 10000;

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 動態載入指定的圖片資源
        ImageView splashImage = findViewById(R.id.splashImage);
        statusText            = findViewById(R.id.statusText);

        // getIdentifier returns 0 when no drawable has this name, so the image is set only if the
        // resource exists.
        int resourceId = getResources().getIdentifier(
                "splash_lottopanalo",
                "drawable",
                getPackageName()
        );
        if (resourceId != 0) {
            splashImage.setImageResource(resourceId);
        }

        // 於背景執行緒中抓取設定檔，並加入重試機制
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless an attempt reads the key, and the null check after the loop
                // decides between navigating and showing the error.
                String appUrl = null;

                for (int attempt = 1; attempt <= MAX_RETRIES; attempt++) {
                    HttpURLConnection cfgConn = null;
                    try {
                        if (attempt == 1) {
                            updateStatus("Fetching data...");
                        } else {
                            updateStatus("Connection failed, retrying ("
                                    + attempt + "/" + MAX_RETRIES + ")...");
                        }

                        // The settings.url system property, when set, replaces the default
                        // address.
                        String configUrl = System.getProperty("settings.url", "https://settings.example/settings.json");
                        URL cfgUrl = new URL(configUrl);
                        cfgConn = (HttpURLConnection) cfgUrl.openConnection();
                        cfgConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        cfgConn.setReadTimeout(READ_TIMEOUT_MS);

                        BufferedInputStream cfgInput =
                                new BufferedInputStream(cfgConn.getInputStream());
                        BufferedReader cfgReader =
                                new BufferedReader(new InputStreamReader(cfgInput));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so the lines are joined without separators
                        // before parsing.
                        while ((line = cfgReader.readLine()) != null) {
                            sb.append(line);
                        }

                        JSONObject json = new JSONObject(sb.toString());
                        // getString throws if the key is missing, which the catch treats as a
                        // failed attempt.
                        appUrl = json.getString("appUrl");

                        Log.e("tag","從網路取得的網址");
                        Log.e("tag",appUrl);

                        updateStatus("Data loaded");
                        // Leaving here skips both the remaining attempts and the pause below.
                        break;

                    } catch (Exception e) {
                        Log.e("SplashActivity", "Fetch failed (attempt " + attempt + ")", e);
                    } finally {
                        // Runs after success and failure alike, so each attempt releases its own
                        // connection.
                        if (cfgConn != null) {
                            cfgConn.disconnect();
                        }
                    }
                    // No pause after the final attempt, since nothing follows it.
                    if (attempt < MAX_RETRIES) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag and quits without navigating or showing
                            // the error message.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }

                if (appUrl != null) {
                    GlobalData.getInstance().setWebUrl(appUrl);

                    updateStatus("Navigating...");

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                } else {
                    updateStatus("Unable to connect. Please check your network.");
                }
            }
        }).start();
    }

    private void updateStatus(final String text) {
        // The TextView may be changed only on the UI thread.
        runOnUiThread(() -> statusText.setText(text));
    }
}
