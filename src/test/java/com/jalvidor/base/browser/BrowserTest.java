package com.jalvidor.base.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.course.CourseDetailTest;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.view.WaterMarkView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The course browser: a page node and a video node in BrowserHomeActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Node type 1 with a relative url and pass_time 60; the bar shows the 60 as its denominator,
     * as in "2' / 60'".
     */
    private static final String PAGE = "{\"node_id\":421,\"node_name\":\"Intro\",\"node_type\":1,\"node_url\":\"course/42/intro.html\",\"pass_time\":60}";
    private static final String VIDEO = "{\"node_id\":422,\"node_name\":\"Rules\",\"node_type\":2}";

    @Before
    public void setUp() {
        // Order matters: reset drops the server's sessions, so logging in must follow it.
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
    }

    /**
     * Static and shared across this class's tests; tearDown empties it after each.
     */
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Each browser goes away with its test, so that none hears a later test's events. */
    @org.junit.After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // A test that destroyed its own controller, as the video report test does, is skipped
            // here.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * Builds course 42 with solution 3 and plan 7 and one chapter holding both nodes, so the
     * browser sees the extras the app would pass. The opened node is parsed on its own, so it is a
     * separate object equal in fields to its chapter copy.
     */
    static ActivityController<BrowserHomeActivity> open(String nodeJson, boolean preview) {
        CourseInfoEn info = new CourseInfoEn();
        info.setCourse_id(42);
        info.setSolution_id(3);
        info.plan.setId(7);
        CourseChapterNodeEn node = new Gson().fromJson(nodeJson, CourseChapterNodeEn.class);
        CourseTrainAndChapterEn resource = new CourseTrainAndChapterEn();
        CourseChapterDataEn chapter = new CourseChapterDataEn();
        chapter.chapter_name = "Basics";
        chapter.getChapter_nodes().add(new Gson().fromJson(PAGE, CourseChapterNodeEn.class));
        chapter.getChapter_nodes().add(new Gson().fromJson(VIDEO, CourseChapterNodeEn.class));
        resource.getChapters().add(chapter);
        // launch needs an activity to start from; this bare one only captures the intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserHomeActivity.launch(from, info, resource, node, preview, false);
        // Pops the intent launch fired; if launch started nothing this is null and building the
        // browser fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<BrowserHomeActivity> controller = Robolectric.buildActivity(BrowserHomeActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Depth-first, pre-order: the root itself counts, the first match wins, and null means none
     * was found.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static android.webkit.WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
    }

    /** Lets the study timer tick n times, a second each. */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            wait(1000);
        }
    }

    /**
     * Moves only Robolectric's looper clock; no real time passes, so answers from OkHttp threads
     * need Backend.idleUntil.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The seconds of a node the server has for the user. */
    static int readTimeOnServer(long nodeId) {
        // Observes the exercise answer, requests it with the same 42, 7 and 3 that open uses, and
        // waits on the main looper for it; a null response never ends the wait, so idleUntil times
        // out after 10 s.
        AtomicReference<ApiResponse<BreakExercise>> answer = new AtomicReference<>();
        AccessCallback callback = new AccessCallback() {
            @Override
            public void respGetCourseExercise(boolean ok, ApiResponse<BreakExercise> resp) {
                answer.set(resp);
            }
        };
        ManagerRegistry.addObserver(callback);
        ((AccessManager) ManagerRegistry.getManager(3)).getCourseExercise(42L, 7L, 3L, nodeId);
        Backend.idleUntil(() -> answer.get() != null);
        // Removed so later requests in the test do not overwrite this answer.
        ManagerRegistry.removeObserver(callback);
        return answer.get().data.already_read_time;
    }

    @Test
    public void pageNodeLoadsCountsStudyTimeAndReportsItOnBack() {
        // Marks the guide as seen, so no mask hides the page and the timer starts at once.
        UserPrefs.getInstance().putBoolean("is_first_look_h5_v1", false).commit();
        BrowserHomeActivity activity = open(PAGE, false).get();
        assertEquals(AppConfig.hostUrl + "course/42/intro.html", shadowOf(webView(activity)).getLastLoadedUrl());
        seconds(3);
        // Three ticks show 2' on the bar, while the report on back carries 3; both counts are
        // pinned.
        assertEquals("2' / 60'", ((TextView) activity.findViewById(R.id.bar_text)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Each check sends a fresh request, so this polls until the report has reached the server.
        Backend.idleUntil(() -> readTimeOnServer(421) == 3);
    }

    @Test
    public void firstUseShowsTheGuideAndCountsOnlyAfterIt() {
        BrowserHomeActivity activity = open(PAGE, false).get();
        View mask = activity.findViewById(R.id.mask_layer);
        // On first use the guide mask covers the page and the timer stands still behind it.
        assertEquals(View.VISIBLE, mask.getVisibility());
        seconds(2);
        assertEquals("0' / 60'", ((TextView) activity.findViewById(R.id.bar_text)).getText().toString());
        mask.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        seconds(2);
        // Two seconds after the mask is dismissed read 1', matching the page test where three read
        // 2'.
        assertEquals("1' / 60'", ((TextView) activity.findViewById(R.id.bar_text)).getText().toString());
    }

    @Test
    public void previewIsNotReportedAndFaceCheckExitClosesTheBrowser() {
        UserPrefs.getInstance().putBoolean("is_first_look_h5_v1", false).commit();
        BrowserHomeActivity activity = open(PAGE, true).get();
        seconds(2);
        // The event with code 16 and false must finish the browser; as a preview, nothing is
        // reported, so the server keeps 0.
        EventBus.getDefault().post(new EventMessage<>(16, false));
        assertTrue(activity.isFinishing());
        assertEquals(0, readTimeOnServer(421));
    }

    @Test
    public void speechBridgeAnswersThePageAndTheEngineRefusesWithoutLicence() throws Exception {
        UserPrefs.getInstance().putBoolean("is_first_look_h5_v1", false).commit();
        BrowserHomeActivity activity = open(PAGE, false).get();
        android.webkit.WebView web = webView(activity);
        // The test calls the bridge registered under this name directly, as the page's script
        // would.
        BrowserH5Fragment.WebViewJsBridge bridge = (BrowserH5Fragment.WebViewJsBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");

        bridge.initAudioFileTestEngine();
        // Each bridge answer is loaded as a javascript: url, so the last loaded url is the latest
        // callback.
        String js = shadowOf(web).getLastLoadedUrl();
        // The engine's licence check fails here, so init answers errCode -1 with the refusal
        // message.
        assertTrue(js, js.startsWith("javascript:onInitAudioFileTestEngine(") && js.contains("\"errCode\":-1") && js.contains("授权不通过"));

        bridge.startRecord("{\"maximumDuration\":0}");
        assertEquals("javascript:onStartRecord()", shadowOf(web).getLastLoadedUrl());
        bridge.stopRecord();
        js = shadowOf(web).getLastLoadedUrl();
        // JSON escapes slashes as \/, undone here: "\/a\/b.wav" becomes /a/b.wav.
        String path = js.replaceAll(".*\"filePath\":\"([^\"]+)\".*", "$1").replace("\\/", "/");
        assertTrue(js, js.startsWith("javascript:onStopRecord(") && new File(path).isFile());

        bridge.startAudioFileTest("{\"refText\":\"hello\",\"refTextType\":1,\"rankType\":100,\"filePath\":\"" + path + "\"}");
        js = shadowOf(web).getLastLoadedUrl();
        // The engine never became ready, so file evaluation answers at once with that error.
        assertTrue(js, js.startsWith("javascript:onAudioFileTestCompleted(") && js.contains("speech engine not ready"));

        // An English result, as a recognition engine answers, reaches the page whole.
        ((BrowserH5Fragment) activity.getBrowserFragment()).onFileRecognitionCompleted("I can't hear you", 0);
        // The argument is a quoted JSON string holding the object, so it is decoded twice; the
        // apostrophe in can't must survive both.
        js = shadowOf(web).getLastLoadedUrl();
        String arg = js.substring("javascript:onFileRecognitionCompleted(".length(), js.length() - 1);
        assertEquals("I can't hear you", new JSONObject((String) new JSONTokener(arg).nextValue()).getString("resultString"));
    }

    @Test
    public void videoNodePlaysShowsWatermarkAndBreakExerciseFinishesAndReportsTime() {
        UserPrefs.getInstance().putBoolean("is_first_look_video_v1", false).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.url() + "course/42/rules.mp4"), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ActivityController<BrowserHomeActivity> controller = open(VIDEO, false);
        BrowserHomeActivity activity = controller.get();
        ElnVideoView video = activity.findViewById(R.id.videoView);
        Backend.idleUntil(() -> video.getPlayState() == ElnVideoView.PlayState.PLAYING);
        WaterMarkView waterMark = activity.findViewById(R.id.water_mark);
        Backend.idleUntil(() -> waterMark.getVisibility() == View.VISIBLE && waterMark.getText() != null);

        // By 3.6 s the seeded break exercise has appeared and paused the video.
        wait(3600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.break_layout).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.break_text)).getText().toString().contains("Which tool cuts wood?"));
        assertEquals(ElnVideoView.PlayState.PAUSED, video.getPlayState());
        // Back while the break shows closes the break only; the browser stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.break_layout).getVisibility());

        // Six more seconds, 9.6 s of looper time in all, mark the node finished.
        wait(6000);
        assertTrue(activity.queryData().finished);
        // Destroying the browser sends the report; the server then holds 8 seconds.
        controller.pause().stop().destroy();
        Backend.idleUntil(() -> readTimeOnServer(422) == 8);
    }

    /** The seeded video node, opened from the course screen: its break exercise takes an answer, says whether it is right, goes on. */
    @Test
    public void seededVideoBreakExerciseTakesAnAnswer() {
        UserPrefs.getInstance().putBoolean("is_first_look_video_v1", false).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.url() + "course/42/rules.mp4"), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Opens the seeded course screen, so the node comes from the server, not from open.
        CourseDetailActivity course = CourseDetailTest.open(42);
        CourseDetailTest.find(course.findViewById(R.id.fl_chapter_list), "Rules").performClick();
        ActivityController<BrowserHomeActivity> controller = Robolectric.buildActivity(BrowserHomeActivity.class, shadowOf(course).getNextStartedActivity()).setup();
        // Registered so tearDown destroys this browser too.
        opened.add(controller);
        BrowserHomeActivity activity = controller.get();
        ElnVideoView video = activity.findViewById(R.id.videoView);
        Backend.idleUntil(() -> video.getPlayState() == ElnVideoView.PlayState.PLAYING);

        wait(3600);
        assertEquals("Which tool cuts wood?", ((TextView) activity.findViewById(R.id.break_text)).getText().toString());
        ViewGroup options = activity.findViewById(R.id.break_options);
        assertEquals("B. Saw", ((TextView) options.getChildAt(1)).getText().toString());
        // Picks option A while B is right; the result names B, and answering disables the options.
        options.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.break_wrong, "B. Saw"), ((TextView) activity.findViewById(R.id.break_result)).getText().toString());
        assertFalse(options.getChildAt(1).isEnabled());
        activity.findViewById(R.id.break_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.break_layout).getVisibility());
        // Closing the break resumes playback.
        Backend.idleUntil(() -> video.getPlayState() == ElnVideoView.PlayState.PLAYING);
    }

    @Test
    public void unknownNodeToastsExerciseFailure() {
        UserPrefs.getInstance().putBoolean("is_first_look_video_v1", false).commit();
        // Node 99 is unknown to the server, so fetching its exercise fails.
        BrowserHomeActivity activity = open("{\"node_id\":99,\"node_name\":\"Gone\",\"node_type\":2}", false).get();
        // The toast follows the server's answer, so the test polls for it.
        Backend.idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.get_exercise_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
