/*
 * Plays one course node inside a fragment and acts as that fragment's delegate. launch packs the
 * course, its chapters and the node (as JSON) into the intent, and onResolveIntent reads them
 * back. onCreate builds the BrowserEvent the fragment queries and picks a page or media fragment
 * by node_type. The fragment reports progress, completion, full-screen changes and break exercises
 * back through the delegate methods. Two observers pass exercise and audio results to a
 * VideoPlayFragment; they are registered in onCreate and removed in onDestroy. openNode and the
 * chapter menu switch to another node.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.ExamPlanManager;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.lib.core.BusinessObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The course browser: shows one node of a course, a page (BrowserH5Fragment) or a video or audio
 * (VideoPlayFragment), as their {@link BaseBrowserFragment.BrowserDelegate}; the chapter menu moves to
 * another node.
 */
public class BrowserHomeActivity extends TitlebarActivity implements BaseBrowserFragment.BrowserDelegate {
    /** CourseChapterNodeEn.node_type of a page. */
    public static final int NODE_H5 = 1;
    /**
     * Media node types; isMedia treats any other node_type as a page, so an unknown type opens
     * BrowserH5Fragment.
     */
    public static final int NODE_VIDEO = 2;
    public static final int NODE_AUDIO = 3;
    /**
     * Delay before controls shown with autoHide go back to full screen.
     */
    private static final long AUTO_HIDE_MS = 5000;

    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn courseResource;
    private CourseChapterNodeEn node;
    /** True: study time of this visit is not recorded. */
    private boolean isPreview;
    /**
     * Copied into both faceVerification and needCheck of every event built by eventOf.
     */
    private boolean faceVerification;
    private BrowserEvent event;
    /**
     * The event of the break exercise on screen; it is set by onBreakExcise and cleared by
     * onShutDownBreak.
     */
    private BrowserEvent breakEvent;
    private BaseBrowserFragment<?> fragment;
    private ImageView maskLayer;
    private View breakLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHide = () -> onFullScreen(true, false);

