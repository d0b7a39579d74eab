/*
 * Shows a full-screen web page whose address comes from a string resource, and keeps any link the
 * user follows inside the same WebView. onCreate sets the fullscreen flag and the layout, then
 * initView finds the WebView, attaches the client and starts the load.
 */
package com.draleria.color.edgelighting.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.draleria.color.edgelighting.R;

public class Privacy_Activity extends AppCompatActivity {
    private WebView privacy_web;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_privacy);

        initView();
    }

    private void initView() {
        privacy_web = findViewById(R.id.privacy_web);
        // The client is attached before openURL so that link handling and the visibility callback
        // already apply to the first page.
        privacy_web.setWebViewClient(
                new MyWebViewClient());
        openURL();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the clicked URL here and returning true keeps navigation in this view
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            // Runs once the new page's content is committed, so the WebView is made visible only
            // when there is something to draw.
            privacy_web.setVisibility(View.VISIBLE);
        }
    }

    public void openURL() {
        privacy_web.loadUrl(getString(R.string.privacy_url));
    }
}
