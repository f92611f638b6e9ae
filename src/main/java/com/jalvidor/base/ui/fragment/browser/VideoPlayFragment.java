/*
 * Plays a course node's video or audio inside the browser. It restores and saves the playback
 * position in user preferences, counts study time and uploads it, and overlays a watermark. On
 * view creation, loadEvent takes the node from the delegate, reads any cached break exercise,
 * decodes local media and requests the exercise from the server. Playback starts from
 * onDecodeResult, from a decoded local mp4 in loadCourse, or from onExerciseLoaded; the last is
 * skipped once videoReady or breakDecoded is set. Progress reported through VideoViewCallback
 * drives course completion at 80% and break-exercise pauses. A StudyTimer on the UI handler ticks
 * once a second while playing.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.WaterMark;
import com.jalvidor.base.common.entity.WaterMarkSwitch;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.common.util.WaterMarkUtil;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.ExamPlanManager;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.cache.DoneCourseCache;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewCallback;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.player.IRenderView;
import com.jalvidor.lib.ui.widget.player.IjkVideoView;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate>
        implements VideoViewControlBarView.IVideoControlBarCallback, VideoViewCallback {
    private ElnVideoView videoView = null;
    private VideoViewControlBarView controlBar = null;
    /**
     * progress and duration are the last values reported by onProgressTime. progress is also
     * restored from preferences in playVideo, and it is the value pauseCourse and onStop save.
     */
    private int progress = 0, duration = 0;
    /**
     * maxLength comes from onUpdateMaxLength and is treated as milliseconds by secondsOf.
     * watchPosition is the stored furthest position handed to the control bar.
     */
    private int watchPosition = 0, maxLength;//记录播放的最大位置
    /**
     * videoReady is set by a successful decode result and breakDecoded when loadCourse has already
     * started a decoded mp4; either one stops onExerciseLoaded from starting playback again.
     */
    private boolean videoReady = false;
	private boolean breakDecoded = false;
    private BreakExercise breakExercise;
	private BrowserEvent browserEvent = null;
	/**
	 * Set by notifyCourseFinish to the pass result. While it is true, onStop and the next
	 * loadEvent write progress through saveLocalProgress instead of the raw position;
	 * courseFinished makes onProgressTime report completion only once per node.
	 */
	private boolean courseFinishPending=false;
    private boolean courseFinished = false;