    /**
     * Exercise answers reach only a VideoPlayFragment; while a page is shown they are dropped.
     */
    private final AccessCallback accessCallback = new AccessCallback() {
        @Override
        public void respGetCourseExercise(boolean isSuccess, ApiResponse<BreakExercise> resp) {
            if (fragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) fragment).onExerciseLoaded(isSuccess, resp);
            }
        }
    };

    /**
     * Unchecked casts: both audio actions are expected to carry an ApiResponse of File, and other
     * actions are ignored.
     */
    private final BusinessObserver mediaObserver = new BusinessObserver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(boolean ok, String action, Object data) {
            if (!(fragment instanceof VideoPlayFragment)) {
                return;
            }
            if (ExamPlanManager.ACTION_DECODE_AUDIO.equals(action)) {
                ((VideoPlayFragment) fragment).onDecodeResult((ApiResponse<File>) data);
            } else if (ExamPlanManager.ACTION_ENCODE_AUDIO.equals(action)) {
                ((VideoPlayFragment) fragment).onEncodeResult((ApiResponse<File>) data);
            }
        }

        @Override
        public int[] deliveryByManager() {
            return new int[]{5};
        }
    };

    public static void launch(Activity activity, CourseInfoEn courseInfo, CourseTrainAndChapterEn courseResource,
                              CourseChapterNodeEn node, boolean faceVerification) {
        launch(activity, courseInfo, courseResource, node, false, faceVerification);
    }

    /** isPreview true: a preview, whose study time is not recorded. */
    public static void launch(Activity activity, CourseInfoEn courseInfo, CourseTrainAndChapterEn courseResource,
                              CourseChapterNodeEn node, boolean isPreview, boolean faceVerification) {
        Intent intent = new Intent(activity, BrowserHomeActivity.class);
        intent.putExtra("course_info", courseInfo);
        intent.putExtra("course_resource", courseResource);
        // The node goes as Gson JSON; a null node becomes the text "null", which reads back as
        // null, and onCreate then closes the screen. node_id is 0 in that case.
        intent.putExtra("node", new Gson().toJson(node));
        intent.putExtra("node_id", node == null ? 0 : node.getNode_id());
        intent.putExtra("is_preview", isPreview);
        intent.putExtra("face_verification", faceVerification);
        activity.startActivityForResult(intent, 0);  // the course screen reloads its chapters on the return
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // onCreate checks these fields right after super.onCreate, so they must be filled by then.
        courseInfo = intent.getParcelableExtra("course_info");
        courseResource = intent.getParcelableExtra("course_resource");
        node = new Gson().fromJson(intent.getStringExtra("node"), CourseChapterNodeEn.class);
        isPreview = intent.getBooleanExtra("is_preview", false);
        faceVerification = intent.getBooleanExtra("face_verification", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_browser_home);
        maskLayer = findViewById(R.id.mask_layer);
        breakLayout = findViewById(R.id.break_layout);
        // The close button goes through onBackPressed, so the fragment gets the first chance to
        // handle it.
        findViewById(R.id.break_close).setOnClickListener(v -> onBackPressed());
        // Without a course or node the screen closes before any observer is registered.
        if (courseInfo == null || node == null) {
            finish();
            return;
        }
        managerRegistry.addObserver(accessCallback);
        managerRegistry.addObserver(mediaObserver);
        // The event is built before the fragment is added, so queryData returns data from the
        // start.
        event = eventOf(node);
        showFragment();
    }

    private BrowserEvent eventOf(CourseChapterNodeEn n) {
        BrowserEvent e = new BrowserEvent();
        // Ids go into the event as strings; courseInfo.plan must be set, or this throws.
        e.courseId = String.valueOf(courseInfo.getCourse_id());
        e.planId = String.valueOf(courseInfo.plan.getId());
        e.solutionId = String.valueOf(courseInfo.getSolution_id());
        e.nodeId = String.valueOf(n.getNode_id());
        e.title = n.node_name;
        e.url = n.node_url;
        e.coursewareType = n.node_type;
        e.isAudio = n.node_type == NODE_AUDIO;
        e.passTime = n.pass_time;
        e.studyTime = n.study_time;
        // The study and read times both start from the node's study_time, and read and finished
        // both start from is_read.
        e.readTime = n.study_time;
        e.read = n.is_read;
        e.finished = n.is_read;
        e.dragEnabled = n.drag_enabled;
        e.passStateSubmit = n.pass_state_submit;
        e.faceVerification = faceVerification;
        e.needCheck = faceVerification;
        return e;
    }

    private static boolean isMedia(CourseChapterNodeEn n) {
        return n.node_type == NODE_VIDEO || n.node_type == NODE_AUDIO;
    }

    private void showFragment() {
        fragment = isMedia(node) ? VideoPlayFragment.newInstance(isPreview) : BrowserH5Fragment.newInstance(isPreview);
        // replace drops any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.browser_container, fragment).commit();
    }

    public BaseBrowserFragment<?> getBrowserFragment() {
        return fragment;
    }

    /** Moves to another node: the same fragment refreshes, or the other kind replaces it. */
    public void openNode(CourseChapterNodeEn next) {
        // Video to audio keeps the VideoPlayFragment and calls refreshView; page to video replaces
        // the fragment.
        boolean sameKind = isMedia(next) == isMedia(node);
        // node and event change before the refresh, so refreshView reads the new node's event.
        node = next;
        event = eventOf(next);
        if (sameKind) {
            fragment.refreshView();
        } else {
            showFragment();
        }
    }

    @Override
    public BrowserEvent queryData() {
        return event;
    }

    @Override
    public BrowserEvent queryBreakData() {
        return breakEvent;
    }

    @Override
    public void onProgress(int progress) {
        if (event != null) {
            // Progress is mirrored into the node as well; after openNode the node is the object
            // from courseResource, so the menu's copy keeps it too.
            event.studyTime = progress;
            event.readTime = progress;
            node.study_time = progress;
        }
    }

    @Override
    public void showMaskLayerView(int landscapeRes, int portraitRes) {
        // The image is chosen by the orientation at call time; a tap hides the mask and resumes
        // the course.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        maskLayer.setImageResource(landscape ? landscapeRes : portraitRes);
        maskLayer.setVisibility(View.VISIBLE);
        maskLayer.setOnClickListener(v -> {
            maskLayer.setVisibility(View.GONE);
            fragment.resumeCourse();
        });
    }

    /** The node studied to its end is reported once (a preview never); event.read keeps the state it opened with. */
    @Override
    public void onCourseFinished(boolean record) {
        // Reported only when record is true and the node was not already finished: a node opened
        // with is_read true sends nothing. record false still marks the node finished and tells
        // the fragment.
        if (record && !event.finished) {
            ((AccessManager) managerRegistry.getManager(3)).putChapterNodeRead(courseInfo.plan.getId(),
                    courseInfo.getSolution_id(), courseInfo.getCourse_id(), node.getNode_id());
        }
        event.finished = true;
        node.is_read = true;
        fragment.notifyCourseFinish(true);
        if (record) {
            // The only place the result is set, so the launching screen sees RESULT_OK only after
            // a recorded finish.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onFullScreen(boolean fullScreen, boolean autoHide) {
        // Each call cancels a pending auto-hide, so only the latest schedule can run.
        handler.removeCallbacks(this.autoHide);
        // With no fragment attached (not yet added, or being replaced) nothing changes.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.setFullScreen(fullScreen);
        // The auto-hide is scheduled only when leaving full screen with autoHide; it later calls
        // onFullScreen(true, false).
        if (!fullScreen && autoHide) {
            handler.postDelayed(this.autoHide, AUTO_HIDE_MS);
        }
    }

    @Override
    public void onChangeScreenConfiguration() {
        // Requests the orientation opposite to the current one: landscape turns to portrait,
        // anything else to landscape.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The course's nodes by chapter; choosing one opens it. */
    @Override
    public void onOpenMenu() {
        // Nodes and labels are built as parallel lists, so the dialog's index which picks the same
        // node; without courseResource the dialog has no items.
        final List<CourseChapterNodeEn> nodes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (courseResource != null) {
            for (CourseChapterDataEn chapter : courseResource.getChapters()) {
                for (CourseChapterNodeEn n : chapter.getChapter_nodes()) {
                    nodes.add(n);
                    names.add(chapter.chapter_name + " · " + n.node_name);
                }
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.browser_menu)
                .setItems(names.toArray(new String[0]), (dialog, which) -> openNode(nodes.get(which)))
                .show();
    }

    @Override
    public void onBreakExcise(BrowserEvent event) {
        // Stored for queryBreakData; the course pauses while the exercise shows.
        breakEvent = event;
        fragment.pauseCourse();
        // event.exercise holds a JSON PracticePage: a question, its options and answer as a
        // zero-based option index.
        BreakExercise.PracticePage page = new Gson().fromJson(event.exercise, BreakExercise.PracticePage.class);
        ((TextView) findViewById(R.id.break_text)).setText(page.question);
        TextView result = findViewById(R.id.break_result);
        result.setText(null);
        ViewGroup options = findViewById(R.id.break_options);
        options.removeAllViews();
        for (int i = 0; i < page.options.size(); i++) {
            Button option = new Button(this);
            // Options are lettered by index: index 2 reads "C. " followed by its text.
            option.setText((char) ('A' + i) + ". " + page.options.get(i));
            final int picked = i;
            option.setOnClickListener(v -> {
                // With answer 1 the right answer reads "B. " plus option 1; every option is then
                // disabled, so only the first pick counts.
                String right = (char) ('A' + page.answer) + ". " + page.options.get(page.answer);
                result.setText(picked == page.answer ? getString(R.string.break_right) : getString(R.string.break_wrong, right));
                for (int j = 0; j < options.getChildCount(); j++) {
                    options.getChildAt(j).setEnabled(false);
                }
            });
            options.addView(option);
        }
        breakLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShutDownBreak(BrowserEvent event) {
        // Clears the break, shows the controls with auto-hide and resumes the course.
        breakEvent = null;
        breakLayout.setVisibility(View.GONE);
        onFullScreen(false, true);
        fragment.resumeCourse();
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has handled back itself, and the screen stays open.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending auto-hide so it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        managerRegistry.removeObserver(accessCallback);
        managerRegistry.removeObserver(mediaObserver);
        super.onDestroy();
    }
}
