/*
 * Displays a file from a URL in a WebView. A URL whose extension is in the image list loads
 * directly; anything else is wrapped in the Google Docs viewer. The download menu item is offered
 * when downloads are allowed and the file is not already in the MyClassBoard folder under the
 * download directory. DownloadFileAsync streams the file into that folder, and its completion step
 * hides or shows the item depending on whether the file now exists. For learning resources, a view
 * log is saved with the subject and ids when the screen is destroyed.
 */
package com.velvero.myclassboard.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.Filename;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public class ViewFileFromUrlActivity extends AppCompatActivity {
    private static final String TAG = ViewFileFromUrlActivity.class.getName();

    private WebView webView;
    private MenuItem downloadItem;
    private String subjectGUID = "";
    private String url = "";
    private TransparentProgressDialog mProgressbar;
    private boolean isLearning;
    /**
     * Read only when IsLearning is true, and used only for the view log written in onDestroy.
     */
    private int chapterId, topicId, resourceId;
    private boolean allowDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file_from_url);
        String title = getIntent().getStringExtra("Title");
        url = getIntent().getStringExtra("URL");
        Bundle extras = getIntent().getExtras();

        // AllowDownload decides whether the download item can appear at all; IsLearning decides
        // whether the resource ids are read and later logged.
        isLearning = extras.getBoolean("IsLearning", false);
        allowDownload = extras.getBoolean("AllowDownload", false);
        if (isLearning) {
            subjectGUID = extras.getString("SubjectGUID", "");
            chapterId = extras.getInt("ChapterId", 0);
            topicId = extras.getInt("TopicId", 0);
            resourceId = extras.getInt("ResourceId", 0);
        }

        mProgressbar = new TransparentProgressDialog(this, R.drawable.progress_indeterminate);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // A scale of 1, with overview mode and a wide viewport, starts the page zoomed out so its
        // full width fits the screen.
        webView.setInitialScale(1);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Images load directly; other documents go through the Google Docs viewer
        String ext = new Filename(url, '/', '.').extension().toLowerCase();
        List<String> imageExtensions = Arrays.asList(Constants.imageExtensions);
        // An extension is loaded directly only on an exact match against the
        // Constants.imageExtensions entries, after lower-casing.
        if (imageExtensions.contains(ext)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back button and the up arrow both step back through the WebView's history first and
        // leave the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A download still running must not leave its dialog on the closed screen.
        if ((mProgressbar != null) && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        if (isLearning) {
            // Logged on every destroy of a learning resource, including a destroy caused by
            // rotation.
            Utility.saveFileViewLog(getApplicationContext(), subjectGUID, chapterId, topicId, resourceId, 1);
        }
        super.onDestroy();
    }

    //Method to show download and share button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share_download, menu);
        downloadItem = menu.findItem(R.id.action_download);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareItem.setVisible(false);
        if (downloadItem != null) {
            if (allowDownload) {
                // The file name is the text after the last '/'. For example, ".../docs/notes.pdf"
                // gives "notes.pdf", checked at <download dir>/MyClassBoard/notes.pdf. If that
                // file exists, the item stays hidden.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                File file = new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/" + fileName);
                if (file.exists()) {
                    downloadItem.setVisible(false);
                } else {
                    downloadItem.setVisible(true);
                }
            } else {
                downloadItem.setVisible(false);
            }
        }
        return true;
    }

    //onClick event of download icon
    public boolean download(MenuItem item) {
        downloadFile();
        return true;
    }

    public void download(View view) {
        downloadFile();
    }


    public void downloadFile() {
        boolean isConnected = Utility.hasNetworkConnection(getApplicationContext());
        if (isConnected) {
            // Each call starts a new task for the URL the screen was opened with.
            new DownloadFileAsync(url).execute();
        } else {
            Utility.showInfoDialog(ViewFileFromUrlActivity.this, "Please check your internet connection");
        }
    }

    //onClick event of share button
    public boolean share(MenuItem item) {
        return true;
    }


    //class to download file async
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        private String imageUrl;

        public DownloadFileAsync(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((mProgressbar != null) && !mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                try {
                    URL url = new URL(imageUrl);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lengthOfFile = conection.getContentLength();
                    // The target folder is created together with any missing parents before the
                    // output file is opened.
                    File file = new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    // The bytes are read through url.openStream(), a separate connection from the
                    // one opened above to get the length.
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(file + "/" + fileName);
                    // Copies the file in 1024-byte chunks until read returns -1, the end of the
                    // stream.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percentage so far; for example, 512 bytes read of 2048 gives 25.
                        long progress = (total * 100) / lengthOfFile;
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A download cut short leaves no partial file for onPostExecute to take as saved.
                new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1)).delete();
            }
            // Always returns null. A failed download leaves no file, and onPostExecute tells the
            // outcome from the file.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // The screen was closed or rotated while the file downloaded.
            if (isDestroyed()) {
                return;
            }
            // Skipped when the screen was already destroyed, since the early return above happens
            // first.
            if ((mProgressbar != null) && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            File file = new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/" + fileName);
            // Success is judged by the file's presence. If the file exists, the item is hidden and
            // the saved path is shown; otherwise the item is shown again so the download can be
            // retried.
            if (file.exists()) {
                downloadItem.setVisible(false);
                Utility.showInfoDialog(ViewFileFromUrlActivity.this, "Downloaded to " + file.getAbsolutePath());
            } else {
                downloadItem.setVisible(true);
            }
        }
    }
}
