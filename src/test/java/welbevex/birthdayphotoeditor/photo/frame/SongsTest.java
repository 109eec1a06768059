/*
 * Robolectric tests of two ways to make a song. By voice, ListOfSongsActivity leads to recording
 * in RingdroidEditActivity and then to merging in Activity_merge_all. By text, CreateSongActivity
 * speaks a typed name and then opens the same merge; Share_Music_Activity is tested as well. The
 * screens hand state on through the shared preferences "file" (file2, audio) and "Login"
 * (position), which merge() writes directly so the merge screen can start without the earlier
 * screens. setUp fixes player durations and runs AsyncTasks inline, so a merge has finished by the
 * end of setup and one idle. Results are checked through files in the "Birthday SongwithName"
 * folder and their mp4parser track durations.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/** Song by voice and song by text. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    /**
     * The application context, used to open raw resources and to write shared preferences before
     * an activity exists.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Path of the "Birthday Songs" folder; the merge tests read the clips 0.m4a and 1.m4a from it
     * and put the recording there.
     */
    private String songs;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any source for a second; AsyncTasks run on the calling thread.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        songs = Methods.getDirectoryWithSongs("Birthday Songs");
    }

    private static void idle() {
        // Drains the main looper, so posted UI work and callbacks run now instead of waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void copyRaw(int raw, String path) throws IOException {
        try (InputStream in = app.getResources().openRawResource(raw)) {
            // REPLACE_EXISTING lets a test copy over a file already at the path, such as a
            // recorder output that exists.
            Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static long duration(String path) throws IOException {
        // Duration of the first track in that track's own time-scale units, so sums of durations
        // compare only when all files share one time scale.
        return MovieCreator.build(path).getTracks().get(0).getDuration();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new row with no view to reuse, so the row reflects the adapter's
        // current state whatever the ListView's own children show.
        return list.getAdapter().getView(position, null, list);
    }

    private static String started(Intent intent) {
        // Only explicit intents carry a component; an implicit one would give null and throw here.
        return intent.getComponent().getClassName();
    }

    private ListOfSongsActivity songList() {
        ListOfSongsActivity a = Robolectric.buildActivity(ListOfSongsActivity.class).setup().get();
        idle();
        return a;
    }

    // ---- song by voice ----

    @Test
    public void playButtonPlaysStopsAndSwitchesSongs() {
        ListOfSongsActivity a = songList();
        // Four songs in the list, the first playing raw happy1 and the second happpy_bday1.
        assertEquals(4, a.listView.getAdapter().getCount());
        View row0 = row(a.listView, 0);
        row0.findViewById(R.id.btn_play).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.raw.happy1, shadowOf(a.mediaPlayer).getSourceResId());
        assertEquals(View.VISIBLE, row0.findViewById(R.id.img_cell).getVisibility());

        // A second tap on the playing row stops it and hides its highlight.
        row0.findViewById(R.id.btn_play).performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(View.GONE, row0.findViewById(R.id.img_cell).getVisibility());

        row0.findViewById(R.id.btn_play).performClick();
        MediaPlayer first = a.mediaPlayer;
        row(a.listView, 1).findViewById(R.id.btn_play).performClick();
        // Tapping another row ends the first player, which reaches the END state, and plays a new
        // one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.raw.happpy_bday1, shadowOf(a.mediaPlayer).getSourceResId());
        // the redrawn list highlights the new row only
        View redrawn1 = row(a.listView, 1);
        assertEquals(View.VISIBLE, redrawn1.findViewById(R.id.img_cell).getVisibility());
        // The redrawn playing row shows the pause icon and white title text.
        assertEquals(R.drawable.pause, shadowOf(((ImageView) redrawn1.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((TextView) redrawn1.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.GONE, row(a.listView, 0).findViewById(R.id.img_cell).getVisibility());
    }

    @Test
    public void offlineShowsTheConnectionDialogAndARowTapShowsItAgain() {
        // With no active network, the activity sees itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListOfSongsActivity a = songList();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("Internet Connection Required", shadowOf(first).getTitle().toString());
        first.dismiss();

        row(a.listView, 0).performClick();
        // A new dialog, not the dismissed one shown again.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // While offline, the row tap opens nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void onlineRowTapStoresTheSongAndOpensTheRecorder() {
        ListOfSongsActivity a = songList();
        // Online, opening the list shows the car_opened toast.
        assertEquals(a.getString(R.string.car_opened), ShadowToast.getTextOfLatestToast());
        row(a.listView, 3).performClick();
        assertEquals("2", a.getSharedPreferences("file", 0).getString("audio", null));
        // Row 3 stores "3" as position but "2" as audio, so the audio value is not the row index.
        assertEquals("3", a.getSharedPreferences("Login", 0).getString("position", null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), started(next));
        assertEquals(Intent.ACTION_EDIT, next.getAction());
        // RingdroidEditActivity is opened for editing with the data "record".
        assertEquals("record", next.getData().toString());
    }

    @Test
    public void recordingIsStoredAsFile2AndOpensTheMerge() throws IOException {
        RingdroidEditActivity a = Robolectric.buildActivity(RingdroidEditActivity.class).setup().get();
        a.btnRecord.performClick();
        ShadowMediaRecorder recorder = shadowOf(a.recorder);
        // The first tap starts recording as MPEG-4 AAC at 44.1 kHz in mono.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(44100, recorder.getAudioSamplingRate());
        assertEquals(1, recorder.getAudioChannels());
        // the microphone's stand-in: a real recording where the recorder writes
        copyRaw(R.raw.remix1, recorder.getOutputPath());

        a.btnRecord.performClick();
        // The second tap stops and releases the recorder, keeps its output path as file2 and opens
        // the merge.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(recorder.getOutputPath(), a.getSharedPreferences("file", 0).getString("file2", null));
        assertEquals(Activity_merge_all.class.getName(), started(shadowOf(a).getNextStartedActivity()));
    }

    private Activity_merge_all merge(String file2, String position) {
        // commit writes at once, so both values are there when the activity is created below;
        // file2 is the recording and position picks the song.
        app.getSharedPreferences("file", 0).edit().putString("file2", file2).commit();
        app.getSharedPreferences("Login", 0).edit().putString("position", position).commit();
        // The merge runs during setup and the idle, with AsyncTasks already inline from setUp, so
        // its output exists when this returns.
        Activity_merge_all a = Robolectric.buildActivity(Activity_merge_all.class).setup().get();
        idle();
        return a;
    }

    private static File[] built() {
        // Every song the merge has written, taken from the "Birthday SongwithName" folder.
        return new File(Methods.getDirectoryWithSongs("Birthday SongwithName")).listFiles();
    }

    private String recording() throws IOException {
        // The recording sits beside the clips in the song folder.
        String path = songs + "/record.m4a";
        copyRaw(R.raw.remix1, path);
        return path;
    }

    @Test
    public void mergeBuildsFirstClipRecordingSecondClip() throws IOException {
        String recording = recording();
        Activity_merge_all a = merge(recording, "0");
        File[] out = built();
        assertEquals(1, out.length);
        // The output is named with eight digits, an underscore, six digits and .mp3.
        assertTrue(out[0].getName().matches("\\d{8}_\\d{6}\\.mp3"));
        // For position 0 the song is clip 0, then the recording, then clip 1: with clips of 1000
        // and 1200 units and a 500-unit recording, the output must be 2700.
        assertEquals(duration(songs + "/0.m4a") + duration(recording) + duration(songs + "/1.m4a"), duration(out[0].getPath()));
        assertEquals(out[0].getPath(), a.createdSongs.get(0).des);
        assertEquals("Happy Birthday Song", ((TextView) row(a.createdListView, 0).findViewById(R.id.title)).getText().toString());
        // Three songs remain in allListView after the merge.
        assertEquals(3, a.allListView.getAdapter().getCount());
    }

    @Test
    public void createButtonBuildsAnotherSongAndLeavesTheList() throws IOException {
        Activity_merge_all a = merge(recording(), "0");
        View remix = row(a.allListView, 2);
        // Row 2 of the all-songs list carries a visible create button.
        assertEquals(View.VISIBLE, remix.findViewById(R.id.btn_create).getVisibility());
        remix.findViewById(R.id.btn_create).performClick();
        idle();
        assertEquals(2, a.createdListView.getAdapter().getCount());
        assertEquals("Remix song of Happy Birthday", a.createdSongs.get(1).getTitle());
        // The created list grows to two, and the used song leaves the all-songs list, which goes
        // from 3 to 2.
        assertEquals(2, a.allListView.getAdapter().getCount());
    }

    @Test
    public void noRecordingOrNoSongFolderSaysSomethingWrongAndBuildsNothing() throws IOException {
        // "Record audio" names no file, so the merge fails, shows the toast and writes nothing.
        Activity_merge_all a = merge("Record audio", "1");
        assertEquals("something wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.createdListView.getAdapter().getCount());
        assertEquals(0, built().length);

        // a file where the song folder should be, so no clip can be copied
        for (File f : new File(songs).listFiles()) {
            f.delete();
        }
        // Once emptied, the folder can be deleted and a plain file of the same name put in its
        // place.
        assertTrue(new File(songs).delete() && new File(songs).createNewFile());
        // The recording goes to the parent folder, since the song folder is now a file.
        String recording = new File(songs).getParent() + "/record.m4a";
        copyRaw(R.raw.remix1, recording);
        // Clears the first toast, so the assertion below can only pass on a toast from this second
        // merge.
        ShadowToast.reset();
        a = merge(recording, "1");
        assertEquals("something wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.createdListView.getAdapter().getCount());
        assertEquals(0, built().length);
    }

    @Test
    public void builtSongTapOpensShareMusic() throws IOException {
        Activity_merge_all a = merge(recording(), "2");
        // Tapping the first created song opens Share_Music_Activity with its path as RECORD_URL
        // and its file name as title.
        a.createdListView.performItemClick(row(a.createdListView, 0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Share_Music_Activity.class.getName(), started(next));
        assertEquals(a.createdSongs.get(0).des, next.getStringExtra("RECORD_URL"));
        assertEquals(new File(a.createdSongs.get(0).des).getName(), next.getStringExtra("title"));
    }

    @Test
    public void shareMusicPlaysPausesSharesAndGoesHome() throws IOException {
        // A song file placed in the output folder, as if a merge had written it.
        String song = Methods.getDirectoryWithSongs("Birthday SongwithName") + "/20240101_101010.mp3";
        copyRaw(R.raw.happy1, song);
        Intent intent = new Intent(app, Share_Music_Activity.class).putExtra("RECORD_URL", song).putExtra("title", "20240101_101010.mp3");
        Share_Music_Activity a = Robolectric.buildActivity(Share_Music_Activity.class, intent).setup().get();
        assertEquals("20240101_101010.mp3", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        // The player's source is the file's URI, set before any tap.
        assertEquals(DataSource.toDataSource(a, Uri.fromFile(new File(song))), shadowOf(a.mediaPlayer).getDataSource());
        // Play toggles: the first tap plays, the second pauses.
        a.btnPlay.performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        a.btnPlay.performClick();
        assertFalse(a.mediaPlayer.isPlaying());

        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/20240101_101010.mp3"));

        a.findViewById(R.id.btn_home).performClick();
        // Home opens TapToStartActivity.
        assertEquals(TapToStartActivity.class.getName(), started(shadowOf(a).getNextStartedActivity()));
    }

    // ---- song by text ----

    @Test
    public void createSongWithAnEmptyNameSaysSoAndStops() {
        CreateSongActivity a = Robolectric.buildActivity(CreateSongActivity.class).setup().get();
        // Row 0 with nothing typed gives the toast, no speech and no next screen.
        a.listView.performItemClick(row(a.listView, 0), 0, 0);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a.tts).getLastSynthesizeToFileText());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void typedNameIsSpokenEncodedAndOpensTheMerge() {
        CreateSongActivity a = Robolectric.buildActivity(CreateSongActivity.class).setup().get();
        // Robolectric stands in for the engine: it binds, speaks into the file and reports done;
        // the spoken file reads as 0.1 s of 22.05 kHz mono PCM.
        ShadowTextToSpeech tts = shadowOf(a.tts);
        // Reports the engine ready, then sets the next file synthesis to succeed.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        // Registers the spoken file's audio for MediaExtractor: 4410 bytes at 22050 Hz mono, which
        // is 2205 16-bit samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(a.nameWav.getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 22050, 1), new byte[4410]);

        a.edtName.setText("Anna");
        a.listView.performItemClick(row(a.listView, 2), 2, 2);
        assertEquals("Anna", tts.getLastSynthesizeToFileText());
        // Robolectric's encoder passes the PCM through: 0.1 s at 44.1 kHz, 16-bit
        assertEquals(8820, a.nameM4a.length());
        assertEquals(a.nameM4a.getAbsolutePath(), a.getSharedPreferences("file", 0).getString("file2", null));
        // Position "2" comes from the row tapped.
        assertEquals("2", a.getSharedPreferences("Login", 0).getString("position", null));
        assertEquals(Activity_merge_all.class.getName(), started(shadowOf(a).getNextStartedActivity()));
    }
}
