/*
 * Runs two Android screens under Robolectric: the profession-training page, whose WebView bridge
 * calls are checked through the last javascript: URL the activity loaded, and the audio test
 * screen, whose buttons extract a faked video's audio track into a WAV file, play it, clear it and
 * start a camera capture. Each test builds its own activity. The video at FileUtils.getDirPath() +
 * "test.mp4" is shared between tests: one writes it, clearing deletes it, and the no-video test
 * deletes it first rather than relying on test order.
 */
package com.jalvidor.base.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.profession.ProfessionTrainingActivity;
import com.jalvidor.base.ui.activity.profession.TestVideoActivity;
import com.jalvidor.lib.aisdk.record.AudioRecorder;
import com.jalvidor.lib.aisdk.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The profession-training page with its speech bridge, and the audio test screen. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Reads a label's current text by view id; the cast assumes the id names a TextView.
     */
    private static String text(TestVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void trainingPageLoadsAndItsBridgeAnswersThePage() {
        // setup() runs the create, start and resume lifecycle, so the page has loaded and the
        // bridge is registered before the assertions run.
        ProfessionTrainingActivity activity = Robolectric.buildActivity(ProfessionTrainingActivity.class).setup().get();
        android.webkit.WebView web = BrowserTest.webView(activity);
        assertEquals("file:///android_asset/html/module/process-training/demo.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity, shadowOf(web).getJavascriptInterface("ndWeb"));

        // Each bridge method answers by loading a javascript: URL into the same WebView, so the
        // last loaded URL is the callback the page would receive; here it carries errCode -1 and
        // the authorization failure text.
        activity.initAudioFileTestEngine();
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onInitAudioFileTestEngine(") && js.contains("\"errCode\":-1") && js.contains("授权不通过"));
        activity.startSynthetize("hello", 0);
        js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onSynthetizeCompleted(") && js.contains("\"errCode\":-2"));
        // A replay of a path that does not exist must answer with exactly this string, errCode 1,
        // including the spaces inside the quotes.
        activity.startReplay("{\"outputType\":0,\"filePath\":\"/no/such.wav\"}");
        assertEquals("javascript:onReplayCompleted(' {\"errCode\":1} ')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void videoAudioIsExtractedResampledAndWrappedAsWav() throws IOException {
        String video = FileUtils.getDirPath() + "test.mp4";
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only has to exist; its 16 zero bytes are never decoded because the shadow
            // extractor serves the track registered below.
            out.write(new byte[16]);
        }
        // Mono AAC at 16000 Hz; KEY_DURATION is in microseconds, so 1_000_000 is one second.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[]{1, 2, 3, 4});
        TestVideoActivity activity = Robolectric.buildActivity(TestVideoActivity.class).setup().get();
        // The first three stage labels are checked straight after the click, but the WAV stage
        // finishes later, hence the idleUntil wait.
        activity.findViewById(R.id.btn_extractor_wav).performClick();
        assertEquals("成功", text(activity, R.id.tv_aac_state));
        assertEquals("成功", text(activity, R.id.tv_pcm_state));
        assertEquals("成功", text(activity, R.id.tv_pcm_resample_state));
        Backend.idleUntil(() -> "成功".equals(text(activity, R.id.tv_wav_state)));
        File wav = new File(text(activity, R.id.tv_audio_path));
        assertTrue(wav.getName().endsWith("-resample.wav"));
        // A 44-byte WAV header plus 8000 two-byte samples gives 16044 bytes, one second of 16-bit
        // mono at 8000 samples per second; the delta of 4 allows small differences.
        assertEquals(44 + 8000 * 2, wav.length(), 4);

        activity.findViewById(R.id.btn_play_audio).performClick();
        // Playback runs on the AudioRecorder singleton, so it is stopped here before the test
        // ends.
        assertTrue(AudioRecorder.getInstance().isPlaying());
        AudioRecorder.getInstance().stopPlay();
        // Clearing empties the path label and deletes both the WAV and the source video.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(activity, R.id.tv_audio_path));
        assertTrue(!wav.exists() && !new File(video).exists());
    }

    /** The camera wrote the file it was given and answers OK with no intent, as camera apps do. */
    @Test
    public void recordingIntoTheGivenFileIsShownAsRecorded() {
        // CAMERA is granted before the activity is built so the click starts the capture intent
        // instead of showing the permission toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestVideoActivity activity = Robolectric.buildActivity(TestVideoActivity.class).setup().get();
        activity.findViewById(R.id.btn_video).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // RESULT_OK with a null intent, so the screen must use the path it handed to the camera.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("录制视频成功", text(activity, R.id.tv_video_state));
        assertEquals(FileUtils.getDirPath() + "test.mp4", text(activity, R.id.tv_video_path));
    }

    @Test
    public void withoutVideoOrCameraPermissionNothingRuns() {
        // Removes the shared video so extraction has no input; the delete result is ignored
        // because the file may already be gone.
        new File(FileUtils.getDirPath() + "test.mp4").delete();
        TestVideoActivity activity = Robolectric.buildActivity(TestVideoActivity.class).setup().get();
        activity.findViewById(R.id.btn_extractor_wav).performClick();
        assertEquals("失败", text(activity, R.id.tv_aac_state));
        // Without the CAMERA grant the click only shows the settings toast and starts nothing.
        activity.findViewById(R.id.btn_video).performClick();
        assertEquals("请在设置中手动打开相机权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