// 水印
    private String accountCode;
    private TextView waterMarkText;
    private WaterMarkView waterMarkView;
    /**
     * True only for non-audio nodes whose server switch is on; updateWaterMark hides the overlay
     * when it is false.
     */
    private boolean waterMarkEnabled;

	private int startPosition; //每次开始计时的时间
	/**
	 * Advanced by one on every StudyTimer tick, and replaced by already_read_time when the
	 * exercise loads.
	 */
	private int playPosition;  //当前播放的时间
	private boolean checkRequired;     //真题考核是否开启 作用是开始播放的时候判断盖时间是否是允许播放 ,如果是非允许播放状，那么课程不走
	private String nodeId;  //课程的id 用于记录每个课程的播放时间
	private boolean progressDraggable=true; //用于标记进度条是否允许拖动

	/**
	 * Registered in registerListener and removed in onDestroy. The switch response decides whether
	 * a watermark may show; only when it is enabled is the VIDEO-type style requested, and that
	 * response lays the watermark out.
	 */
	private AccessCallback waterMarkListener = new AccessCallback() {
		@Override
		public void respGetWaterMark(boolean isSuccess, ApiResponse<WaterMarkSwitch> resp) {
			super.respGetWaterMark(isSuccess, resp);
			if(isSuccess){
				WaterMarkSwitch waterMarkSwitch = resp.data;
				if(waterMarkSwitch==null)return;
				// Audio nodes never get a watermark, whatever the server switch says.
				waterMarkEnabled = !mDelegate.queryData().isAudio &&  waterMarkSwitch.waterMarkSwitch;
				if(waterMarkEnabled){
					showWaterMark();
				}else {
					waterMarkView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void respGetWaterMarkByType(boolean isSuccess, ApiResponse<WaterMark> resp) {
			if(isSuccess){
				WaterMark waterMark = resp.data;
				// Watermark responses of any other type are ignored.
				if (waterMark != null && WaterMark.Type.VIDEO.getValue().equals(waterMark.waterMarkType)) {
					updateWaterMark(waterMark);
				}
			}
		}
	};

	/**
	 * Needs both the local enable flag and the style's first switch, otherwise the overlay is
	 * hidden. The full style tiles the text over row by column cells with zero offset. Any other
	 * style uses a fixed 9 by 9 grid at the x and y offsets WaterMarkUtil derives from the
	 * position value. Opacity is scaled by 255 and the slope is negated before drawing.
	 */
	private void updateWaterMark(WaterMark waterMark){
		if(waterMarkEnabled && waterMark.firstSwitchStatus){
			String text = WaterMarkUtil.getWaterMarkText(getActivity(), waterMark.contentType);
			int textSize = WaterMarkUtil.getTextSize(waterMark.fontSize);
			// fullScreen also decides, in onInfoSize and adjustWaterMark, whether the overlay is
			// resized to the video surface; the full style keeps its own size.
			fullScreen = WaterMark.StyleMode.FULL.getValue().equals(waterMark.styleModeType);
			if (fullScreen) {
				waterMarkView.setWaterMark(text, waterMark.row, waterMark.column, waterMark.opacity * 255, textSize, -waterMark.slop, 0, 0);
			} else {
				int text_x = WaterMarkUtil.getPositionX(waterMark.position);
				int text_y = WaterMarkUtil.getPositionY(waterMark.position);
				waterMarkView.setWaterMark(text, 9, 9, waterMark.opacity * 255, textSize, -waterMark.slop, text_x, text_y);
			}
			waterMarkView.setVisibility(View.VISIBLE);
		}else {
			waterMarkView.setVisibility(View.GONE);
		}
	}

	private boolean isPreview=false;  //为 true 时不上传学习时间
	private int stayTime=0;          //每次停留观看时间
	private StudyTimer studyTimer = new StudyTimer();
	/**
	 * Holds position values read from preferences in startStudyTimer; when checkRequired is set
	 * and playPosition equals one of them, the timer is not restarted.
	 */
	List<String>checkTimes=new ArrayList<>();
	/**
	 * The flag is stored under the key "isRecordTime" although it holds isPreview; onCreate reads
	 * the same key back and defaults to false when there are no arguments.
	 */
	public static VideoPlayFragment newInstance(boolean isPreview){
		VideoPlayFragment fragment=new VideoPlayFragment();
		Bundle argument=new Bundle();
		argument.putBoolean("isRecordTime",isPreview);
		fragment.setArguments(argument);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argument=getArguments();
		if(argument!=null){
			isPreview=argument.getBoolean("isRecordTime",false);
		}
	}

	@Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The control bar is built once and reused when the view is recreated, so its callback is
        // registered only once.
        if (controlBar == null) {
            controlBar = new VideoViewControlBarView(mActivity);
            controlBar.setIVideoControlBarCallback(this);
        }
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The listener is registered before initViews, so the watermark request made there has
         // its receiver in place. initViews must run before loadEvent, because playback uses the
         // views it finds.
         View view = super.onCreateView(inflater, container, savedInstanceState);
         registerListener();
        initViews(view);
        loadEvent();
        return view;
    }

    private void registerListener(){
        appRuntime.addObserver(waterMarkListener);
    }

    /**
     * Prepares state for the node the delegate currently holds; it runs on view creation and from
     * refreshView. A pending finish from the previous node is first written with
     * saveLocalProgress, which must happen before browserEvent is replaced below.
     */
    private void loadEvent(){
        BrowserEvent event;
        breakExercise = null;
		if(courseFinishPending){
	        if (browserEvent!=null){
	        	saveLocalProgress(browserEvent);
	        }
		}
		// Reset per node, so a finish, a decode or a break exercise from the previous node cannot
		// carry over.
		courseFinishPending=false;
        courseFinished = false;
		videoReady = false;
		breakDecoded = false;
        event = mDelegate.queryData();
        browserEvent = event;
		// playPosition and startPosition both begin at the node's readTime, and stayTime is
		// zeroed, so saveWatchTime only counts time from this point on.
		playPosition=event.readTime;
		startPosition=event.readTime; //每次记录学习时间的起始时间
		checkRequired=event.needCheck;
		nodeId=event.nodeId;
		mDelegate.onProgress(playPosition);
		stayTime=0;
        if (event != null) {
            setTitle(event.title);
            loadCourseData();
        }
    }

    private void loadCourseData(){
        BrowserEvent event = mDelegate.queryData();
        if (event != null){
            loadCourse(event.courseId, event.planId, event.solutionId, event.nodeId, event.coursewareType);
        }
    }

    /**
     * Points the current event at the exercise's node_url and marks it urlType 1, so playVideo
     * streams that URL.
     */
    private void applyBreakExercise() {
        BrowserEvent event = mDelegate.queryData();
        if (event != null && breakExercise != null){
            event.url = breakExercise.node_url;
            event.urlType = 1;
        }
    }

    /**
     * Only urlType 2 is decoded. An mp4 is decoded by NDVDecode and true is returned, so
     * loadCourse starts playback at once. An mp3 is handed to ExamPlanManager and false is
     * returned, as is any other extension or url type.
     */
    private boolean decodeMedia() {
        BrowserEvent event = mDelegate.queryData();
        if (event != null && 2 == event.urlType) {
            if (event.url.endsWith(".mp4")) {
                NDVDecode.decode(event.url);
				return true;
            } else if (event.url.endsWith(".mp3")) {
                ExamPlanManager examPlanManager = (ExamPlanManager) appRuntime.getManager(5);
                examPlanManager.decodeAudio(new File(event.url));
            }
        }
		return false;
    }

    /**
     * On first use a usage mask is shown instead of starting playback, and the first-use flag is
     * cleared; later calls start playback and the study timer at once. The saved position and
     * furthest position are read by the node's keys, and a stored position above zero is sought
     * to. Dragging is allowed only when the node is finished or the event enables it, and the same
     * rule goes to the control bar.
     */
    private void playVideo() {
        BrowserEvent event = mDelegate.queryData();
        if (event != null){
            videoView.setVideoURI(event.url);
            if(isFirstUse()){
                mDelegate.showMaskLayerView(R.drawable.video_usage_landscape,R.drawable.video_usage_portrait);
                setFirstUseFalse();
            }else {
                videoView.start();
				startStudyTimer();
            }
            progress = loadTime(timeKey(event.courseId, event.planId, event.solutionId, event.nodeId));
            //播放的历史最大位置
            watchPosition = loadTime(watchTimeKey(event.courseId, event.planId, event.solutionId, event.nodeId));
            if (progress > 0){
                videoView.seekTo(progress);
            }
            videoView.setAudioState(event.isAudio);
            progressDraggable = event.finished || event.dragEnabled;
            videoView.setProgressDrag(progressDraggable);
            if(controlBar!=null) {
                controlBar.setProgressDrag(progressDraggable);
                controlBar.setProgress(progress);
                controlBar.setHasWatchPosition(watchPosition);
            }
        }
    }

    /*
     * 媒体解码结果处理
     */
    public void onDecodeResult(ApiResponse<File> event) {
        // Flags 1 and 2 mark the media ready and start playback, flag 3 only logs the failing
        // file, and flag 0 shows the missing-file toast; other flags are ignored.
        if (event != null) {
            if (2 == event.flag || 1 == event.flag) {
                videoReady = true;
                playVideo();
            } else if (3 == event.flag) {
                if (event.data != null) {
                    FLog.d("VideoPlayFragment", "decode fail：" + event.data.getAbsolutePath());
                }
			} else if (0 == event.flag) {
				ToastUtil.showToast(mActivity, R.string.file_not_exist);
			}
        }
    }

    /*
     * 媒体加密结果处理
     */
    public void onEncodeResult(ApiResponse<File> event) {
        // Encoding results only give feedback: flag 0 shows the missing-file toast, and any other
        // flag that has a file is logged.
        if (event != null) {
            if (0 == event.flag) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            } else if (event.data != null) {
                FLog.d("VideoPlayFragment", event.data.getAbsolutePath() + " encode result：" + event.flag);
            }
        }
    }

    /**
     * init view
     */
    private void initViews(View view) {
        videoView = view.findViewById(R.id.videoView);
        videoView.setVideoViewCallback(this);

        // The control bar starts in the current orientation; onConfigurationChanged keeps it in
        // step afterwards.
        controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);

		//水印处理
        waterMarkText = view.findViewById(R.id.tv_water_mark);
        waterMarkView = view.findViewById(R.id.water_mark);
        // Audio nodes hide the overlay at once; for video it stays visible until the switch
        // response decides.
        waterMarkView.setVisibility(mDelegate.queryData().isAudio ? View.GONE : View.VISIBLE);
        accountCode = UserInfo.getInstance(getActivity()).account_code;
        waterMarkText.setText(accountCode);
        startWaterMark();

    }

    private void startWaterMark(){
        ((AccessManager) appRuntime.getManager(3)).getWaterMark();
    }

    private void showWaterMark(){
        ((AccessManager) appRuntime.getManager(3)).getWaterMarkByType(WaterMark.Type.VIDEO.getValue());
    }

    /**
     * Cached exercises are read first, so breakExercise may already be set before the request goes
     * out. A decoded local mp4 starts playing here and sets breakDecoded. Either way the exercise
     * is requested with the ids parsed as longs, so a non-numeric id throws NumberFormatException.
     */
    private void loadCourse(String courseId, String planId, String solutionId, String nodeId, int coursewareType) {
        BrowserEvent event = mDelegate.queryData();
        loadBreakExercise(courseId, planId, solutionId, nodeId, coursewareType);
        if (event != null) {
            boolean unencoded = decodeMedia();
			if(unencoded){
				breakDecoded = true;
				playVideo();
				((AccessManager) appRuntime.getManager(3)).getCourseExercise(Long.valueOf(courseId),
						Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(nodeId));
			}else {
				((AccessManager) appRuntime.getManager(3)).getCourseExercise(Long.valueOf(courseId),
						Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(nodeId));
			}
        }
    }

	/**
	 * get cached break exercise from local
	 * @param courseId
	 * @param planId
	 * @param solutionId
	 * @param nodeId
	 */
    private void loadBreakExercise(String courseId, String planId, String solutionId, String nodeId, int coursewareType) {
		// Only a fully downloaded course is consulted. The cached JSON is an array of practice
		// pages, so it is wrapped as practice_pages in an object before Gson parses it into a
		// BreakExercise, whose play flag is then cleared. A JSONException is printed and leaves
		// breakExercise null, as loadEvent set it.
		DoneCourseCache doneCourseCache = null;
		JSONObject jsonObject = null;
		DownloadTask downloadTask = DownloadManager.getInstance().getTask(courseId, planId, solutionId);
		if (downloadTask != null && downloadTask.getInfo().downloadState == DownloadState.FINISHED) {
			doneCourseCache = DownloadManager.getInstance().getCacheDao().queryDoneCourse(courseId, planId, solutionId, nodeId, UserInfo.getInstance(mActivity).user_id, coursewareType);
			if (doneCourseCache != null && !TextUtils.isEmpty(doneCourseCache.jsonString)) {
				String JSONString = "";
				jsonObject = new JSONObject();
				try {
					jsonObject.put("practice_pages", new JSONArray(doneCourseCache.jsonString));
					JSONString = jsonObject.toString();
					breakExercise = GsonUtil.fromJson(JSONString, BreakExercise.class);
					FLog.d("VideoPlayFragment", "break exercise:" + JSONString);
					breakExercise.setIsPlayExercise(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * disable controls if not break
	 * @param enable
	 */
	private void setControlsEnabled(boolean enable){
		// When disabled, dragging is off; when enabled, dragging is restored only if
		// progressDraggable allows it.
		controlBar.setPlayClickEnable(enable);
		controlBar.setProgressDrag(progressDraggable && enable);
	}

    public void onExerciseLoaded(boolean isSuccess, ApiResponse<BreakExercise> resp) {
        BrowserEvent event = mDelegate.queryData();
        // The node id travels in the response extras, and a reply for any other node is dropped; a
        // missing extra reads as 0.
        long reqId = resp.extras.getLong("nodeId", 0);
		BreakExercise exercise = resp.data;
        if(event!=null&&Long.valueOf(event.nodeId)!=reqId){
            return;
        }
        if (isSuccess) {
            if (mActivity.isFinishing() || mActivity.isDestroyed()){
                return;
            }
            if (exercise != null && event != null) {
				try {
					breakExercise = exercise;
					breakExercise.setIsPlayExercise(false);
					// A local file keeps its path, which onStop encodes again.
					if (2 != event.urlType) {
						event.url = breakExercise.node_url;
					}
					// The server's already_read_time replaces the readTime from loadEvent as the
					// base for study timing.
					playPosition=exercise.already_read_time;
					startPosition=exercise.already_read_time;
					mDelegate.onProgress(playPosition);
					// Playback starts here only when neither a decode result nor loadCourse has
					// started it, and applyBreakExercise first switches the event to the exercise
					// URL.
					if (!videoReady && !breakDecoded) {
						applyBreakExercise();
						playVideo();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
            }
        } else {
            if (mActivity.isFinishing() || mActivity.isDestroyed()){
                return;
            }
            Toast.makeText(mActivity, getString(R.string.get_exercise_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // During first use the mask from playVideo is still waiting, so neither playback nor the
        // timer is resumed.
        if(!isFirstUse()){
            videoView.resume();
			startStudyTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Local urlType 2 files are encoded again here, mp4 through NDVDecode and mp3 through
        // ExamPlanManager. Without a pending finish, the raw position and the control bar's
        // furthest position are saved; with one, saveLocalProgress may reset both.
        BrowserEvent event = mDelegate.queryData();
        if (controlBar != null){
            if (event != null) {
                if (!TextUtils.isEmpty(event.url) && event.urlType == 2) {
                    if (event.url.endsWith(".mp4")) {
                        NDVDecode.encode(event.url);
                    } else if (event.url.endsWith(".mp3")) {
                        ExamPlanManager examPlanManager = (ExamPlanManager) appRuntime.getManager(5);
                        examPlanManager.encodeAudio(new File(event.url));
                    }
                }
				if(!courseFinishPending){
					saveTime(timeKey(event.courseId, event.planId, event.solutionId, event.nodeId), progress);
					//播放的历史最大位置
					saveTime(watchTimeKey(event.courseId, event.planId, event.solutionId, event.nodeId), controlBar.getHasWatchPosition());
				}else{
					saveLocalProgress(event);
				}
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.release();
        appRuntime.removeObserver(waterMarkListener);
    }

    @Override
    public void notifyCourseFinish(boolean isPass) {
        // A pass defers the progress save to saveLocalProgress and clears courseFinished. Dragging
        // then follows the event's finished flag, not progressDraggable.
        courseFinishPending = isPass;
        courseFinished = false;
        BrowserEvent event = mDelegate.queryData();
		if(event!=null&&controlBar!=null){
	        controlBar.setProgressDrag(event.finished);
		}
    }

    @Override
    public void resumeCourse() {
        videoView.start();
        startStudyTimer();
    }

    @Override
    public void refreshView() {
    	// saveWatchTime must run before loadEvent, because it reads browserEvent, stayTime and the
    	// positions of the node being left, which loadEvent overwrites.
    	saveWatchTime();
        videoView.reset();
        loadEvent();
        startWaterMark();
    }

    @Override
    public void pauseCourse() {
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            // Only the position is saved here; the furthest position is written in onStop.
            saveTime(timeKey(event.courseId, event.planId, event.solutionId, event.nodeId), progress);
        }
        if (videoView != null) {
            videoView.pause();
			if (null != studyTimer) {
				ThreadPool.getUIHandler().removeCallbacks(studyTimer);
				FLog.d("VideoPlayFragment", "stopStudyTimer");
			}
        }
    }

    @Override
    public boolean hasRead() {
        BrowserEvent event = mDelegate.queryData();
        // A finished event counts as read; otherwise the 80% rule of isReadEnough applies, which
        // is false while the duration is unknown.
        return (event != null && event.finished) || isReadEnough();
    }

    /**
     * Whether need check if have read the course
     * Don't check when unable to get duration(such as invalid videos)
     */
    @Override
    public boolean needCheckRead() {
        return duration > 0;
    }

    @Override
    public int getUrlType(){
        return mDelegate.queryData().urlType;
    }

    @Override
    public void onError(String nodeId, int what, int extra) {
		// Play and drag stay disabled until onRetryClick, and study time stops counting.
		setControlsEnabled(false);
		stopStudyTimer();
    }

    @Override
    public void onCompletion(String nodeId) {
        finishCourse();
    }

    @Override
    public void onProgressTime(String nodeId, int progress, int duration) {
        // Repeated reports of the same position are skipped, so the completion and break checks
        // run once per distinct position.
        if (progress == this.progress){
            return;
        }
        this.progress = progress;
        this.duration = duration;
        BrowserEvent event = mDelegate.queryData();
        // courseFinished is set by finishCourse and cleared only by loadEvent or
        // notifyCourseFinish, so this branch reports once per node.
        if (isReadEnough() && event != null && !event.finished && !courseFinished) {
            FLog.d("VideoPlayFragment", "course finish current time:" + progress);
            finishCourse();
        }
		isReadTimeReached();
        // Breaks are matched against the player's progress, not playPosition.
        checkBreakExercise(progress);
    }

    private void finishCourse(){
        courseFinished = true;
        // isPreview true means the delegate is told not to record.
        mDelegate.onCourseFinished(!isPreview);
    }

    @Override
    public void onTapUp() {
		mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void onRetryClick() {
		BrowserEvent event = mDelegate.queryData();
		// The node is reloaded only when no exercise was obtained; controls are re-enabled in
		// either case.
		if(breakExercise==null&&event!=null){
			loadCourse(event.courseId, event.planId, event.solutionId, event.nodeId, event.coursewareType);
		}
		setControlsEnabled(true);
    }

    @Override
    public void onStartTrack() {
        videoView.startTrack();
		mDelegate.onFullScreen(false, false);
    }

    @Override
    public void onProgressTrack(int progress) {
        // While dragging, the time label follows the thumb and the player is given the target
        // position.
        controlBar.setCurrentTime(DateUtil2.formatDuration(progress));
        videoView.trackTo(progress);
    }

    @Override
    public void onStopTrack(int progress) {
        videoView.stopTrack(progress);
        mDelegate.onFullScreen(false, true);
    }

    @Override
    public void onPlayBtnClick() {
		videoView.togglePlay();
	}

	@Override
    public void onScreenChangeClick() {
        FLog.d("VideoPlayFragment", "screen change click,orientation:" + mActivity.getResources().getConfiguration().orientation);
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onUpdateHasWatchPosition(int position) {
        if(videoView!=null) videoView.setHasWatchPosition(position);
    }

	@Override
	public void onUpdatePlayProgress(int position) {
        controlBar.setCurrentTime(DateUtil2.formatDuration(position));
        controlBar.setProgress(position);
	}

	@Override
	public void onUpdateMaxLength(long maxLength) {
		// Narrowed to int; saveWatchTime and isReadTimeReached use it through secondsOf.
		this.maxLength = (int) maxLength;
        controlBar.setTotalTime(DateUtil2.formatDuration(maxLength));
        controlBar.setProgressMax(maxLength);
	}

	private boolean fullScreen;
	@Override
	public void onInfoSize(int width, int height) {
		// The listener removes itself on its first layout pass, so the resize runs once per size
		// report; before Jelly Bean only removeGlobalOnLayoutListener exists. Unless the full
		// style is active, the watermark takes the render view's measured size, covering the
		// picture rather than the whole player.
		videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

					videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				if (!fullScreen) {
					IjkVideoView ijkVideoView = videoView.findViewById(R.id.video_view);
					IRenderView renderView = ijkVideoView.getRenderView();

					if (renderView != null) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
						lp.height = renderView.getView().getMeasuredHeight();
						lp.width = renderView.getView().getMeasuredWidth();
						waterMarkView.getParent().requestLayout();
					}
				}

			}
		});
	}

    @Override
    public void onUpdateBuffering(int progress) {
        controlBar.setSecondaryProgress(progress);
    }

    @Override
    public void onUpdatePlayState(ElnVideoView.PlayState state) {
        controlBar.setPlayBtnState(state);
    }

    @Override
    public void onReload() {
        loadCourseData();
    }

    private boolean isReadEnough(){
        // The integer percentage must exceed 80. With duration 100000, progress 81000 gives 81 and
        // counts, while 80000 gives 80 and does not. A zero duration gives false and avoids
        // division by zero.
        return duration > 0 && progress * 100 / duration > 80;
    }

    private boolean isReadTimeReached(){
         // Compares the seconds counter with the length in whole seconds: maxLength 125400 gives
         // 125, so this is true from playPosition 126.
         return  playPosition>secondsOf(maxLength);
    }

    private void checkBreakExercise(int position){
        // No break is checked while an exercise is showing, and a null exercise maps to an empty
        // string. A non-empty JSON from isBreakTime means a break at this position. The play flag
        // is set first so later reports don't fire the same break; then the player goes full
        // screen and a TYPE_BREAK_EXERCISE event carrying that JSON goes to the delegate.
        if(breakExercise!=null&&breakExercise.getIsPlayExercise()){
            return;
        }
        String jsonStr = breakExercise==null?"":breakExercise.isBreakTime(position);
        if(!TextUtils.isEmpty(jsonStr)){
            breakExercise.setIsPlayExercise(true);
            FLog.d("VideoPlayFragment","get break exercise time:"+position+" exercise:"+jsonStr);
            mDelegate.onFullScreen(true, true);
            BrowserEvent event=mDelegate.queryData();
            if(event!=null){
				BrowserEvent breakEvent = new BrowserEvent(BrowserEvent.TYPE_BREAK_EXERCISE, event.nodeId, event.title, jsonStr, event.solutionId);
				mDelegate.onBreakExcise(breakEvent);
			}
        }
    }

    public static void saveTime(String key, int time){
        FLog.d("VideoPlayFragment","save time key:"+key+" value:"+time);
        UserPrefs.getInstance().putInt(key,time).commit();
    }

    public static int loadTime(String key){
        // A missing key yields 0, which playVideo treats as starting from the beginning.
        int progress = UserPrefs.getInstance().getInt(key, 0);
        FLog.d("VideoPlayFragment","load time key:"+key+" time:"+progress);
        return progress;
    }

    public static String timeKey(String courseId, String planId, String solutionId, String nodeId){
        // Keys start with the stored "nameAndtenant" value; with prefix P and ids 1, 2, 3 and 4
        // this gives "P|1|2|3|4".
        return UserPrefs.getInstance().getString("nameAndtenant") + "|" + courseId + "|" + planId + "|" + solutionId + "|" + nodeId;
    }

    //播放的历史最大位置
    public static String watchTimeKey(String courseId, String planId, String solutionId, String nodeId){
        // The same key with "watchTime" appended directly, as in "P|1|2|3|4watchTime".
        return UserPrefs.getInstance().getString("nameAndtenant") + "|" + courseId + "|" + planId + "|" + solutionId + "|" + nodeId + "watchTime";
    }

    private void saveLocalProgress(BrowserEvent event){
		// Past 80% the position is saved as 0, so the next play starts from the beginning. With
		// duration 100000, progress 90000 stores 0 and 50000 stores 50000. The furthest position
		// is reset to 0 in every case.
		int saveProgress = progress > duration * 0.8 ? 0 : progress;
		saveTime(timeKey(event.courseId, event.planId, event.solutionId, event.nodeId), saveProgress);
		saveTime(watchTimeKey(event.courseId, event.planId, event.solutionId, event.nodeId), 0);
	}

	@Override
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
		// The watermark is resized only after the next layout in the new orientation, through a
		// one-shot listener.
		controlBar.setOrientation(config.orientation);
		videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				adjustWaterMark(config.orientation);
			}
		});
	}

	/**
	 * StudyTimer calls this after each tick, so the check repeats every second, and any queued
	 * tick is removed first so only one is pending. The check-time list is read under a key built
	 * from the user id and the node's ids. If checkRequired is on and playPosition equals a stored
	 * value, the timer stays stopped until something starts it again.
	 */
	private void startStudyTimer() {
		stopStudyTimer();
		UserInfo userInfo = UserInfo.getInstance(getActivity());
		checkTimes = UserPrefs.getInstance().getStringList(userInfo.user_id + "_courseId_" + courseId + "_planId_" + planId + "_solution_id_" + solutionId + "_nodeId" + nodeId + "checkTimes");
		boolean checkTime = false;
		if (null != checkTimes && checkTimes.size() > 0 && !TextUtils.isEmpty(checkTimes.get(0))) {
			for (String time : checkTimes) {
				if (playPosition == Integer.valueOf(time)) {
					checkTime = true;
				}
			}
		}
		// 如果一样就直接不学了,因为时间已经在考试时间啦
		if (checkTime && checkRequired) {
			stopStudyTimer();
		} else {
			ThreadPool.getUIHandler().postDelayed(studyTimer, 1000);
		}
	}

	private void stopStudyTimer() {
		ThreadPool.getUIHandler().removeCallbacks(studyTimer);
	}

	@Override
	public boolean onBackPressed() {
		FLog.d("VideoPlayFragment", "onBackPressed");
		// An open break exercise is closed and the back press consumed. Its play flag is cleared
		// one second later, after which checkBreakExercise may fire again. Otherwise the press
		// goes to the video view and is not consumed.
		BrowserEvent event = mDelegate.queryBreakData();
		if (event != null){
			mDelegate.onShutDownBreak(event);
			ThreadPool.getUIHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					breakExercise.setIsPlayExercise(false);
				}
			},1000);
			return true;
		}
		videoView.onBackPressed();
		return false;
	}

	private void adjustWaterMark(int orientation){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waterMarkText.getLayoutParams();
		IjkVideoView view = videoView.findViewById(R.id.video_view);
		FLog.d("VideoPlayFragment", "orientation:" + orientation);
		FLog.d("VideoPlayFragment","VideoView height: "+videoView.getMeasuredHeight()+" width: "+videoView.getMeasuredWidth());
		FLog.d("VideoPlayFragment","Video height: "+view.getMeasuredHeight()+" width: "+view.getMeasuredWidth());

		// The resize runs 200 ms after the layout pass; unless the full style is active, the
		// overlay takes the measured size of the inner IjkVideoView.
		waterMarkView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!fullScreen) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
					lp.height = view.getMeasuredHeight();
					lp.width = view.getMeasuredWidth();
					waterMarkView.getParent().requestLayout();
				}
			}
		}, 200);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is stopped before saveWatchTime, so stayTime no longer changes while it is
		// read.
		stopStudyTimer();
		saveWatchTime();
	}

	private void saveWatchTime() {
		// maxWatchTime is 80% of the length in seconds: maxLength 300000 gives 300 and then 240.
		// Nothing is sent when no time was counted, when playPosition is below stayTime, or when
		// the start was exactly at that cap. Nothing is sent either for a missing id or in preview
		// mode. The uploaded position is capped at maxWatchTime, so 260 becomes 240.
		int maxWatchTime = (int) (secondsOf(maxLength) * 0.8f);
		if (stayTime <= 0 || playPosition < stayTime || startPosition == maxWatchTime) {
			return;
		}
		BrowserEvent info = browserEvent;
		String courseId = info.courseId;
		String planId = info.planId;
		String solutionId = info.solutionId;
		String nodeId = info.nodeId;
		if (null == courseId || null == planId || null == solutionId || null == nodeId) {
			return;
		}
		AccessManager manager = (AccessManager) appRuntime.getManager(3);
		// When isPreview is true, study time is never uploaded.
		if(isPreview){ //isPreview 为 true 时不上传学习时间
			return;
		}
		manager.uploadStudyTime(
				Long.valueOf(courseId),
				Long.valueOf(planId),
				Long.valueOf(solutionId),
				Long.valueOf(nodeId),
				Math.min(playPosition, maxWatchTime),
				stayTime,
				maxWatchTime);
	}

	@Override
	protected String getFirstUseKey() {
		return "is_first_look_video_v1";
	}

	private int secondsOf(int milliseconds) {
		// The hour, minute and second parts add back up to the whole seconds, so this equals
		// milliseconds divided by 1000: 3725999 gives 3725, which is 3600 + 120 + 5.
		int seconds = milliseconds / 1000;
		return seconds / 3600 * 3600 + seconds % 3600 / 60 * 60 + seconds % 60;
	}

	private class StudyTimer implements Runnable {
		@Override
		public void run() {
			// Each run adds one second to both counters and reports playPosition to the delegate.
			// It then reschedules through startStudyTimer, which may refuse at a check time.
			stayTime++;
			playPosition++;
			FLog.d("VideoPlayFragment", "经过时间==" + playPosition + "==stayTime==" + stayTime);
			mDelegate.onProgress(playPosition);
			startStudyTimer();
		}
	}
}
