/*
 * Runs a camera face check for a course. A tap starts a three-tick countdown, then a photo is
 * taken, saved and compared by FaceApi against the face token from the launch intent.
 * handleRecognitionResult parses the reply and uploads the photo through CommunityManager when it
 * passes, and also on failure in history mode; the upload reply arrives in uploadListener. Outside
 * history mode that image is then attached to the user's face record through AccessManager, and
 * faceInfoListener registers the token and finishes the screen. In history mode each outcome
 * increments a per-user, per-course counter in UserPrefs, and the exit dialog sends those counters
 * to the server.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.camera.cameralibary.CameraManager;
import com.jalvidor.base.camera.cameralibary.ImageSaver;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.FaceImageRequest;
import com.jalvidor.base.common.entity.FaceRecognitionResult;
import com.jalvidor.base.common.entity.FaceInfo;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.TwoButtonDialog;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.face.FaceApi;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.CommunityManager;
import com.jalvidor.base.manager.MomentListener;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Two listeners are registered with managerRegistry for different spans: uploadListener from
 * onCreate to onDestroy, and faceInfoListener from onResume to onPause.
 */
public class CourseValidationActivity extends TitlebarActivity implements View.OnClickListener {
    private SimpleDraweeView avatarView;     // 用于显示用户头像
    private TextView nameView, countdownView, retryText, tipView;                     // 用户名和倒计时显示
    private TextView takePhotoButton;                                      // 拍照按钮
    private CameraView cameraView, cameraViewSmall;                        // 相机预览
    /**
     * faceToken comes from the "face_token" extra and is sent to compareFace, addUserFace and
     * registerFace. examId, planId and solutionId form part of every UserPrefs counter key.
     */
    private String faceToken, solutionId, examId;
    /**
     * Set by handleRecognitionResult just before the photo upload, and read later in
     * uploadListener to choose success or failure bookkeeping, so it links two asynchronous
     * callbacks.
     */
    boolean recognitionPassed = false;                                     //识别结果是否通过
    /**
     * Filled from the "type" extra of the two-argument launcher; it defaults to 0 when the extra
     * is absent.
     */
    private int verifyType;
    /**
     * While true, onKeyDown returns false for every key before any back-key handling; the
     * countdown and the failure paths clear it.
     */
    private boolean isRecognizing = false;
    /**
     * Set in onDestroy and cleared in onResume. It is checked before a picture is taken, before
     * the fail dialog is shown and in onBackPressed.
     */
    private boolean isDestroyed = false;                     //界面是否销毁
    /**
     * Selects the mode. In history mode every attempt is counted and exit needs confirmation;
     * otherwise a pass attaches the image to the face record.
     */
    private boolean isHistory;
    private String planId, nodeId;
    /**
     * Supplies the app key and secret that every FaceApi call needs. onResume asks the server for
     * it when either value is empty, and respUserFaceGet replaces it.
     */
    private FaceInfo faceInfo;
    private UserInfo currentUser;

    ConfirmDialog cameraPermissionDialog;    // 提示相机权限对话框
    /**
     * Holds the latest countdown task and its Timer so that onPause can stop them; each
     * startCountdown call replaces both.
     */
    TimerTask countdownTask;                                // 计时器任务
    Timer countdownTimer;
    TwoButtonDialog faceFailDialog;
    TwoButtonDialog failDialog;
    ConfirmDialog exitDialog;
    /**
     * Reset to 3 by each countdown and lowered once per tick on the UI thread; capture happens on
     * the tick that finds it at 0.
     */
    private int countdownSeconds;                                         // 倒计时秒数
    /**
     * Set when a required permission is missing at start-up and cleared again in onPause.
     */
    private boolean permissionRequested;                                  // 标记权限请求

