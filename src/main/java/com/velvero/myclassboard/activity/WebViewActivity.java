/*
 * Loads the URL it is given into a WebView with JavaScript and DOM storage turned on. Both Back
 * and the up arrow first step back through the WebView's page history, and leave the screen only
 * when there is nothing left to go back to. When download is allowed, the menu hands the same URL
 * to the system DownloadManager.
 */
package com.velvero.myclassboard.activity;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;

/**
 * Shows the page at the "URL" extra under the "Title" extra. With "isDownload" the action bar
 * offers Download, which saves the page to Downloads/MyClassBoard/ under the name in
 * "download_path".
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * This is the id of the menu item added in code, and onOptionsItemSelected matches against it.
     */
    private static final int DOWNLOAD_ITEM_ID = 1;

    private WebView webView;
    private String url;
    private boolean isDownload;
    private String downloadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("URL");
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        downloadPath = getIntent().getStringExtra("download_path");

        getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.web_view_activity_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this WebView, so Back can walk its history.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isDownload) {
            // The item exists only when the intent asked for it, so screens opened without
            // "isDownload" have no way to download.
            menu.add(Menu.NONE, DOWNLOAD_ITEM_ID, Menu.NONE, "Download")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it also walks the page history before it
            // closes the screen.
            onBackPressed();
            return true;
        } else if (item.getItemId() == DOWNLOAD_ITEM_ID) {
            // The request uses the URL the screen was opened with, not the page currently shown
            // after in-page navigation.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MyClassBoard/" + downloadPath);
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            // The toast appears once the request is queued, and the download itself goes on in the
            // background after that.
            Toast.makeText(getApplicationContext(), "Downloading to Downloads/MyClassBoard", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Each Back press undoes one page of WebView history, and only with an empty history does
        // the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
