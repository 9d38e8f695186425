/*
 * Shows a full-screen WebView with JavaScript enabled and loads the address held in GlobalData, so
 * that address must be stored before this activity is created.
 */
package com.cytania.prod;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(GlobalData.getInstance().getWebUrl());
    }
}