    /**
     * Handles AccessManager replies. It receives them only between onResume and onPause, because
     * that is when it is registered.
     */
    private AccessCallback faceInfoListener = new AccessCallback() {
        @Override
        public void respUserFaceAdd(boolean isSuccess, ApiResponse<FaceInfo> info) {
            if (isSuccess) {
                // This local shadows the field, so the lines below reach the field through the
                // qualified this.
                FaceInfo faceInfo = info.data;

                dismissProgress();

                // The image URL comes from the server reply, while the token is the one this
                // screen was launched with.
                CourseValidationActivity.this.faceInfo.setImage_url(faceInfo.getImage_url());
                CourseValidationActivity.this.faceInfo.setFace_token(faceToken);
                // Persists the updated record before registerFaceToken reads the key and secret
                // from the same field.
                FaceInfo.updatefaceEv(CourseValidationActivity.this.faceInfo);
                registerFaceToken();
                // The camera is released before finish so that the preview stops holding it.
                cameraView.releaseCamera(context);
                // Posts event code 9 with false to EventBus subscribers before the screen closes.
                EventBus.getDefault().post(new EventMessage<Boolean>(9, false));
                Log.e("人脸图片", "" + faceInfo.toString());
                Log.e("跳转", "验证-RecognitionSuccessActivity");
                finish();
            } else {
                // On a failed add, the preview is hidden and the button is re-enabled so the user
                // can take another picture.
                avatarView.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }

        @Override
        public void respUserFaceGet(boolean isSuccess, ApiResponse<FaceInfo> info) {
            if (isSuccess) {
                // Stores the server copy and then reloads the field from FaceInfo.getInstance, so
                // later FaceApi calls see the fetched key and secret.
                FaceInfo.updatefaceEv(info.data);
                faceInfo = FaceInfo.getInstance(context);
            }
        }

        @Override
        public void respFaceRecognitionUpload(boolean isSuccess, ApiResponse<Void> info) {

        }
    };

    /**
     * Receives the reply to the single-photo upload started in handleRecognitionResult and
     * branches on isHistory, then on recognitionPassed.
     */
    private MomentListener uploadListener = new MomentListener() {
        @Override
        public void respUploadPhotos(boolean isSuccess, ApiResponse<List<UploadPhoto>> apiResponse) {
            if (isSuccess) {
                List<Long> imageIds = new ArrayList<>();
                List<UploadPhoto> uploadPhotoList = apiResponse.data;
                if (uploadPhotoList != null) {
                    for (int i = 0; i < uploadPhotoList.size(); i++) {
                        imageIds.add(uploadPhotoList.get(i).file_store_id);
                    }
                    // Only the first returned id is used, since handleRecognitionResult uploads a
                    // set that holds one URI.
                    Long imageId = imageIds.get(0);
                    if (!isHistory) {
                        // The registry entry at index 3 is cast to AccessManager. Its addUserFace
                        // reply comes back through faceInfoListener.respUserFaceAdd, which
                        // finishes the screen.
                        AccessManager manager = (AccessManager) managerRegistry.getManager(3);
                        FaceImageRequest faceImageRequest = new FaceImageRequest();
                        faceImageRequest.setImage_id(imageId);
                        faceImageRequest.setFace_token(faceToken);
                        manager.addUserFace(faceImageRequest);
                    } else {
                        if (recognitionPassed) {
                            String currentTime = DateUtil.getCurrentTime();
                            // Keys join user id, exam, plan and solution. For user 7, exam e1,
                            // plan p2 and solution s3 the counter key is
                            // "7_courseId_e1_planId_p2_solution_id_s3_successTimes".
                            int successTimes = UserPrefs.getInstance().getInt(currentUser.user_id + "_courseId_" + examId+
                                            "_planId_" + planId + "_solution_id_" +
                                            solutionId + "_successTimes",
                                    0);
                            // onCreate reset the counter to 0, so the first pass of this session
                            // stores 1.
                            successTimes = successTimes + 1;
                            // The time and image id of the latest pass overwrite any earlier
                            // values under the same keys.
                            UserPrefs.getInstance().putString(currentUser.user_id + "_courseId_" + examId+
                                    "_planId_" + planId + "_solution_id_" +
                                    solutionId + "_successTime", currentTime).commit();
                            UserPrefs.getInstance().putString(currentUser.user_id + "_courseId_" + examId+
                                    "_planId_" + planId + "_solution_id_" +
                                    solutionId + "_successImg", String.valueOf(imageId)).commit();
                            UserPrefs.getInstance().putInt(currentUser.user_id + "_courseId_" + examId+
                                    "_planId_" + planId + "_solution_id_" +
                                    solutionId + "_successTimes", successTimes).commit();
                            // A recorded pass closes the screen directly; the stored values stay
                            // in UserPrefs under the keys above.
                            finish();
                        } else {
                            // A failure keeps the screen open and relabels the button as a retry.
                            retryText.setVisibility(View.GONE);
                            takePhotoButton.setText(getString(R.string.face_recognition_again));
                            takePhotoButton.setClickable(true);
                            String currentTime = DateUtil.getCurrentTime();
                            int failTimes = UserPrefs.getInstance().getInt(currentUser.user_id + "_courseId_" + examId+
                                            "_planId_" + planId + "_solution_id_" +
                                            solutionId + "_failTimes",
                                    0);
                            // Example: two failed attempts after onCreate leave failTimes at 2. A
                            // later pass sets successTimes to 1 and leaves failTimes unchanged.
                            failTimes = failTimes + 1;
                            UserPrefs.getInstance().putString(currentUser.user_id + "_courseId_" + examId+
                                    "_planId_" + planId + "_solution_id_" +
                                    solutionId + "_failTime", currentTime).commit();
                            UserPrefs.getInstance().putString(currentUser.user_id + "_courseId_" + examId+
                                    "_planId_" + planId + "_solution_id_" +
                                    solutionId + "_failImg", String.valueOf(imageId)).commit();
                            UserPrefs.getInstance().putInt(currentUser.user_id + "_courseId_" + examId+
                                    "_planId_" + planId + "_solution_id_" +
                                    solutionId + "_failTimes", failTimes).commit();
                            // Retry restarts the countdown, which checks the camera again. Cancel
                            // only resets the preview and re-enables the button.
                            failDialog = TwoButtonDialog.create(context, null, getString(R.string.face_validation_faile_course), getString(R.string.face_recognition_again),
                                    new TwoButtonDialog.ButtonListener() {
                                        @Override
                                        public void onClick(TwoButtonDialog dialog, View v) {
                                            countdownView.setVisibility(View.VISIBLE);
                                            avatarView.setVisibility(View.INVISIBLE);
                                            startCountdown();
                                        }
                                    }, getString(R.string.cancel), new TwoButtonDialog.ButtonListener() {
                                        @Override
                                        public void onClick(TwoButtonDialog dialog, View v) {
                                            countdownView.setVisibility(View.INVISIBLE);
                                            avatarView.setVisibility(View.INVISIBLE);
                                            takePhotoButton.setClickable(true);
                                        }
                                    },
                                    false, false);
                            failDialog.show();
                        }
                    }
                }
            } else {
                // When the upload fails, the captured preview is dropped and another attempt is
                // allowed.
                avatarView.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }

        }
    };

    /**
     * Starts the screen with the full course context. isHistory chooses between history
     * bookkeeping and attaching the image to the face record.
     */
    public static void launcher(Activity activity, String planId, String solutionId, String examId, String nodeId, boolean isHistory,String faceToken) {
        Intent intent = new Intent(activity, CourseValidationActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("is_history", isHistory);
        intent.putExtra("face_token",faceToken);
        activity.startActivity(intent);
    }

    /**
     * Passes only the token and a type, so isHistory is false and the prefs keys contain the text
     * "null" for the missing ids.
     */
    public static void launcher(Activity activity, String faceToken, int type) {
        Intent intent = new Intent(activity, CourseValidationActivity.class);
        intent.putExtra("face_token", faceToken);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    // 注册用户到验证接口
    private void registerFaceToken() {
        // The result is only logged; neither success nor failure changes the flow, since the
        // caller finishes right after this.
        FaceApi.registerFace(faceInfo.getApp_key(), faceInfo.getApp_secret(), this.faceToken, new FaceApi.FaceApiCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("CourseValidationActivity", "onSuccess: " + response);
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.e("CourseValidationActivity", "onFailure: " + errorMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_identity_verification);
        setTitle(R.string.identify_verification);
        setTitlebarDrawable(1, R.drawable.icon_closed, 0);

        // 从启动意图中提取参数
        isHistory = getIntent().getBooleanExtra("is_history", false);
        planId = getIntent().getStringExtra("plan_id");
        examId = getIntent().getStringExtra("exam_id");
        solutionId = getIntent().getStringExtra("solution_id");
        nodeId = getIntent().getStringExtra("node_id");
        faceToken = getIntent().getStringExtra("face_token");
        // The type defaults to 0 when the screen is started by the seven-argument launcher.
        verifyType = getIntent().getIntExtra("type", 0);
        // 获取当前用户信息
        faceInfo = FaceInfo.getInstance(this);
        // currentUser.user_id begins every prefs key, and person_name is shown in the title area.
        currentUser = UserInfo.getInstance(this);

        // Only the two counters are reset when the screen is created; the stored time and image
        // strings keep earlier values until a new attempt overwrites them.
        UserPrefs.getInstance().putInt(currentUser.user_id + "_courseId_" + examId+
                "_planId_" + planId + "_solution_id_" +
                solutionId + "_successTimes", 0).commit();
        UserPrefs.getInstance().putInt(currentUser.user_id + "_courseId_" + examId+
                "_planId_" + planId + "_solution_id_" +
                solutionId + "_failTimes", 0).commit();
        // initViews also builds the dialogs and runs the permission check, so it has to run after
        // the intent fields and user are loaded.
        initViews();

        // Registered here and removed in onDestroy, so an upload reply that arrives while the
        // screen is paused is still handled.
        managerRegistry.addObserver(uploadListener);
    }

    // 初始化视图
    private void initViews() {
        cameraView = findViewById(R.id.cv);
        cameraViewSmall = findViewById(R.id.cv1);
        takePhotoButton = findViewById(R.id.tv_take_photo);
        avatarView = findViewById(R.id.civ_user);
        nameView = findViewById(R.id.tv_name);
        countdownView = findViewById(R.id.tv_time);
        retryText = findViewById(R.id.tv_agin);
        tipView = findViewById(R.id.tv_tip);

        takePhotoButton.setOnClickListener(this);
        // The button starts enabled; startCountdown disables it, and every failure path enables it
        // again.
        takePhotoButton.setClickable(true);

        nameView.setText(currentUser.person_name);

        // 设置相机预览圆形裁剪
        LinearLayout.LayoutParams layoutParamsSmall = new LinearLayout.LayoutParams(cameraViewSmall.getLayoutParams());
        RelativeLayout.LayoutParams layoutParamsLarge = new RelativeLayout.LayoutParams(cameraView.getLayoutParams());
        // Each preview is clipped to half its own height. For example, a 400 px tall preview gets
        // radius 200.
        float smallHeight = layoutParamsSmall.height;      // 小相机的高度
        float largeHeight = layoutParamsLarge.height;      // 大相机的高度

        // The cast truncates, so a 401 px height gives radius 200. A match_parent height of -1
        // gives (int)(-0.5) = 0, so this relies on fixed heights in the layout.
        cameraView.setRadius((int) (largeHeight / 2));    // 设置大相机裁剪半径
        cameraViewSmall.setRadius((int) (smallHeight / 2)); // 设置小相机裁剪半径

        // Both previews are prepared here; onResume opens the camera only on the large view.
        cameraView.initPreview();  // 打开并初始化相机预览
        cameraViewSmall.initPreview();

        // The tip appears only in history mode.
        if (isHistory) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }

        // 初始化权限对话框
        cameraPermissionDialog = ConfirmDialog.newSingleButtonDialog(context, context.getString(R.string.can_not_use_camera),
                context.getString(R.string.camera_perssmion_setting),
                context.getString(R.string.setting), new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        // Opens this app's detail page, where its permissions are granted.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                }, true, false);

        // The exit dialog must exist before any back press in history mode, because onKeyDown and
        // onBackPressed call it without a null check.
        initExitDialog();
        checkPermissions();
    }

    // 检查权限
    private void checkPermissions() {
        // Any one of the three missing permissions shows the settings dialog. No runtime request
        // is made here; the dialog only links to the settings page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionRequested = true;
            cameraPermissionDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_take_photo) {
            // Ignores a second tap that comes too soon, so two countdowns cannot start together.
            if (isFastDoubleClick()) return;
            if (CameraManager.getInstance().isCameraAvailable()) {
                countdownView.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.GONE);
                startCountdown();
            } else {
                // A fresh dialog is built and shown each time the camera is unavailable when
                // tapped.
                ConfirmDialog.newSingleButtonDialog(context, context.getString(R.string.can_not_use_camera),
                        context.getString(R.string.camera_perssmion_setting),
                        context.getString(R.string.setting), new ConfirmDialog.ButtonListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View v) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);
                            }
                        }, true, false).show();
            }
        }
    }

    // 启动倒计时拍照
    private void startCountdown() {
        // Checks the camera again because this is also reached from the retry buttons in both fail
        // dialogs.
        if (!CameraManager.getInstance().isCameraAvailable()) {
            countdownView.setVisibility(View.INVISIBLE);
            cameraPermissionDialog.show();
            return;
        }
        isRecognizing = false;
        countdownSeconds = 3;                // 倒计时3秒
        // The button stays disabled until a capture or network failure, a failed comparison or a
        // failed upload re-enables it.
        takePhotoButton.setClickable(false);  // 禁用拍照按钮
        countdownView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.INVISIBLE);    // 隐藏头像预览

        // 创建计时器任务
        Timer timer = new Timer();
        countdownTimer = timer;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread, so view updates and changes to countdownSeconds
                // are moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: ticks show "3", "2", "1" while lowering the count to 0, and the
                        // fourth tick takes the picture.
                        if (countdownSeconds <= 0) {  // 倒计时结束
                            if (isDestroyed) {
                                return;
                            } else {
                                // Returning without cancelling leaves the timer ticking each
                                // second with the count at 0, so capture is tried again once the
                                // camera is free.
                                if (!CameraManager.getInstance().isCameraAvailable()) return;

                                countdownView.setVisibility(View.INVISIBLE);
                                // A timestamp name gives each attempt its own file in the app's
                                // external files directory.
                                File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg"); // 设置保存路径
                                CameraManager.getInstance().takePicture(new CameraManager.CaptureCallback() {
                                    @Override
                                    public void onCapture(Bitmap bitmap) {
                                        // The bitmap is saved before the URI is derived, so the
                                        // preview and the comparison both read the saved file.
                                        ImageSaver.getInstance().saveBitmap(bitmap, String.valueOf(file));  // 保存拍摄的图片
                                        // The progress indicator stays up until a comparison
                                        // failure, a low score, or an upload or face-add reply
                                        // dismisses it.
                                        showProgress("");
                                        avatarView.setVisibility(View.VISIBLE);   // 显示头像预览
                                        Uri uri = CameraManager.getInstance().getUriForFile(CourseValidationActivity.this, file);
                                        avatarView.setImageURI(uri);
                                        // Connectivity is checked after capture. When offline, the
                                        // attempt ends locally and FaceApi is not called.
                                        if (!NetworkUtil.isNetworkConnected(context)) {
                                            dismissProgress();
                                            avatarView.setVisibility(View.INVISIBLE); // 隐藏头像预览
                                            takePhotoButton.setClickable(true);
                                            ToastUtil.showToast(context, R.string.error_network);
                                            isRecognizing = false;
                                        } else {
                                            recognizeFace(file); // 开始人脸识别
                                        }
                                    }
                                });

                                Log.d("倒计时", "" + countdownSeconds);
                                // Cancelling after the capture request gives one picture per
                                // countdown; onCapture may still run after this.
                                timer.cancel();  // 取消计时器
                            }
                        } else {
                            // The displayed value is the count before the decrement, so the screen
                            // reads 3, 2, 1 and never 0.
                            countdownView.setText(countdownSeconds + "");  // 更新倒计时
                            countdownSeconds--;
                        }
                    }
                });
            }
        };
        // The first argument after the task is the delay in milliseconds, so the first tick comes
        // 3 ms after scheduling. Ticks follow every 1000 ms, which puts the capture about 3 s
        // later.
        timer.schedule(countdownTask, countdownSeconds, 1000);  // 每秒调度一次
    }

    // 使用拍摄的图片进行人脸识别
    private void recognizeFace(File file) {
        Log.i("faceOkhttp", String.valueOf(faceInfo.toString()));
        // Compares the saved photo with the token, using the key and secret from faceInfo.
        FaceApi.compareFace(faceInfo.getApp_key(), faceInfo.getApp_secret(), faceToken, file, new FaceApi.FaceApiCallback() {
            @Override
            public void onSuccess(String response) {
                // On success, the raw response string is handed over for parsing together with the
                // file used for the preview.
                handleRecognitionResult(response, file);  // 处理识别结果
            }

            @Override
            public void onFailure(String errorMsg) {
                // 错误处理，更新UI并提示用户
                dismissProgress();
                // Restores the idle state so that another tap can start a new countdown.
                avatarView.setVisibility(View.INVISIBLE);
                countdownView.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                isRecognizing = false;
                // Status strings 401, 403 and 500 each get their own message, "timeout" and
                // "error" share a network-retry message, and any other text gets a long generic
                // failure toast.
                if (errorMsg.equals("401")) {
                    ToastUtil.showToast(context, R.string.face_error_401);
                } else if (errorMsg.equals("403")) {
                    ToastUtil.showToast(context, R.string.face_error_403);
                } else if (errorMsg.equals("500")) {
                    ToastUtil.showToast(context, R.string.face_error_500);
                } else if (errorMsg.equals("timeout")) {
                    ToastUtil.showToast(context, R.string.net_error_retry);
                } else if (errorMsg.equals("error")) {
                    ToastUtil.showToast(context, R.string.net_error_retry);
                } else {
                    ToastUtil.showLongToast(context, R.string.face_validation_faile_two);
                }
            }
        });
    }

    // 处理人脸识别的结果
    private void handleRecognitionResult(String response, File file) {
        // The response is parsed as JSON; the confidence field alone decides the outcome below.
        FaceRecognitionResult result = GsonUtil.fromJson(response, FaceRecognitionResult.class);

        // 设置头像为当前识别到的图像
        avatarView.setVisibility(View.VISIBLE);
        Uri uri = CameraManager.getInstance().getUriForFile(this, file);
        // uploadPhotos takes a set, and this one receives only the single captured URI.
        Set<Uri> set = new HashSet<>();
        avatarView.setImageURI(uri);
        isRecognizing = false;
        // 根据识别置信度处理不同情况
        if (result.getConfidence() >= 70) {
            // The boundary is inclusive: a confidence of 70 passes and 69 fails.
            recognitionPassed = true;
            // A pass also writes type 0 to the stored face record before the upload begins.
            faceInfo.setType(0);
            FaceInfo.updatefaceEv(faceInfo);
            set.add(uri);
            // The registry entry at index 2 is cast to CommunityManager; its reply reaches
            // uploadListener.
            CommunityManager manager = (CommunityManager) managerRegistry.getManager(2);
            manager.uploadPhotos(set);
        } else {
            dismissProgress();
            // Outside history mode a failed match uploads nothing and only offers a retry or a new
            // face collection.
            if (!isHistory) {
                // 弹窗提示识别失败并提供操作
                faceFailDialog = TwoButtonDialog.create(context, null,
                        getString(R.string.face_validation_faile),
                        getString(R.string.face_recognition_again),
                        new TwoButtonDialog.ButtonListener() {
                            @Override
                            public void onClick(TwoButtonDialog dialog, View v) {
                                countdownView.setVisibility(View.VISIBLE);
                                avatarView.setVisibility(View.INVISIBLE);
                                startCountdown();
                            }
                        }, context.getResources().getString(R.string.face_collection_again),
                        new TwoButtonDialog.ButtonListener() {
                            @Override
                            public void onClick(TwoButtonDialog dialog, View v) {
                                // The second button hands the same ids to
                                // CourseVerificationActivity with the value 3 and closes this
                                // screen.
                                CourseVerificationActivity.launcher(context, planId, solutionId, examId, nodeId, isHistory, 3);
                                finish();
                            }
                        }, false, false);
                // The dialog is not shown if the activity has been destroyed while the comparison
                // was running.
                if (!isDestroyed) {
                    faceFailDialog.show();
                }
            } else {
                // In history mode a failed photo is still uploaded, so the failure can be counted
                // with its image id.
                recognitionPassed = false;
                set.add(uri);
                CommunityManager manager = (CommunityManager) managerRegistry.getManager(2);
                manager.uploadPhotos(set);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag set here is checked by the countdown tick, the fail dialog and onBackPressed.
        isDestroyed = true;
        // Pairs with the registration in onCreate.
        managerRegistry.removeObserver(uploadListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (permissionRequested) {
            permissionRequested = false;
        }
        // Pairs with the registration in onResume; AccessManager replies are not received through
        // this listener while the screen is paused.
        managerRegistry.removeObserver(this.faceInfoListener);
        // 取消计时器
        if (countdownTask != null) {
            // Stops further ticks so no picture is taken while paused, and ends the Timer's
            // thread; a tap after resuming starts a new countdown.
            countdownTask.cancel();
            countdownTimer.cancel();
        }
        // Hides the countdown and re-enables the button, so the screen is idle when it comes back.
        countdownView.setVisibility(View.GONE);
        takePhotoButton.setClickable(true);
        if (CameraManager.getInstance().isCameraAvailable()) {
            // The camera is released only while it reports as available; onResume reopens it.
            cameraView.releaseCamera(this.context);
        }
    }

    /**
     * In history mode the back key opens the exit dialog instead of closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isRecognizing) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK && isHistory) {
            // 如果是返回按钮且是历史模式，显示退出确认对话框
            if (exitDialog.isShowing()) return super.onKeyDown(keyCode, event);
            // When the dialog is already showing, the key goes to default handling; otherwise the
            // dialog is shown and the key is consumed.
            exitDialog.show();
            FLog.d("返回弹窗", "caocaocao");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the history-mode exit dialog. Confirming sends the counters and the latest times and
     * image ids from UserPrefs, then closes the screen.
     */
    private void initExitDialog() {
        exitDialog = ConfirmDialog.newTwoButtonDialog(context, getString(R.string.dlg_title), getString(R.string.elearning_face_auth_cancel_tips), getString(R.string.confirm),
                new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        AccessManager manager = (AccessManager) managerRegistry.getManager(3);
                        UserInfo userInfo = UserInfo.getInstance(context);
                        // Reads the values under the same keys that uploadListener writes. The
                        // counters default to 0, and the strings are whatever UserPrefs returns
                        // for a key never written.
                        int successTimes = UserPrefs.getInstance().getInt(userInfo.user_id + "_courseId_" + examId+
                                        "_planId_" + planId + "_solution_id_" +
                                        solutionId + "_successTimes",
                                0);
                        String successTime = UserPrefs.getInstance().getString(userInfo.user_id + "_courseId_" + examId+
                                "_planId_" + planId + "_solution_id_" +
                                solutionId + "_successTime");
                        String successImg = UserPrefs.getInstance().getString(userInfo.user_id + "_courseId_" + examId+
                                "_planId_" + planId + "_solution_id_" +
                                solutionId + "_successImg");
                        int failTimes = UserPrefs.getInstance().getInt(userInfo.user_id + "_courseId_" + examId+
                                        "_planId_" + planId + "_solution_id_" +
                                        solutionId + "_failTimes",
                                0);
                        String failTime = UserPrefs.getInstance().getString(userInfo.user_id + "_courseId_" + examId+
                                "_planId_" + planId + "_solution_id_" +
                                solutionId + "_failTime");
                        String failImg = UserPrefs.getInstance().getString(userInfo.user_id + "_courseId_" + examId+
                                "_planId_" + planId + "_solution_id_" +
                                solutionId + "_failImg");

                        // String.valueOf turns a null id into the text "null" rather than
                        // throwing.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("planId", String.valueOf(planId));
                        params.put("courseId", String.valueOf(examId));
                        params.put("solutionId", String.valueOf(solutionId));
                        params.put("successTimes", String.valueOf(successTimes));
                        params.put("successImgId", successImg);
                        params.put("successTime", successTime);
                        params.put("failTimes", String.valueOf(failTimes));
                        params.put("failTime", failTime);
                        params.put("failImgId", failImg);
                        manager.uploadFaceRecognition(params);
                        // Posts event code 16 with false, the same event that onBackPressed posts
                        // outside history mode.
                        EventBus.getDefault().post(new EventMessage<>(16, false));
                        finish();
                    }
                }, getString(R.string.cancel), null);
        // The dialog cannot be dismissed by a back press or an outside tap, so the user must pick
        // one of its buttons.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so it is registered at most once
        // at a time.
        managerRegistry.addObserver(this.faceInfoListener);
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (cameraPermissionDialog != null && !cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
            }
            // Returning here skips opening the camera, fetching credentials and re-enabling the
            // button until the permission is granted.
            return;
        }
        cameraView.openCamera(context);
        // The stored record is fetched only when the key or the secret is empty; the reply updates
        // faceInfo in respUserFaceGet.
        if (TextUtils.isEmpty(faceInfo.getApp_key()) || TextUtils.isEmpty(faceInfo.getApp_secret())) {
            AccessManager manager = (AccessManager) managerRegistry.getManager(3);
            manager.getUserFace();
        }
        // Dismisses the permission dialog left showing from an earlier check once the camera
        // permission is granted.
        if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.dismiss();
        }
        takePhotoButton.setClickable(true);
        // Cleared on every resume that gets past the permission check.
        isDestroyed = false;
    }

    @Override
    public void onBackPressed() {
        FLog.d("返回弹窗", "弹窗");
        // Outside history mode, back posts event code 16 and closes the screen without asking.
        if (!isHistory) {
            EventBus.getDefault().post(new EventMessage<>(16, false));
            finish();
        } else {
            // In history mode, back shows the exit dialog unless the activity is already
            // destroyed.
            if (isDestroyed) {
                return;
            } else {
                exitDialog.show();
            }
        }
    }
}
