/*
 * Drives a MediaRecorder from one button. recorder being null means idle, so a tap starts a
 * recording and a tap while it is set stops it. Stopping saves the path in preferences and opens
 * the merge screen, which reads it. onDestroy releases a recorder that is still running.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * Records the user's voice as AAC in an .m4a (44.1 kHz mono, the raw songs' format, so that
 * Activity_merge_all can append it between the two clips). One button: the first tap records,
 * the second stops, stores the path as file2 in preferences "file" and opens Activity_merge_all.
 */
public class RingdroidEditActivity extends AppCompatActivity {

    public MediaRecorder recorder;
    public String recordPath;
    public Button btnRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // The path is fixed, so every recording overwrites the previous one.
        recordPath = Methods.getDirectoryWithSongs("Birthday Songs") + "/record.m4a";
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
    }

    public void startRecording() {
        // MediaRecorder needs its setters in this order: source, then output format, then encoder
        // and its settings, then the output file, all before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(32000);
        recorder.setOutputFile(recordPath);
        try {
            recorder.prepare();
            recorder.start();
            btnRecord.setText("Stop");
        } catch (IOException e) {
            // A failed prepare releases and clears the recorder, so the next tap tries again from
            // scratch.
            recorder.release();
            recorder = null;
            Toast.makeText(this, "something wrong", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
        SharedPreferences.Editor editor = getSharedPreferences("file", Context.MODE_PRIVATE).edit();
        editor.putString("file2", recordPath);
        // commit writes synchronously, so the path is stored before the next activity starts
        // reading it.
        editor.commit();
        startActivity(new Intent(this, Activity_merge_all.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen while a recording is still running.
        if (recorder != null) {
            recorder.release();
        }
    }
}
