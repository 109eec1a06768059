/*
 * Plays, shares or leaves a finished audio file named by the RECORD_URL extra. One MediaPlayer is
 * created in onCreate and released in onDestroy. The play button toggles it, and the completion
 * listener resets the icon when playback ends by itself.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows a built song (extras RECORD_URL: its path, title: its file name): play and pause, share it
 * as audio through the FileProvider, or go home.
 */
public class Share_Music_Activity extends AppCompatActivity {

    public MediaPlayer mediaPlayer;
    public ImageView btnPlay;
    public String recordUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_music);
        recordUrl = getIntent().getStringExtra("RECORD_URL");
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // straight from the button.
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(recordUrl)));
        btnPlay = findViewById(R.id.btn_play);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // After playback ends the player is no longer playing, so the next tap starts it
                // again and the icon has to match.
                btnPlay.setImageResource(R.drawable.play);
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button's state comes from isPlaying, not a separate flag, so the icon and
                // the player stay in step.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlay.setImageResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    btnPlay.setImageResource(R.drawable.pause);
                }
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(Share_Music_Activity.this, getPackageName() + ".provider", new File(recordUrl));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The receiving app gets temporary read access to the content URI; without it the
                // app could not open the file.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share audio File"));
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Share_Music_Activity.this, TapToStartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Unlike the share-frame screen, this one is not finished here, so its player is
                // released only when the activity is destroyed.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources.
        mediaPlayer.release();
    }
}
