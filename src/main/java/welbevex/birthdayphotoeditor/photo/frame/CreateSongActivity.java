/*
 * A tap on a song with a non-empty name stores the position, then asks TextToSpeech to write the
 * name to name.wav. The engine's onDone callback encodes that file into name.m4a, then, on the UI
 * thread, saves its path as file2 and starts Activity_merge_all. A failure at either step only
 * shows a toast. The same two files are reused, so each run overwrites the last.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * Song by text: the typed name is spoken by TextToSpeech into a WAV file, which is encoded to AAC
 * in an .m4a in the raw songs' format (44.1 kHz mono) and stored as file2, as a recording would
 * be. A tap on a song stores it as position and, once the name is encoded, opens
 * Activity_merge_all.
 */
public class CreateSongActivity extends AppCompatActivity {

    public TextToSpeech tts;
    public EditText edtName;
    public ListView listView;
    public File nameWav;
    public File nameM4a;
    /**
     * Only the tapped index is stored, under position; the title text itself is not saved.
     */
    public String[] titles = {"Happy Birthday Song", "Bar Bar din ye aye", "Happy Birthday to you ", "Remix song of Happy Birthday"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_song);
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String dir = Methods.getDirectoryWithSongs("Birthday Songs");
        nameWav = new File(dir, "name.wav");
        nameM4a = new File(dir, "name.m4a");
        edtName = findViewById(R.id.edt_name);
        listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.US);
                }
            }
        });
        // The engine calls back on its own thread.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String utteranceId) {
            }

            // This runs on the engine's thread, so the encoding does not block the UI; only the
            // preference write and the activity start are moved to the UI thread.
            public void onDone(String utteranceId) {
                try {
                    encodeToM4a(nameWav, nameM4a);
                } catch (IOException e) {
                    // The return skips the hand-over, so a failed encoding never opens the merge
                    // screen.
                    showToast("something wrong");
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        SharedPreferences.Editor editor = getSharedPreferences("file", Context.MODE_PRIVATE).edit();
                        editor.putString("file2", nameM4a.getAbsolutePath());
                        // commit writes synchronously, so the path is stored before
                        // Activity_merge_all starts.
                        editor.commit();
                        startActivity(new Intent(CreateSongActivity.this, Activity_merge_all.class));
                    }
                });
            }

            public void onError(String utteranceId) {
                showToast("something wrong");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = edtName.getText().toString().trim();
                // The check runs before anything is stored, so an empty name leaves the saved
                // position unchanged.
                if (name.isEmpty()) {
                    Toast.makeText(CreateSongActivity.this, "Please enter a name", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
                // The position goes into the "Login" preferences, separate from "file", where the
                // song path is stored.
                editor.putString("position", String.valueOf(position));
                editor.commit();
                // synthesizeToFile returns at once; the WAV is complete only when onDone fires for
                // the utterance id "name".
                if (tts.synthesizeToFile(name, null, nameWav, "name") != TextToSpeech.SUCCESS) {
                    showToast("something wrong");
                }
            }
        });
    }

    /**
     * Toasts are posted to the UI thread because this is also called from the engine's callback
     * thread.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(CreateSongActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the PCM of the spoken file, resamples it to 44.1 kHz mono and encodes it to AAC-LC in
     * an MPEG-4 file.
     */
    public void encodeToM4a(File wav, File m4a) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(wav.getAbsolutePath());
        MediaFormat wavFormat = extractor.getTrackFormat(0);
        extractor.selectTrack(0);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        int size;
        // readSampleData returns a negative size at the end of the track, which ends the loop.
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            pcm.write(buffer.array(), 0, size);
            buffer.clear();
            extractor.advance();
        }
        extractor.release();
        // resample reads the bytes as 16-bit samples, taking the rate and channel count from the
        // track's format.
        byte[] samples = resample(pcm.toByteArray(), wavFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), wavFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));

        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        MediaMuxer muxer = new MediaMuxer(m4a.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        int offset = 0;
        boolean inputDone = false;
        while (true) {
            if (!inputDone) {
                int in = encoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer input = encoder.getInputBuffer(in);
                    // Each input buffer is filled as far as it holds, so only the last one may be
                    // partial.
                    int n = Math.min(input.remaining(), samples.length - offset);
                    input.put(samples, offset, n);
                    // 2 bytes a sample, 44100 samples a second
                    long timeUs = offset / 2 * 1000000L / 44100;
                    offset += n;
                    // The last buffer carries END_OF_STREAM, which makes the encoder flush.
                    // Example: 88200 bytes in 16384-byte buffers take six buffers, the last with
                    // 6280 bytes. An empty sample array sends one empty buffer with end of stream.
                    inputDone = offset == samples.length;
                    encoder.queueInputBuffer(in, 0, n, timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
            int out = encoder.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once the encoder reports its output format, so no
                // sample is written before a track exists.
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                // The codec config is carried by the output format, not written as a sample.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(out), info);
                }
                // Every output buffer is handed back to the codec, whether or not it was written.
                encoder.releaseOutputBuffer(out, false);
                // The loop ends only when the end-of-stream output arrives and has no timeout of
                // its own.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        // The encoder stops first, then the muxer, whose stop finishes the MPEG-4 file.
        encoder.stop();
        encoder.release();
        muxer.stop();
        muxer.release();
    }

    /**
     * 16-bit little-endian PCM at the given rate (first channel) to 44.1 kHz mono, by linear
     * interpolation.
     */
    public static byte[] resample(byte[] pcm, int rate, int channels) {
        ShortBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int frames = in.limit() / channels;
        // Example: 11025 frames at 22050 Hz give 22050 output frames.
        int outFrames = (int) ((long) frames * 44100 / rate);
        ByteBuffer out = ByteBuffer.allocate(outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            // pos is the output frame's position measured in input frames. At 22050 Hz, output 3
            // sits at 1.5, midway between inputs 1 and 2, so it gets their average.
            double pos = (double) i * rate / 44100;
            int j = (int) pos;
            int a = in.get(j * channels);
            // The index is clamped so the last frame interpolates with itself instead of reading
            // past the end.
            int b = in.get(Math.min(j + 1, frames - 1) * channels);
            out.putShort((short) (a + (b - a) * (pos - j)));
        }
        return out.array();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tts.shutdown();
    }
}
