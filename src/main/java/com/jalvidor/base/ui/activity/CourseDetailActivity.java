/*
 * Shows one course of a learning plan: detail, chapters, training or memory challenge, exam entry
 * and certificate, and starts learning, practice, scenes or the exam from it. Data loads as a
 * chain over the AccessManager: course detail, then chapters, then the challenge, after which
 * refreshViews rebuilds the state labels, the main button and the embedded fragments. The listener
 * objects are registered with managerRegistry and filter each response by the plan, solution and
 * course ids carried in its extras. Many of these responses restart the chain at the chapters
 * step. State lives in courseInfo and courseResource, which the fragments read back through the
 * callback getters. When the first chapter requires face recognition and the user has it enabled,
 * a face lookup must succeed before a chapter or the study flow opens.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.CourseEvaluateResult;
import com.jalvidor.base.common.entity.FaceInfo;
import com.jalvidor.base.common.entity.SceneResultEn;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.common.entity.CertTemplate;
import com.jalvidor.base.common.entity.PracticeEn;
import com.jalvidor.base.common.entity.LecturerCheckEn;
import com.jalvidor.base.manager.MomentListener;
import com.jalvidor.base.manager.ExamPlanManager;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AliasCallback;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.model.DownloadFile;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.display.DisplayHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.RewardEn;
import com.jalvidor.base.ui.entity.CommentEn;
import com.jalvidor.base.ui.fragment.CalendarFragment;
import com.jalvidor.base.ui.fragment.ChapterListFragment;
import com.jalvidor.base.ui.fragment.ExamFragment;
import com.jalvidor.base.ui.fragment.DescFragment;
import com.jalvidor.base.ui.fragment.MemoryFragment;
import com.jalvidor.base.ui.fragment.GoChapterFragment;
import com.jalvidor.base.ui.fragment.TrainFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertificateDialog;
import com.jalvidor.base.view.PhotoChooseDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyScrollView;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends TitlebarActivity implements View.OnClickListener, CalendarFragment.CalendarCallback, ChapterListFragment.ChapterCallback, ExamFragment.ExamCallback, DescFragment.DescCallback, MemoryFragment.MemoryCallback, GoChapterFragment.ChapterCallback, TrainFragment.TrainCallback {
    /**
     * Extra keys for the reminder broadcast built in scheduleAlarm; they are not used to read this
     * activity's own intent.
     */
    public static final String ARG_ID = "courseId";
    public static final String ARG_NAME = "courseName";
    public static final String ARG_TENTANT = "tentant";
    /**
     * Intent extra keys read in onResolveIntent; launch writes the same literal strings, so both
     * places must change together.
     */
    public static final String COURSE_ID = "course_id";
    public static final String PLAN_ID = "plan_id";
    public static final String SOLUTION_ID = "solution_id";
    private GoChapterFragment goChapterFragment = null;
    private DescFragment descFragment = null;
    private CalendarFragment calendarFragment = null;
    private TrainFragment trainFragment = null;
    private TextView learnStateView = null;
    private TextView trainStateView = null;
    private TextView examStateView = null;
    private LinearLayout trainLayout = null;
    private FrameLayout trainFrame = null;
    private FrameLayout calendarFrame = null;
    private LinearLayout examLayout = null;
    private FrameLayout examFrame = null;
    private Button studyButton = null;
    private StickyScrollView stickyScrollView = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    /**
     * True once a course detail response has been accepted, so a retry can resume at the chapters
     * request instead of reloading the detail.
     */
    private boolean hasDesInfo = false;
    private ConfirmDialog passDialog = null;
    private ConfirmDialog examDialog = null;
    /**
     * Starts as an id-only shell built in onResolveIntent and is replaced by the server copy when
     * the detail response succeeds.
     */
    private CourseInfoEn courseInfo;
    /**
     * Holds the chapters and the challenge (pass_way); the chapters response replaces it whole,
     * and the challenge response then fills in pass_way.
     */
    private CourseTrainAndChapterEn courseResource;
    private DisplayHelper displayHelper = null;
    private ProgressBar completeProgress = null;
    private CertificateDialog certDialog = null;
    /**
     * Set from outside through setReportClose; the certificate dialog is shown only while this is
     * true.
     */
    private boolean reportClosed = false;
    /**
     * Set by updateTrainButton when the challenge reports is_finished; it turns off the face flag
     * passed to BrowserHomeActivity.
     */
    private boolean isFinishedFlag = false;
    private FaceInfo faceInfo;
    /**
     * Last successful certificate list response, handed to the chapter fragment on the next
     * refreshViews.
     */
    private ApiResponse<CertificateList> certEntity;
    UserInfo currentUser;
    /**
     * Node the user tapped; the code 9 event opens this node, or startLearning runs when it is
     * null.
     */
    CourseChapterNodeEn selectedNode;
    /**
     * Node waiting on the face lookup that verifyFaceThenOpen started; the lookup response opens
     * it when faceVerifyForStudy is false.
     */
    CourseChapterNodeEn pendingNode;
    private ExamFragment examFragment;
    private MemoryFragment memoryFragment;
    private ChapterListFragment chapterListFragment;
    /**
     * Becomes true when the face lookup returns an image URL or the code 9 event arrives, and
     * stays true for the life of the activity.
     */
    private boolean faceVerified = false;
    /**
     * Tells faceListener which flow asked for the lookup: true means the study button, false means
     * a chapter node.
     */
    private boolean faceVerifyForStudy = false;
    /**
     * Asks for the certificate template of a plan; the result reaches respGetCertTemp, which may
     * build and show the certificate dialog.
     */
    public void reqCertTemp(long plan_id){
        ((AccessManager)managerRegistry.getManager(3)).getCertTemp(plan_id,null);
    }
    private AliasCallback practiceListener = new AliasCallback() {
        // Handles a submitted practice with no id check: it shows the reward, marks the local
        // challenge passed (pass state 2, read state 7), refreshes the plan and requests the
        // certificate template.
        @Override
        public void onPracticeSubmitted(ApiResponse<PracticeResultData> apiResponse) {
            // The plan, solution and course ids come from the response extras and default to 0
            // when they are absent.
            PracticeResultData resultEn = apiResponse.data;
            long planId = apiResponse.extras.getLong("planId", 0);
            long solutionId = apiResponse.extras.getLong("solutionId", 0);
            long courseId = apiResponse.extras.getLong("courseId", 0);
            // A response without data ends here, so no reward dialog or plan refresh happens.
            if (resultEn == null) {
                return;
            }

            RewardEn rewardEn = new RewardEn();
            rewardEn.coin = resultEn.coin;
            rewardEn.exp = resultEn.exp;
            rewardEn.rank = resultEn.rank;
            rewardEn.courseInfo = courseInfo;
            showRewardDialog(rewardEn);
            // Local state changes at once so the screen can reflect the pass before the next
            // challenge reload.
            CourseChallengeEn courseChallengeEn = courseResource == null ? null : courseResource.pass_way;
            if (courseChallengeEn != null) {
                courseChallengeEn.setPass_state(2);
                courseChallengeEn.setRead_state(7);
            }

            // The manager at index 4 of the registry is cast to ExamPlanManager; refreshPlan
            // receives the ids from this response, not from courseInfo.
            ExamPlanManager examPlanManager = (ExamPlanManager) managerRegistry.getManager(5);
            examPlanManager.refreshPlan(planId, solutionId, courseId);
            //请求证书模板
            reqCertTemp(planId);
        }

        @Override
        public void onCourseProgress(String courseId, int state) {
            // Long.valueOf(courseId) is unboxed against the long id, so this compares values, not
            // references. A non-numeric string throws NumberFormatException.
            if (courseInfo == null || Long.valueOf(courseId) != courseInfo.getCourse_id()) {
                return;
            }
            if (descFragment != null) {
                descFragment.updateProgress();
            }

        }

        // Same numeric course id comparison as onCourseProgress; a match asks the description
        // fragment to update its state.
        @Override
        public void onCourseUpdated(String courseId) {
            if (courseInfo == null || Long.valueOf(courseId) != courseInfo.getCourse_id()) {
                return;
            }
            if (descFragment != null) {
                descFragment.updateState();
            }
        }

        // The ids arrive here as strings defaulting to "0" and are parsed before the full plan,
        // solution and course match in isCurrentCourse.
        @Override
        public void onCourseFinished(ApiResponse apiResponse) {
            String planId = apiResponse.extras.getString("planId", "0");
            String solutionId = apiResponse.extras.getString("solutionId", "0");
            String courseId = apiResponse.extras.getString("courseId", "0");
            if (!isCurrentCourse(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId))) {
                return;
            }
            if (descFragment != null) {
                descFragment.updateFinished();
            }
        }

        // Reacts only to the exam linked to this course's challenge quiz, then reloads the whole
        // chain and refreshes the plan.
        @Override
        public void onExamFinished(ApiResponse apiResponse) {
            String planId = apiResponse.extras.getString("planId", "0");
            String solutionId = apiResponse.extras.getString("solutionId", "0");
            String examId = apiResponse.extras.getString("examId", "0");
            // The plan and solution are compared as strings: for plan 7 and solution 0, the extras
            // must hold "7" and "0" exactly.
            if (planId.equals(String.valueOf(courseInfo.plan.getId())) && solutionId.equals(String.valueOf(courseInfo.getSolution_id()))) {
                // The exam id must equal the quiz id of the current pass_way; if the chapters or
                // challenge have not loaded yet, the event is ignored.
                if (courseResource != null && courseResource.pass_way != null && courseResource.pass_way.getQuiz() != null && examId.equals(String.valueOf(courseResource.pass_way.getQuiz().id))) {
                    loadCourseData();
                    ExamPlanManager examPlanManager = (ExamPlanManager) managerRegistry.getManager(5);
                    examPlanManager.refreshPlan(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
                }
            }
        }

    };

    /**
     * Convenience form that opens the course with solution id 0.
     */
    public static void launch(Context context,long plan_id, long courseId) {
        launch(context, plan_id, 0,courseId);
    }

    /**
     * Opens the screen unless the app is offline and no downloaded copy exists for this plan,
     * solution, course and user.
     */
    public static void launch(Context context,long plan_id, long solution_id, long courseId) {
        if (context == null) {
            return;
        }
        String userId = UserInfo.getInstance(context).user_id;
        // The download lookup uses string ids together with the current user id, so the same
        // course downloaded by another user does not count.
        DownloadFile file = DownloadManager.getInstance().getFileStore().findFile(String.valueOf(plan_id),String.valueOf(solution_id),String.valueOf(courseId),userId);
        // Online, or offline with a downloaded file, the activity starts; offline with no file,
        // only a toast appears.
        if (AppRuntime2.isOffline() && file == null) {
            Toast.makeText(context, R.string.request_fail_network, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("course_id", courseId);
            intent.putExtra("solution_id", solution_id);
            intent.putExtra("plan_id", plan_id);
            context.startActivity(intent);
        }
    }

    /**
     * Sets up the views and listeners, starts the load chain, then resets the stored face
     * verification records for this user and course.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        setTitle(getString(R.string.course_detail));
        // 注册EventBus
        EventBus.getDefault().register(this);
        // initViews must run before loadCourseData, because loading writes to emptyContainer.
        initViews();
        loadCourseData();
        faceInfo= FaceInfo.getInstance(context);
        currentUser = UserInfo.getInstance(context);
        // Each key joins user, course, plan and solution ids. For user "u1", course 5, plan 7 and
        // solution 0, the key is "u1_courseId_5_planId_7_solution_id_0_successTime". The six
        // writes clear the success and failure times, images and counts.
        UserPrefs.getInstance().putString(currentUser.user_id+"_courseId_"+courseInfo.getCourse_id()+"_planId_"+courseInfo.plan.getId()+"_solution_id_"+courseInfo.getSolution_id()+"_successTime", "").commit();
        UserPrefs.getInstance().putString(currentUser.user_id+"_courseId_"+courseInfo.getCourse_id()+"_planId_"+courseInfo.plan.getId()+"_solution_id_"+courseInfo.getSolution_id()+"_successImg", "").commit();
        UserPrefs.getInstance().putInt(currentUser.user_id+"_courseId_"+courseInfo.getCourse_id()+"_planId_"+courseInfo.plan.getId()+"_solution_id_"+courseInfo.getSolution_id()+"_successTimes", 0).commit();
        UserPrefs.getInstance().putString(currentUser.user_id+"_courseId_"+courseInfo.getCourse_id()+"_planId_"+courseInfo.plan.getId()+"_solution_id_"+courseInfo.getSolution_id()+"_failTime", "").commit();
        UserPrefs.getInstance().putString(currentUser.user_id+"_courseId_"+courseInfo.getCourse_id()+"_planId_"+courseInfo.plan.getId()+"_solution_id_"+courseInfo.getSolution_id()+"_failImg", "").commit();
        UserPrefs.getInstance().putInt(currentUser.user_id+"_courseId_"+courseInfo.getCourse_id()+"_planId_"+courseInfo.plan.getId()+"_solution_id_"+courseInfo.getSolution_id()+"_failTimes",0).commit();


    }

    /**
     * Builds the id-only courseInfo from the intent extras, each defaulting to 0.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        courseInfo = new CourseInfoEn();
        long course_id = intent.getLongExtra(COURSE_ID, 0);
        long plan_id = intent.getLongExtra(PLAN_ID, 0);
        long solution_id = intent.getLongExtra(SOLUTION_ID, 0);
        courseInfo.setCourse_id(course_id);
        courseInfo.setSolution_id(solution_id);
        // The plan id is stored only when CourseInfoEn already holds a plan object; without one,
        // loadCourseData returns at once.
        if (courseInfo.plan != null) {
            courseInfo.plan.setId(plan_id);
        }
    }

    /**
     * Restores the fields saved in onSaveData under the same three keys.
     */
    @Override
    protected void onRestoreData(Bundle data) {
        courseResource = data.getParcelable("res");
        hasDesInfo = data.getBoolean("mHasDesInfo");
        courseInfo = data.getParcelable("intro");
    }

    /**
     * Fragment callback that forwards the delay to scheduleAlarm.
     */
    @Override
    public void onStartAlarm(int delaySecond) {
        scheduleAlarm(delaySecond);
    }

    /**
     * Finds the views, wires the retry action and registers the three long-lived listeners, which
     * onDestroy removes.
     */
    protected void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        // A retry after a failure resumes at the chapters request if the detail already loaded,
        // otherwise it reloads the detail.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                if (hasDesInfo) {
                    loadChapters(courseInfo);
                } else {
                    loadCourseData();
                }
            }
        });
        // These observers stay registered until onDestroy, so responses that arrive while the
        // screen is in the background still update its state.
        managerRegistry.addObserver(courseDataListener);
        managerRegistry.addObserver(momentListener);
        managerRegistry.addObserver(practiceListener);
        // A restored resource starts in the normal empty-container state; without one the retry
        // state shows until loading begins.
        if (courseResource == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
        trainLayout = findViewById(R.id.ll_train);
        trainFrame = findViewById(R.id.lpdetail_train);
        stickyScrollView = findViewById(R.id.stick_sv);
        learnStateView = findViewById(R.id.tv_learn_state);
        trainStateView = findViewById(R.id.tv_train_state);
        calendarFrame = findViewById(R.id.lpdetail_calendar);
        displayHelper = new DisplayHelper();

        studyButton = findViewById(R.id.view_study_btn);
        studyButton.setOnClickListener(this);
        completeProgress = findViewById(R.id.pb_complete_loading);

        examFrame = findViewById(R.id.fl_exam);
        examLayout = findViewById(R.id.ll_exam);
        examStateView = findViewById(R.id.tv_exam_state);
        examFrame.setOnClickListener(this);
    }

    /**
     * Saves the resource, the detail flag and courseInfo under the keys onRestoreData reads.
     */
    @Override
    protected void onSaveData(Bundle out) {
        out.putParcelable("res", courseResource);
        out.putBoolean("mHasDesInfo", hasDesInfo);
        out.putParcelable("intro", courseInfo);
    }

    /**
     * Rebuilds the screen from the current challenge; it runs only after a successful challenge
     * response.
     */
    private void refreshViews(CourseChallengeEn entity) {
        // Skips all view and fragment work once the activity is finishing or marked destroyed.
        if (isFinishing() || destroyed) {
            return;
        }

        // Both flags come from pass_way and are false when no challenge is loaded.
        final boolean hasPassConfig = hasPassConfig();
        final boolean hasExamConfig = hasExamConfig();
        //判断有 训练 或 考试 切换UI结构
        updateLayoutVisibility(hasPassConfig, hasExamConfig);
        //状态文案，学习阶段，训练阶段，考试阶段
        updateStateLabels(hasPassConfig, hasExamConfig);
        //按钮文案切换
        updateTrainButton(hasPassConfig, hasExamConfig);

        //去章节
        if (goChapterFragment == null) {
            // Each fragment is created and attached once; later calls only ask it to refresh, and
            // it reads data back through the callback getters.
            goChapterFragment = GoChapterFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.lpdetail_gochapter, goChapterFragment).commit();
        } else {
            goChapterFragment.refresh();
        }
        // The certificate list appears only after respPostCert succeeded; until then the fragment
        // keeps whatever it had.
        if (certEntity != null) {
            goChapterFragment.setCertificates(certEntity.data);
        }
        boolean finish_state = false;
        if (courseResource != null && courseResource.pass_way != null) {
            finish_state = courseResource.pass_way.finish_state;
        }
        // The finished state comes from the resource's pass_way and the challenge comes from the
        // argument; both come from the same response.
        if (descFragment == null) {
            descFragment = DescFragment.newInstance(finish_state, entity);
            fragmentManager.beginTransaction().replace(R.id.lpdetail_desc, descFragment).commit();
        } else {
            descFragment.setFinishState(finish_state);
            descFragment.refresh();
            descFragment.setChallenge(entity);
        }
        //课程章节目录
        if(chapterListFragment == null){
            chapterListFragment = new ChapterListFragment();
            fragmentManager.beginTransaction().replace(R.id.fl_chapter_list,chapterListFragment).commit();
        }else chapterListFragment.refresh();

        if (examFragment == null) {
            examFragment = ExamFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fl_exam, examFragment).commit();
        } else examFragment.refresh();
        //签到日历
        calendarFrame.setVisibility(View.GONE);

        //训练
        if (hasPassConfig) {
            // When no pass_way is loaded the method returns here, which also skips the study tag
            // click wiring below.
            final CourseChallengeEn passWay = courseResource != null ? courseResource.getPass_way() : null;
            if (passWay == null) return;
            final int passType = passWay.getPass_type();
            // Pass types 1 to 3 use the training fragment and type 4 uses the memory fragment,
            // both placed in the same container; other types attach nothing.
            switch (passType) {
                case 1:
                case 2: // 练习
                case 3:
                    if (trainFragment == null) {
                        trainFragment = new TrainFragment();
                        fragmentManager.beginTransaction().replace(R.id.lpdetail_train, trainFragment).commit();
                    } else {
                        trainFragment.refresh();
                    }

                    int learnType = passWay.getLearning_type();
                    // The calendar shows only for learning type 2 after study is finished; in
                    // every other case it stays hidden, as set just above.
                    if (learnType == 2 && passWay.hasFinishStudy()) {
                        calendarFrame.setVisibility(View.VISIBLE);
                        if (calendarFragment == null) {
                            calendarFragment = new CalendarFragment();
                            fragmentManager.beginTransaction().replace(R.id.lpdetail_calendar, calendarFragment).commit();
                        } else {
                            calendarFragment.refresh();
                        }
                    }
                    break;
                // The memory fragment replaces anything in the training container, so a challenge
                // that changes type swaps the fragment there.
                case 4: // 记忆
                    if (memoryFragment == null) {
                        memoryFragment = new MemoryFragment();
                        fragmentManager.beginTransaction().replace(R.id.lpdetail_train, memoryFragment).commit();
                    } else {
                        memoryFragment.refresh();
                    }
                    break;
            }
        }
        // Tapping the study tag reveals the chapter section only when it is GONE; it never hides
        // it again.
        final View studyTagView = findViewById(R.id.lpdetail_studytag);
        final View goChapterView = findViewById(R.id.lpdetail_gochapter);
        studyTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goChapterView.getVisibility() == View.GONE) {
                    goChapterView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Chooses the main button's text and color from the challenge, then lets the finished and
     * not-started checks override that choice.
     */
    private void updateTrainButton(boolean hasPassConfig, boolean hasExamConfig) {
        // Without a loaded challenge the button keeps whatever text and state it had.
        CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way; //获取训练详情
        if (passWay == null) return;
        final int passType = passWay.getPass_type();
        //最终学习按钮，文案变化
        if (passWay.hasFinishStudy() && hasPassConfig) {
            // Until training applies and study is finished, the button reads go_study; after that
            // the text depends on pass type and learning type.
            int learnType = passWay.getLearning_type();//学习模式
            int readState = passWay.getRead_state();
            // Pass type 4 gets only this blue background here, and its text keeps its prior value
            // unless setMemoryBtnText changes it.
            studyButton.setBackgroundResource(R.drawable.btn_blue_big);
            //非记忆式
            if (passType != 4) {
                // Learning type 1 has two outcomes: challenge_suc once training is finished,
                // start_train before that.
                if (learnType == 1) {
                    if (passWay.hasFinishTrain()) {//训练完成，challenge_suc 挑战成功
                        studyButton.setText(R.string.challenge_suc);
                    } else {//去训练
                        studyButton.setText(R.string.start_train);
                    }
                } else if (learnType == 2) {
                    if (passWay.hasFinishTrain()) {
                        studyButton.setText(R.string.challenge_suc);
                    } else if (readState == 4) {
                        //训练失败，切换按钮，文案，颜色
                        studyButton.setText(R.string.challenge_fail);
                        studyButton.setBackgroundResource(R.drawable.btn_orange_big);

                    } else {
                        // Daily counts for learning type 2. With 3 of 5 done the button reads
                        // today_fail, and with 5 of 5 it reads today_finish.
                        int todayLearn = courseResource.pass_way.getToday_learn_num();
                        int todayFinishLearn = courseResource.pass_way.getToday_finish_num();
                        if (todayFinishLearn == todayLearn) {//训练日达标
                            studyButton.setText(R.string.today_finish);
                        } else {
                            studyButton.setText(R.string.today_fail);
                        }

                    }
                }
            }
        } else {
            // This branch also covers the case where study is finished but no training is
            // configured.
            studyButton.setText(R.string.go_study);
        }

        // A finished course always ends with the enabled learn_more button and sets
        // isFinishedFlag, whatever text was chosen above.
        if (passWay.is_finished) {
            studyButton.setEnabled(true);
            isFinishedFlag = true;
            studyButton.setText(R.string.learn_more);
        }

        // Checked last, so a not-started course shows a disabled unstart button even if it is also
        // marked finished.
        if (passWay.valid_status.equals("notStarted")) {
            studyButton.setEnabled(false);
            studyButton.setText(R.string.unstart);
        }
    }

    /**
     * Sets the three stage badges; each stage is either finished or locked with a hint about what
     * unlocks it.
     */
    private void updateStateLabels(boolean hasPassConfig, boolean hasExamConfig) {
        final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
        if (passWay == null) return;
        //学习状态
        if (passWay.hasFinishStudy()) {
            // After study finishes, the learning badge reads finished, and the training and exam
            // badges depend on whether training is finished.
            learnStateView.setVisibility(View.VISIBLE);
            learnStateView.setText(R.string.finish);
            learnStateView.setBackgroundResource(R.drawable.bg_state_finish);
            //训练完成
            if (passWay.hasFinishTrain()) {
                trainStateView.setVisibility(View.VISIBLE);
                trainStateView.setText(R.string.finish);
                trainStateView.setBackgroundResource(R.drawable.bg_state_finish);
                // With training finished, the exam badge is hidden (INVISIBLE, so it still keeps
                // its space).
                examStateView.setVisibility(View.INVISIBLE);
            } else {
                trainStateView.setVisibility(View.INVISIBLE);
                examStateView.setVisibility(View.VISIBLE);
                examStateView.setText(!hasPassConfig ? R.string.finish_to_train : R.string.finish_to_exam);
                examStateView.setBackgroundResource(R.drawable.bg_state_lock);
            }
        } else {
            // Before study finishes, the learning badge is hidden, training shows as locked, and
            // the exam hint depends on whether training applies.
            learnStateView.setVisibility(View.INVISIBLE);
            trainStateView.setVisibility(View.VISIBLE);
            trainStateView.setText(R.string.finish_to_train);
            trainStateView.setBackgroundResource(R.drawable.bg_state_lock);
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(!hasPassConfig ? R.string.finish_to_train : R.string.finish_to_exam);
            examStateView.setBackgroundResource(R.drawable.bg_state_lock);
        }
    }

    /**
     * Shows or removes the training and exam sections and marks the visible ones with the "sticky"
     * tag.
     */
    private void updateLayoutVisibility(boolean hasPassConfig, boolean hasExamConfig) {
        trainLayout.setVisibility(hasPassConfig ? View.VISIBLE : View.GONE);
        // Hidden sections get an empty tag instead of "sticky", so only visible headers carry the
        // tag.
        trainLayout.setTag(hasPassConfig ? "sticky" : "");
        trainFrame.setVisibility(hasPassConfig ? View.VISIBLE : View.GONE);
        examLayout.setVisibility(hasExamConfig ? View.VISIBLE : View.GONE);
        examLayout.setTag(hasExamConfig ? "sticky" : "");
        examFrame.setVisibility(hasExamConfig ? View.VISIBLE : View.GONE);
        // Called after every tag change so the scroll view takes in the new tags.
        stickyScrollView.notifyStickyAttributeChanged();
    }

    /**
     * True only when a challenge is loaded and reports a pass configuration.
     */
    private boolean hasPassConfig() {
        CourseChallengeEn challengeEn = courseResource != null ? courseResource.pass_way : null;
        return challengeEn != null && challengeEn.hasPassConfig();
    }

    /**
     * True only when a challenge is loaded and reports an exam configuration.
     */
    private boolean hasExamConfig() {
        CourseChallengeEn challengeEn = courseResource != null ? courseResource.pass_way : null;
        return challengeEn != null && challengeEn.hasExamConfig();
    }

    /**
     * Schedules one reminder broadcast for this course, replacing any earlier one.
     */
    private void scheduleAlarm(int delaySecond) {
        // A zero or negative delay schedules nothing and leaves any earlier alarm in place.
        if (delaySecond <= 0) return;
        String tentant = UserPrefs.getInstance().getString("SHARE_Tenant");
        // The broadcast carries the plan id, course id, course name and the tenant stored in
        // UserPrefs.
        Intent intent = new Intent("com.jalvidor.arlm.courseji");
        intent.putExtra(PLAN_ID, courseInfo.plan.getId());
        intent.putExtra(ARG_ID, courseInfo.getCourse_id());
        intent.putExtra(ARG_NAME, courseInfo.getCourse_name());
        intent.putExtra(ARG_TENTANT, tentant);
        // The request code is the course id cast to int. With FLAG_UPDATE_CURRENT, a second call
        // for the same course reuses the same PendingIntent and updates its extras.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, (int) courseInfo.getCourse_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmmanager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any pending alarm for this course before the new time is set.
        alarmmanager.cancel(alarmIntent);
        // The trigger is wall-clock time plus the delay in milliseconds; for example, a delay of
        // 60 fires 60000 ms after now and can wake the device.
        alarmmanager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond * 1000, alarmIntent);
    }

    /**
     * Start of the load chain. The detail response calls loadChapters, which fetches chapters;
     * the chapters response calls loadChallenge, which fetches the challenge; only the challenge
     * response calls refreshViews. The certificate list and template are requested alongside.
     * Nothing runs if plan is null.
     */
    private void loadCourseData() {
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        // The loading state stays until a response sets the retry or normal state.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
        accessManager.getCourseDetail(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
        accessManager.postCert((int) courseInfo.plan.getId());
        accessManager.getCertTemp(courseInfo.plan.getId(),null);
    }

    /**
     * Second step of the chain: requests the challenge for the current courseInfo ids, whose
     * response calls refreshViews.
     */
    private void loadChallenge(CourseInfoEn en) {
        if (en == null || en.plan == null) {
            return;
        }

        // An empty resource is created only when courseResource is null, so a loaded resource is
        // kept while the challenge request is pending.
        if ((courseResource == null || courseResource.pass_way == null) && courseResource == null) {
            courseResource = new CourseTrainAndChapterEn();
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
        // The ids come from the courseInfo field, not from the argument, which is used only for
        // the null checks.
        accessManager.getCourseChallenge(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }

    /**
     * First step after the detail: requests the chapters, whose response calls loadChallenge.
     */
    private void loadChapters(CourseInfoEn en) {
        if (en == null || en.plan == null) {
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
        // The last two arguments are a fixed false and an empty string for every chapters request
        // made here.
        accessManager.getCourseChapters(en.plan.getId(), en.getSolution_id(), en.getCourse_id(), false, "");
    }

    /**
     * Handles AccessManager responses. Most start by comparing the ids in the response extras with
     * courseInfo, so results for another course are dropped.
     */
    private AccessCallback courseDataListener = new AccessCallback() {
        // Accepts the server's course detail, replaces courseInfo with it and continues the chain
        // to the chapters.
        @Override
        public void respGetCourseDetail(boolean success, ApiResponse<CourseInfoEn> result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solution_id = result.extras.getLong("solutionId", 0);
            final long course_id = result.extras.getLong("courseId", 0);
            CourseInfoEn resultEn = result.data;
            int statusCode = result.extras.getInt("statusCode", 0);

            // A response for another plan, solution or course is ignored, even if it failed.
            if (!isCurrentCourse(planId, solution_id, course_id)) {
                return;
            }

            if(success && resultEn != null) {
                hasDesInfo = true;
                courseInfo = resultEn;
                loadChapters(courseInfo);
            }else{
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                // Status 400 closes the screen right after the retry state is set; other failures
                // leave the retry state showing.
                if (statusCode == 400) {
                    CourseDetailActivity.this.finish();
                }
            }
        }

        // Stores the chapters and continues to the challenge; status 400 shows a blocking dialog
        // whose button closes the screen.
        @Override
        public void respGetCourseChapters(boolean success, ApiResponse<CourseTrainAndChapterEn> result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solution_id = result.extras.getLong("solutionId", 0);
            final long course_id = result.extras.getLong("courseId", 0);
            int statusCode = result.extras.getInt("statusCode", 0);
            if (!isCurrentCourse(planId, solution_id, course_id)) {
                return;
            }
            if (success) {
                // The whole resource is replaced; the challenge response that follows sets
                // pass_way on this new object.
                courseResource = result.data;
                    loadChallenge(courseInfo);
            } else {
                // The dialog cannot be cancelled, so its confirm button, which calls finish, is
                // the only way out of it.
                if (statusCode == 400) {
                    ConfirmDialog.showDialog(context, context.getString(R.string.honey_hint), "课程已被撤销", context.getString(R.string.confirm),new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            finish();
                        }
                    }).setCancelable(false);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        // Last step of the chain: stores pass_way, redraws, and may show the completion dialog and
        // the one-time exam prompt.
        @Override
        public void respGetCourseChallenge(boolean success, ApiResponse<CourseChallengeEn> result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solutionId = result.extras.getLong("solutionId", 0);
            final long courseId = result.extras.getLong("courseId", 0);

            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }
            if (success) {
                if(courseResource == null){
                    courseResource = new CourseTrainAndChapterEn();
                }
                // pass_way is set before refreshViews, because the layout, labels and fragments
                // all read it from courseResource.
                courseResource.pass_way = result.data;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                refreshViews(courseResource.pass_way);
                // The completion dialog appears only when the course is not a download and the
                // detail asks for a completion status update.
                if (!courseInfo.is_download && courseInfo.need_update_complete_status) {
                    // The dialog is built once and reused: reset and show run on each qualifying
                    // challenge response.
                    if (passDialog == null) {
                        passDialog = ConfirmDialog.createDialog(CourseDetailActivity.this, null, getString(R.string.congratulation_finish_not_need_learn), getString(R.string.confirm), new ConfirmDialog.ButtonListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View v) {
                                // A visible spinner means a completion request is already running,
                                // so a second tap sends nothing.
                                if (completeProgress.getVisibility() == View.VISIBLE) {
                                    return;
                                }
                                // Sends completion with the plan the course was completed in;
                                // respPutCourseComplete hides the spinner and closes the dialog.
                                if (courseInfo != null && courseInfo.plan != null && courseInfo.completed_in_plan != null) {
                                    completeProgress.setVisibility(View.VISIBLE);
                                    AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
                                    accessManager.putCourseComplete(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), courseInfo.completed_in_plan);
                                }
                            }
                        }, false, false);

                        // Back on the dialog goes to onBackPressed, which closes the screen while
                        // need_update_complete_status is true; returning false leaves the key
                        // unconsumed.
                        passDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    //执行返回
                                    onBackPressed();
                                }
                                return false;
                            }
                        });
                    }
                    passDialog.reset();
                    passDialog.show();
                }

                final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
                // The exam prompt's key and launch use the plan the course was completed in when
                // there is one, otherwise the current plan.
                long online_plan_id = courseInfo.plan.getId();
                long course_plan_id = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId() : online_plan_id;
                if (passWay != null) {
                    final UserInfo userInfo = UserInfo.getInstance(context);
                    // The prompt applies only at read state 5 and only when the challenge has a
                    // quiz.
                    if (passWay.getRead_state() == 5 && passWay.getQuiz() != null) {
                        // 提示过一次后不再弹出去考试对话框
                        int tips = UserPrefs.getInstance().getInt("userId" + userInfo.user_id + "planId" + course_plan_id + "Solution_id" + courseInfo.getSolution_id() + "courseId" + courseId, 0);
                        // Either button stores 1 under this key. For user "u1", plan 7, solution 0
                        // and course 5 the key is "userIdu1planId7Solution_id0courseId5", and once
                        // it holds 1 the prompt never shows again.
                        if (tips == 1) return;
                        // The dialog is built once; later responses only show it again when it is
                        // not already showing.
                        if (examDialog == null) {
                            examDialog = ConfirmDialog.createTwoButtonDialog(CourseDetailActivity.this, getString(R.string.dlg_title), getString(R.string.course_finish_to_exam_message_tips),
                                    getString(R.string.course_finish_to_exam_go_tips), new ConfirmDialog.ButtonListener() {
                                        @Override
                                        public void onClick(ConfirmDialog dialog, View v) {
                                            // The mark is stored before the exam opens, so the
                                            // prompt is not offered again even if the user leaves
                                            // the exam.
                                            UserPrefs.getInstance().putInt("userId" + userInfo.user_id + "planId" + course_plan_id + "Solution_id" + courseInfo.getSolution_id() + "courseId" + courseId, 1).commit();
                                            ExamDetailActivity.launch(context, String.valueOf(passWay.getQuiz().id), passWay.getQuiz().name, Long.toString(courseInfo.getSolution_id()), course_plan_id, courseInfo.plan.getName());
                                        }
                                    },
                                    getString(R.string.course_finish_to_exam_next_tips), new ConfirmDialog.ButtonListener() {
                                        @Override
                                        public void onClick(ConfirmDialog dialog, View v) {
                                            UserPrefs.getInstance().putInt("userId" + userInfo.user_id + "planId" + course_plan_id + "Solution_id" + courseInfo.getSolution_id() + "courseId" + courseId, 1).commit();
                                            examDialog.dismiss();
                                        }
                                    }, false, false);
                            examDialog.show();

                        } else if (!(examDialog.isShowing())) {
                            examDialog.show();
                        }
                    }
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPutCourseComplete(boolean success, ApiResponse<CourseCompleteEn> result) {
            // The spinner and completion dialog (when this screen made one) are cleared before
            // the id filter, so they close even when the response belongs to another course.
            completeProgress.setVisibility(View.GONE);
            if (passDialog != null) {
                passDialog.dismiss();
            }
            final long planId = result.extras.getLong("planId", 0);
            final long solutionId = result.extras.getLong("solutionId", 0);
            final long courseId = result.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }
            // A reward shows only when read state is at least 7 and pass state equals 2; any
            // success then reloads the course and the certificate template.
            if (success) {
                CourseCompleteEn completeEn = result.data;
                FLog.d("CourseDetailActivity", "chapterReadEn:" + (completeEn == null ? "completeEn null" : completeEn.toString()));
                if (completeEn != null && completeEn.read_state >= 7 && 2 == completeEn.pass_state && courseInfo != null) {
                    RewardEn rewardEn = new RewardEn();
                    rewardEn.course_id = courseInfo.getCourse_id();
                    rewardEn.courseInfo = courseInfo;
                    rewardEn.credit = completeEn.credit;
                    rewardEn.exp = completeEn.exp;
                    rewardEn.coin = completeEn.coin;
                    rewardEn.rank = completeEn.rank;
                    rewardEn.exaluate_state = completeEn.evaluation_state;
                    rewardEn.isFromShareCourse = true;
                    showRewardDialog(rewardEn);
                }
                loadCourseData();
                CourseDetailActivity.this.reqCertTemp(planId);
            }
        }

        // A successful change flips the local is_arranged flag; only when it was true beforehand
        // does the course detail reload.
        @Override
        public void respPutPutCourseArrange(boolean success, long planId, long courseId) {
            if (!isCurrentPlanCourse(planId, courseId)) {
                return;
            }
            if (success) {
                if (courseInfo.is_arranged) {
                    loadCourseData();
                }
                // The flip runs after the reload request is sent, so for a course that was
                // arranged the local flag becomes false and the reload later replaces courseInfo
                // anyway.
                courseInfo.is_arranged = !courseInfo.is_arranged;

            }
        }

        // Matches on plan and course only, then passes the outcome and the requested like state to
        // the description fragment.
        @Override
        public void respLikeCourse(boolean success, ApiResponse result) {
            final long planId = result.extras.getLong("planId", 0);
            final long courseId = result.extras.getLong("courseId", 0);
            final boolean liked = result.extras.getBoolean("like", false);
            if (!isCurrentPlanCourse(planId, courseId)) {
                return;
            }

            if (descFragment != null) {
                descFragment.onLikeResult(success, liked);
            }
        }

        // Matches the full plan, solution and course ids, then passes the outcome and the
        // requested favour state to the description fragment.
        @Override
        public void respFavorCourse(boolean success, ApiResponse result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solutionId = result.extras.getLong("solutionId", 0);
            final long courseId = result.extras.getLong("courseId", 0);
            final boolean favoured = result.extras.getBoolean("favour", false);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }

            if (descFragment != null) {
                descFragment.onFavourResult(success, favoured);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, CourseEvaluateResult result, String[] error, long courseId, String type) {
            // Only a "course" type evaluation for the displayed course id reloads the detail; the
            // outcome of the evaluation is not checked.
            if (courseInfo != null && type.equals("course") && courseInfo.getCourse_id() == courseId) {
                loadCourseData();
            }
        }

        // On success, the first local switch to pass state 2 shows the reward; the chapters and
        // certificate template reload in every successful case.
        @Override
        public void respPutCourseMemoryScheme(boolean success, ChapterReadEn resp, long planId, long courseId) {
            if (!isCurrentPlanCourse(planId, courseId)) {
                return;
            }
            if (success && resp != null) {
                final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
                // The reward shows only when the local challenge is not yet at pass state 2, and
                // that state is set before the dialog, so repeated responses do not show it again.
                if (resp.pass_state == 2 && passWay != null && passWay.getPass_state() != 2) {
                    passWay.setPass_state(2);
                    passWay.setRead_state(7);
                    // A pass that carries zero coin, exp and rank is logged but still shows the
                    // reward dialog.
                    if (resp.coin == 0
                            && resp.exp == 0
                            && resp.rank == 0 && courseInfo != null) {
                        FLog.wtf(CourseDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                    }

                    RewardEn rewardEn = new RewardEn();
                    rewardEn.coin = resp.coin;
                    rewardEn.exp = resp.exp;
                    rewardEn.rank = resp.rank;
                    rewardEn.courseInfo = courseInfo;
                    showRewardDialog(rewardEn);
                }

                // Reloading the chapters runs the rest of the chain, so the challenge and views
                // refresh after this response.
                loadChapters(courseInfo);
                //请求证书
                reqCertTemp(planId);
            }
        }

        @Override
        public void respGetCoursePractice(boolean success, ApiResponse<PracticeEn> result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solution_id = result.extras.getLong("solutionId", 0);
            final long course_id = result.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solution_id, course_id)) {
                return;
            }

            // A successful practice fetch for this course only reloads the chapters and the rest
            // of the chain.
            if (success) {
                loadChapters(courseInfo);
            }
        }

        // Same first-pass reward rule as the memory scheme response, plus a plan refresh and the
        // scene credit in the reward.
        @Override
        public void respPostCourseScene(boolean success, ApiResponse<SceneResultEn> result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solutionId = result.extras.getLong("solutionId", 0);
            final long courseId = result.extras.getLong("courseId", 0);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }

            if (success) {
                final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
                SceneResultEn resp = result.data;
                if (resp.pass_state == 2 && passWay != null && passWay.getPass_state() != 2) {
                    passWay.setPass_state(2);
                    passWay.setRead_state(7);
                    if (resp.coin == 0
                            && resp.exp == 0
                            && resp.rank == 0 && courseInfo != null) {
                        FLog.wtf(CourseDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                    }

                    RewardEn rewardEn = new RewardEn();
                    rewardEn.credit = resp.credit;
                    rewardEn.coin = resp.coin;
                    rewardEn.exp = resp.exp;
                    rewardEn.rank = resp.rank;
                    rewardEn.courseInfo = courseInfo;

                    showRewardDialog(rewardEn);

                    // The plan refreshes only on the first local pass, together with the reward.
                    ExamPlanManager examPlanManager = (ExamPlanManager) managerRegistry.getManager(5);
                    examPlanManager.refreshPlan(planId, solutionId, courseId);
                }
                loadChapters(courseInfo);
                //请求证书
                reqCertTemp(planId);
            }
        }

        // After a node is marked read, the first local pass shows the reward and refreshes the
        // plan; every success then reloads the chapters and template.
        @Override
        public void respPutChapterNodeRead(boolean success, ApiResponse<ChapterReadEn> result) {
            final long planId = result.extras.getLong("planId", 0);
            final long solution_id = result.extras.getLong("solutionId", 0);
            final long course_id = result.extras.getLong("courseId", 0);
            final long nodeId = result.extras.getLong("nodeId", 0);
            if (!isCurrentCourse(planId, solution_id, course_id)) {
                return;
            }

            if (success) {
                //刷新UI，按钮文案
                ChapterReadEn resp = result.data;
                final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
                // Same guard as the other pass handlers: the reward and plan refresh run only when
                // the local state was not already pass state 2.
                if (resp.pass_state == 2 && passWay != null && passWay.getPass_state() != 2) {
                    passWay.setPass_state(2);
                    passWay.setRead_state(7);
                    RewardEn rewardEn = new RewardEn();
                    rewardEn.credit = resp.credit;
                    rewardEn.coin = resp.coin;
                    rewardEn.exp = resp.exp;
                    rewardEn.rank = resp.rank;
                    rewardEn.courseInfo = courseInfo;
                    showRewardDialog(rewardEn);

                    ExamPlanManager examPlanManager = (ExamPlanManager) managerRegistry.getManager(5);
                    examPlanManager.refreshPlan(planId, solution_id, course_id);

                }
                loadChapters(courseInfo);
                //更新证书
                reqCertTemp(planId);
            }
        }

        // Only a successful certificate list is kept; a failure leaves the previous list in place.
        @Override
        public void respPostCert(boolean success, ApiResponse<CertificateList> result) {
            if (success) {
                certEntity = result;
            }
        }

        // Forwarded to the description fragment with no course id check.
        @Override
        public void respGetCheckLecturerIsPresence(boolean success, LecturerCheckEn result) {
            if (descFragment != null) {
                descFragment.onLecturerCheckResult(success, result);
            }
        }

        // Builds the certificate dialog from the first template received and shows it only once
        // the report has been closed.
        @Override
        public void respGetCertTemp(boolean success, ApiResponse<CertTemplate> result) {
            if (success && result != null && result.data != null) {
                CertTemplate entity = result.data;
                // Later templates do not rebuild the dialog, so its content stays that of the
                // first successful response.
                if (certDialog == null) {
                    certDialog = new CertificateDialog().buildDialog(CourseDetailActivity.this, entity.content);
                }
                // Until setReportClose(true) is called, the template only prepares the dialog;
                // showIfNotShown keeps a second show from opening it twice.
                if (reportClosed && certDialog != null) {
                    certDialog.showIfNotShown();
                }
            }
        }

    };

    /**
     * Forwards reply results to the display helper, which the activity also uses for reward
     * dialogs.
     */
    private MomentListener momentListener = new MomentListener() {

        @Override
        public void onReplyPosted(boolean success, MomentEn moment, CommentEn reply) {
            if (displayHelper != null) {
                displayHelper.onMomentReplied(success);
            }
        }
    };

    /**
     * Removes the three observers added in initViews and unregisters from EventBus before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        managerRegistry.removeObserver(courseDataListener);
        managerRegistry.removeObserver(momentListener);
        managerRegistry.removeObserver(practiceListener);
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles EventBus messages; only code 9 is acted on, and any exception is caught and printed.
     */
    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        try {
            if (msg != null) {
                switch (msg.code) {
                    // Code 9 marks face verification as passed and resumes the blocked flow: the
                    // tapped node, or the study flow when no node is stored.
                    case 9:
                        faceVerified = true;
                        if (selectedNode != null) {
                            openChapterNode(selectedNode);
                        } else {
                            startLearning();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fragment callback returning the current courseInfo, which is null only before
     * onResolveIntent.
     */
    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }

    /**
     * Face lookup listener, registered only between onResume and onPause, so a response that
     * arrives while paused is not handled here.
     */
    private  AccessCallback faceListener = new AccessCallback() {
        @Override
        public void respUserFaceGet(boolean success, ApiResponse<FaceInfo> result) {
            if (success) {
                FaceInfo mfaceInfo = result.data;
                FaceInfo.updatefaceEv(mfaceInfo);
                faceInfo = mfaceInfo;

                // faceVerifyForStudy tells the two entry points apart. The study button sets it to
                // true and continues with startLearning; a chapter-node click sets it to false and
                // continues with the stored pendingNode.
                if(faceVerifyForStudy)
                {
                    // With no app key the flow stops at a toast, and neither the study flow nor
                    // the node opens.
                    if (TextUtils.isEmpty(faceInfo.getApp_key())) {
                        ToastUtil.showToast(context, R.string.app_key_empty);
                        return;
                    }
                    if (!TextUtils.isEmpty(faceInfo.getImage_url())) {
                        faceVerified = true;
                        startLearning();
                    } else {
                        faceInfo.setType(3);
                        FaceInfo.updatefaceEv(faceInfo);
                        // Without a stored image, verification opens with the first node of the
                        // first chapter and face type 3; this assumes the chapters list and its
                        // first chapter have nodes.
                        CourseVerificationActivity.launcher(context, Long.toString(courseInfo.plan.getId()), Long.toString(courseInfo.getSolution_id()), Long.toString(courseInfo.getCourse_id()), String.valueOf(courseResource.getChapters().get(0).getChapter_nodes().get(0).getNode_id()),faceVerified,3);
                        Log.e("跳转", "");
                    }
                }else {

                    if (TextUtils.isEmpty(faceInfo.getApp_key())) {
                        ToastUtil.showToast(context, R.string.app_key_empty);
                        return;
                    }
                    if (!TextUtils.isEmpty(faceInfo.getImage_url())) {
                        faceVerified = true;
                        openChapterNode(pendingNode);
                    } else {
                        faceInfo.setType(3);
                        FaceInfo.updatefaceEv(faceInfo);
                        CourseVerificationActivity.launcher(context, Long.toString(courseInfo.plan.getId()), Long.toString(courseInfo.getSolution_id()), Long.toString(courseInfo.getCourse_id()), String.valueOf(courseResource.getChapters().get(0).getChapter_nodes().get(0).getNode_id()),faceVerified,3);
                        Log.e("跳转", "");
                    }
                }
            }
        }
    };

    /**
     * Registers the face listener each time the screen resumes; onPause removes it.
     */
    @Override
    protected void onResume() {
        managerRegistry.addObserver(faceListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        managerRegistry.removeObserver(faceListener);
        super.onPause();
    }

    /**
     * Opens the memory challenge only after study is finished; otherwise it does nothing.
     */
    public void doMemoryExercise() {
        CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
        if (passWay == null) return;

        if (passWay.hasFinishStudy()) {
            CourseMemoryDetailActivity.launch(this, courseInfo, courseResource);
        }
    }

    /**
     * Restarts the chain at the chapters request, leaving the course detail unchanged.
     */
    @Override
    public void refreshData() {
        loadChapters(courseInfo);
    }

    /**
     * These getters serve different fragment callback interfaces; the four resource getters all
     * return the same courseResource object.
     */
    @Override
    public CourseInfoEn getCourseInfo() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceData() {
        return courseResource;
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return courseResource;
    }
    @Override
    public CourseTrainAndChapterEn queryResEn() {
        return courseResource;
    }

    /**
     * Reward dialogs all go through the display helper, which onBackPressed can dismiss.
     */
    private void showRewardDialog(RewardEn rewardEn) {
        displayHelper.showReward(this, rewardEn);
    }


    /**
     * The calendar fragment exists only for a loaded pass_way, which these date getters assume.
     */
    @Override
    public List<CustomDate> getFinishCalendarData() {
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFinish_learn_date());
    }

    @Override
    public List<CustomDate> getFailCalendarData() {
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFail_learn_date());
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceEn() {
        return courseResource;
    }

    /**
     * Returns null until a certificate template response has arrived.
     */
    public CertificateDialog getCertDialog() {
        return certDialog;
    }

    /**
     * Setting true lets the next template response show the certificate dialog; it does not show
     * the dialog on its own.
     */
    public void setReportClose(boolean reportClose) {
        this.reportClosed = reportClose;
    }

    /**
     * Any returning activity, whatever its result code, reloads the chapters and the rest of the
     * chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    /**
     * Back closes an open reward dialog first, unless the course needs a completion status update,
     * in which case it leaves at once.
     */
    @Override
    public void onBackPressed() {
        // Checked first, so while the completion dialog flow applies, back never stops at a reward
        // dialog.
        if (courseInfo != null && courseInfo.need_update_complete_status) {
            super.onBackPressed();
            return;
        }
        if (displayHelper != null && displayHelper.isShowing()) {
            displayHelper.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True only when a challenge is loaded and its study part is finished.
     */
    @Override
    public boolean hasLearned() {
        final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
        return passWay != null && passWay.hasFinishStudy();
    }

    /**
     * Sets the main button for a memory challenge result; results outside 0 to 4 leave the button
     * unchanged.
     */
    @Override
    public void setMemoryBtnText(int nextTime, int result) {
        switch (result) {
            // Result 0 disables the button and shows the next challenge time; result 1 enables it
            // with the same formatted time in its text.
            case 0:
                studyButton.setText(getString(R.string.next_challenge_time) + MemoryFragment.formatTime(nextTime));
                studyButton.setBackgroundResource(R.drawable.btn_memory_fail);
                studyButton.setEnabled(false);
                break;
            case 1:
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                studyButton.setText(String.format(getString(R.string.memory_challenge_start), MemoryFragment.formatTime(nextTime)));
                break;
            // Results 2, 3 and 4 keep the button enabled and set the fail, start or success text
            // with the matching background.
            case 2:
                studyButton.setText(getString(R.string.memory_challenge_fail));
                studyButton.setBackgroundResource(R.drawable.btn_orange_big);
                studyButton.setEnabled(true);
                break;
            case 3:
                studyButton.setText(getString(R.string.start_train));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                break;
            case 4:
                studyButton.setText(getString(R.string.memory_challenge_suc));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns false so the calendar fragment treats this screen as a course calendar rather than a
     * sign-in calendar.
     */
    @Override
    public boolean isForSignIn() {
        return false;
    }

    @Override
    public void requestSigninCalendarData(int y, int m) {

    }

    /**
     * Opens a tapped chapter node, checking face recognition first and then electives that must be
     * arranged.
     */
    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn node) {
        // Stored before any check, so the code 9 event can reopen this node after verification
        // finishes elsewhere.
        selectedNode = node;
        ArrayList<CourseChapterDataEn> chapterDataEns = courseResource.getChapters();
        // The face requirement is read from the first chapter only and applies only when the user
        // has face recognition turned on.
        if(chapterDataEns.get(0).has_face_recognition && currentUser.isIs_open_face_recognition()){
            verifyFaceThenOpen(node);
        }else {
            // 需要选课的选修课先弹出选择框
            if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button && !courseInfo.is_arranged) {
                // An elective that needs arranging and is not arranged yet gets a two-choice
                // dialog before anything opens.
                final AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
                PhotoChooseDialog dialog = new PhotoChooseDialog(this) {
                    // The first choice arranges nothing; it goes to practice or memory when study
                    // is finished and training applies, and otherwise opens the node with true.
                    @Override
                    public void onTakePhotoSelected() {
                        if (courseResource != null && courseResource.pass_way != null
                                && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                            if (courseResource.pass_way.getPass_type() != 4) {
                                startPracticeOrExam();
                            } else {
                                doMemoryExercise();
                            }
                        } else if (courseResource != null) {
                            BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, node, true,faceVerified && !isFinishedFlag);
                        }
                    }

                    // The second choice sends the arrange request first, then follows the same
                    // routing, opening the node with false.
                    @Override
                    public void onAmbleSelected() {
                        accessManager.putCourseArrange(courseInfo.plan.getId(), courseInfo.getCourse_id(), true);
                        if (courseResource != null && courseResource.pass_way != null
                                && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                            if (courseResource.pass_way.getPass_type() != 4) {
                                startPracticeOrExam();
                            } else {
                                doMemoryExercise();
                            }
                        } else if (courseResource != null) {
                            BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, node, false,faceVerified && !isFinishedFlag);
                        }
                    }
                };
                dialog.show();
            } else {
                // Without the arrange step, the node opens straight away with the face flag: true
                // only after verification when the course is not finished.
                BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, node, faceVerified && !isFinishedFlag);
            }
        }
    }

    /**
     * Handles the study button and the exam section; the exam opens only after training is
     * finished and a quiz exists.
     */
    @Override
    public void onClick(View view) {
        if (view == studyButton) {
            // The same first-chapter face rule as node taps; it assumes chapters have loaded
            // before the button is pressed.
            ArrayList<CourseChapterDataEn> chapterDataEns = courseResource.getChapters();
            if(chapterDataEns.get(0).has_face_recognition && currentUser.isIs_open_face_recognition()){
                requestFaceVerify();
            }else {
                startLearning();
            }
        } else if (view == examFrame) {
            //跳转考试页面
            final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
            long online_plan_id = courseInfo.plan.getId();
            if (passWay != null) {
                if (passWay.hasFinishTrain() && passWay.getQuiz() != null) {
                    // The last argument is the completed-in plan id, or 0 when the course has no
                    // such plan.
                    ExamDetailActivity.launch(context, String.valueOf(passWay.getQuiz().id), passWay.getQuiz().name, Long.toString(courseInfo.getSolution_id()), online_plan_id, courseInfo.plan.getName(), courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId():0);
                } else {
                    ToastUtil.showToast(context, R.string.please_finish_course);
                }
            }
        }
    }
    /**
     * Marks the lookup as coming from the study button and clears selectedNode so the code 9 event
     * resumes startLearning.
     */
    private void requestFaceVerify() {
        faceVerifyForStudy=true;
        selectedNode = null;
        AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
        accessManager.getUserFace();
    }
    //拿取到刷脸字段
    private void verifyFaceThenOpen(CourseChapterNodeEn node) {
        // Marks the lookup as coming from a node and keeps the node for the face listener to open.
        faceVerifyForStudy=false;
        this.pendingNode=node;
        AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
        accessManager.getUserFace();
    }

    /**
     * Same arrange dialog and routing as onChapterNodeClicked, used once face verification has
     * passed.
     */
    private void openChapterNode(CourseChapterNodeEn node) {
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button && !courseInfo.is_arranged) {
            final AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
            PhotoChooseDialog dialog = new PhotoChooseDialog(this) {
                @Override
                public void onTakePhotoSelected() {
                    if (courseResource != null && courseResource.pass_way != null
                            && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                        if (courseResource.pass_way.getPass_type() != 4) {
                            startPracticeOrExam();
                        } else {
                            doMemoryExercise();
                        }
                    } else if (courseResource != null) {
                        BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, node, true,faceVerified && !isFinishedFlag);
                    }
                }

                @Override
                public void onAmbleSelected() {
                    accessManager.putCourseArrange(courseInfo.plan.getId(), courseInfo.getCourse_id(), true);
                    if (courseResource != null && courseResource.pass_way != null
                            && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                        if (courseResource.pass_way.getPass_type() != 4) {
                            startPracticeOrExam();
                        } else {
                            doMemoryExercise();
                        }
                    } else if (courseResource != null) {
                        BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, node, false,faceVerified && !isFinishedFlag);
                    }
                }
            };
            dialog.show();
        } else {
            // With no arrange step needed, the node opens directly with the combined face flag.
            BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, node, faceVerified && !isFinishedFlag);
        }
    }

    /**
     * Decides where studying continues: practice, memory, or the next unread node, with an arrange
     * step for electives that need one.
     */
    private void startLearning() {
        final AccessManager accessManager = (AccessManager) managerRegistry.getManager(3);
        // An elective with an arrange button splits on is_arranged; every other course goes
        // straight to routing.
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button) {
            // An arranged elective routes the same way as a non-elective, but opens the next node
            // without the boolean argument.
            if (courseInfo.is_arranged) {
                if (courseResource!= null && courseResource.pass_way != null
                        && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                    if (courseResource.pass_way.getPass_type() != 4) {
                        startPracticeOrExam();
                    } else {
                        doMemoryExercise();
                    }
                } else if (courseResource != null) {
                    // The next node is the one after the current play node, as returned by
                    // getNextReadNode.
                    CourseChapterNodeEn currentNote = courseResource.getPlayNote();
                    CourseChapterNodeEn next = courseResource.getNextReadNode(currentNote);
                    BrowserHomeActivity.launch(this, courseInfo, courseResource, next, faceVerified && !isFinishedFlag);
                }
            } else {
                // An unarranged elective gets the two-choice dialog; only the second choice sends
                // the arrange request.
                PhotoChooseDialog dialog = new PhotoChooseDialog(this) {
                    @Override
                    public void onTakePhotoSelected() {
                        if (courseResource != null && courseResource.pass_way != null
                                && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                            if (courseResource.pass_way.getPass_type() != 4) {
                                startPracticeOrExam();
                            } else {
                                doMemoryExercise();
                            }
                        } else if (courseResource != null) {
                            CourseChapterNodeEn currentNote = courseResource.getPlayNote();
                            CourseChapterNodeEn next = courseResource.getNextReadNode(currentNote);
                            BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, next, true,faceVerified && !isFinishedFlag);
                        }
                    }

                    @Override
                    public void onAmbleSelected() {
                        accessManager.putCourseArrange(courseInfo.plan.getId(), courseInfo.getCourse_id(), true);
                        if (courseResource != null && courseResource.pass_way != null
                                && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                            if (courseResource.pass_way.getPass_type() != 4) {
                                startPracticeOrExam();
                            } else {
                                doMemoryExercise();
                            }
                        } else if (courseResource != null) {
                            CourseChapterNodeEn currentNote = courseResource.getPlayNote();
                            CourseChapterNodeEn next = courseResource.getNextReadNode(currentNote);
                            BrowserHomeActivity.launch(CourseDetailActivity.this, courseInfo, courseResource, next, false,faceVerified && !isFinishedFlag);
                        }
                    }
                };
                dialog.show();
            }
        } else {
            // Practice or memory applies only when study is finished and training is configured;
            // otherwise the next unread node opens.
            if (courseResource != null && courseResource.pass_way != null
                    && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
                if (courseResource.pass_way.getPass_type() != 4) {
                    startPracticeOrExam();
                } else {
                    doMemoryExercise();
                }
            } else if (courseResource != null) {
                CourseChapterNodeEn currentNote = courseResource.getPlayNote();
                CourseChapterNodeEn next = courseResource.getNextReadNode(currentNote);
                BrowserHomeActivity.launch(this, courseInfo, courseResource, next, false, faceVerified && !isFinishedFlag);
            }
        }
    }

    /**
     * Routes by pass type: 3 opens the scene list, 2 opens practice, and any other type opens the
     * node after the first unread one.
     */
    private void startPracticeOrExam() {
        final CourseChallengeEn passWay = courseResource == null ? null : courseResource.pass_way;
        if (courseInfo == null || courseResource == null || passWay == null) {
            return;
        }
        final int passType = passWay.getPass_type();
        // Types 2 and 3 require finished study and show a toast otherwise; callers already check
        // this, so the toast covers other paths.
        if (passType == 3) {
            if (passWay.hasFinishStudy()) {
                CourseSceneListActivity.launch(this, courseResource.pass_way, courseInfo, courseResource);
            } else {
                ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
            }
        } else if (passType == 2) {
            if (passWay.hasFinishStudy()) {
                CoursePracticeActivity.launch(this, courseInfo, courseResource);
            } else {
                ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
            }
        } else {
            // getNextReadNode(null) gives a starting node, and the node after it is the one
            // opened.
            CourseChapterNodeEn currentNote = courseResource.getNextReadNode(null);
            CourseChapterNodeEn next = courseResource.getNextReadNode(currentNote);
            BrowserHomeActivity.launch(this, courseInfo, courseResource, next, faceVerified && !isFinishedFlag);
        }
    }

    /**
     * True only when plan, solution and course all match; response handlers use it to drop results
     * for other courses.
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId;
    }

    /**
     * Like isCurrentCourse but ignores the solution id, for responses whose callbacks carry only
     * plan and course ids.
     */
    private boolean isCurrentPlanCourse(long planId, long courseId) {
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId;
    }
}
