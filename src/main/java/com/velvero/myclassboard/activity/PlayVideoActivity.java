/*
 * Plays a video whose URL comes from the intent extras in an embedded player view, and can save
 * the same file to local storage. setupUI reads the URL, shows the download icon only when
 * downloads are allowed and no file named after the URL's last path segment exists in the
 * MyClassBoard folder, then passes the URL to the player. A tap on the icon runs
 * DownloadFileAsync, which streams the file to that same path in the background; onPostExecute
 * checks for the file again to set the icon. The player is released on back press or on destroy,
 * and a player error hands the URL to an external viewer.
 */
package com.velvero.myclassboard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.fenledor.library.AndExoPlayerView;
import com.fenledor.library.globalEnums.EnumResizeMode;
import com.fenledor.library.globalInterfaces.AndExoPlayerListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PlayVideoActivity extends AppCompatActivity implements AndExoPlayerListener {
    /**
     * Filled from the "URL" extra in setupUI; downloadFile and onExoPlayerError read it
     * afterwards.
     */
    private String url = "";
    private AndExoPlayerView andExoPlayerView;
    /**
     * When true, onCreate reads the resource ids and onDestroy records a view log with them.
     */
    private boolean isLearning;
    private boolean allowDownload;
    private String subjectGUID = "";
    /**
     * Read from the extras only in learning mode; otherwise they stay 0 and subjectGUID stays
     * empty.
     */
    private int chapterId, topicId, resourceId;
    private TransparentProgressDialog mProgressbar;
    private ImageView mDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_video_new);

        Bundle bundle = getIntent().getExtras();
        // Both flags default to false when their keys are absent, which hides the download icon
        // and skips the view log.
        isLearning = bundle.getBoolean("IsLearning", false);
        allowDownload = bundle.getBoolean("AllowDownload", false);
        if (isLearning) {
            subjectGUID = bundle.getString("SubjectGUID", "");
            chapterId = bundle.getInt("ChapterId", 0);
            topicId = bundle.getInt("TopicId", 0);
            resourceId = bundle.getInt("ResourceId", 0);
        }

        mProgressbar = new TransparentProgressDialog(PlayVideoActivity.this, R.drawable.spinner);

        setupUI();
    }

    private void setupUI() {
        andExoPlayerView = findViewById(R.id.andExoPlayerView);
        andExoPlayerView.setResizeMode(EnumResizeMode.FIT);
        andExoPlayerView.setAndExoPlayerListener(this);

        String title = getIntent().getStringExtra("Title");
        url = getIntent().getStringExtra("URL");

        mDownload = findViewById(R.id.img_Download);

        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile();
            }
        });

        if (allowDownload) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/" + fileName);
            if (file.exists()) {
                mDownload.setVisibility(View.GONE);
            } else {
                mDownload.setVisibility(View.VISIBLE);
            }
        } else {
            mDownload.setVisibility(View.GONE);
        }

        try {
            // Any exception from setSource is only logged, so the screen stays open with an empty
            // player.
            andExoPlayerView.setSource(url);
        } catch (Exception e) {
            e.printStackTrace();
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
        // Nulling the view after release keeps onDestroy from releasing it a second time once back
        // has been pressed.
        if (andExoPlayerView != null) {
            andExoPlayerView.pausePlayer();
            andExoPlayerView.releasePlayer();
            andExoPlayerView = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A download still running must not leave its dialog on the closed screen.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        if (andExoPlayerView != null) {
            andExoPlayerView.pausePlayer();
            andExoPlayerView.releasePlayer();
            andExoPlayerView = null;
        }
        if (isLearning) {
            // Runs on every destroy in learning mode, including a finish() after a player error.
            Utility.saveVideoViewLog(getApplicationContext(), subjectGUID, chapterId, topicId, resourceId, 1);
        }
        super.onDestroy();
    }

    public void downloadFile() {
        // Connectivity is checked before the task starts; with no network only an info dialog
        // appears.
        if (Utility.hasNetworkConnection(getApplicationContext())) {
            new PlayVideoActivity.DownloadFileAsync(url).execute();
        } else {
            Utility.showInfoDialog(PlayVideoActivity.this, "Please check your internet connection");
        }
    }

    @Override
    public void onExoReady() {

    }

    @Override
    public void onExoBuffering() {

    }

    @Override
    public void onExoIdle() {

    }

    @Override
    public void onExoEnded() {

    }

    @Override
    public void onExoPlayerError(String error) {
        // Fall back to an external viewer when the built-in player fails
        Uri media = Uri.parse(url);
        // ACTION_VIEW with the raw URL lets any installed app that handles it play the video.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(media);

        // resolveActivity returns null when no app can handle the URL; the toast then shows and
        // this screen stays open.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Unable to view video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * As an inner class it uses the activity's progress dialog, download icon and context
     * directly.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        private String videoUrl;

        public DownloadFileAsync(String videoUrl) {
            this.videoUrl = videoUrl;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressbar != null && !mProgressbar.isShowing())
                mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... aurl) {

            int count;
            // A FileNotFoundException is caught by the inner block and only logged; any other
            // exception reaches the outer block, which removes the file.
            try {
                try {
                    URL url = new URL(videoUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int lenghtOfFile = connection.getContentLength();

                    // mkdirs creates the MyClassBoard folder and any missing parents on first
                    // download.
                    File f = new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(f + "/" + fileName);

                    // Copies in 1024-byte chunks until read returns -1 at end of stream; total
                    // counts the bytes written so far.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        long progress = (total * 100) / lenghtOfFile;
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
                new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1)).delete();
            }
            // The result is not used; onPostExecute judges success by whether the file exists.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // The screen was closed or rotated while the file downloaded.
            if (isDestroyed()) {
                return;
            }
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            File file = new File(Utility.getDownloadStorageDir(getApplicationContext()) + "/MyClassBoard/" + fileName);
            // The icon hides only once the file is on disk, so a failed download leaves it shown
            // for another try.
            if (file.exists()) {
                mDownload.setVisibility(View.GONE);
                Utility.showInfoDialog(PlayVideoActivity.this, "Downloaded to " + file.getAbsolutePath());
            } else {
                mDownload.setVisibility(View.VISIBLE);

            }
        }
    }
}
