package com.velvero.myclassboard.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;

/**
 * Plays the audio at the "URL" extra with a MediaPlayer, starting as soon as it is prepared. The
 * "Title" extra is the screen's title, and the one button pauses and resumes.
 */
public class LearningAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {
    private MediaPlayer mediaPlayer;
    private Button mPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Title"));
        String url = getIntent().getStringExtra("URL");

        setContentView(R.layout.learning_audio_activity);
        // Enabled once the player is prepared, when pause and start are allowed.
        mPlayPause = findViewById(R.id.learning_audio_play_pause_bt);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlayPause.setText("Play");
                } else {
                    mediaPlayer.start();
                    mPlayPause.setText("Pause");
                }
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        // A source that cannot be set is only printed, and the screen stays open.
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mPlayPause.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
