/*
 * Shows a camera preview; a tap takes a photo, saves it to the app's external files folder and
 * sends it to the face service's detect call with the stored app key and secret. On success, the
 * face token parsed from the answer goes to CourseValidationActivity together with the plan,
 * solution, exam, node and history extras received at launch, and this screen closes. On failure a
 * toast is shown and the screen stays. The camera opens in onResume and is released in onPause.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.camera.cameralibary.CameraManager;
import com.jalvidor.base.camera.cameralibary.ImageSaver;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceInfo;
import com.jalvidor.base.face.FaceApi;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;

/**
 * Collects the user's standard face for a course (type 3: collect again): a photo gives the face
 * service's token of the face, and the course's face check (CourseValidationActivity) compares a
 * new photo with it, saves it as the standard face and lets the course go on.
 */
public class CourseVerificationActivity extends TitlebarActivity implements View.OnClickListener {
    private CameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_verification);
        setTitle(R.string.identify_verification);
        cameraView = findViewById(R.id.cv);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is only checked here, not requested; without it the preview stays closed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraView.openCamera(context);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on every pause and reopened on resume, so the camera is not held while the
        // screen is hidden.
        cameraView.releaseCamera(context);
    }

    @Override
    public void onClick(View view) {
        // A tap with no usable camera only shows a toast and takes no photo.
        if (!CameraManager.getInstance().isCameraAvailable()) {
            ToastUtil.showToast(context, R.string.can_not_use_camera);
            return;
        }
        // Named by the current time in milliseconds so each shot gets its own file.
        File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        CameraManager.getInstance().takePicture(image -> {
            // The bitmap is written to the file before detectFace is called, because the face
            // service is given that file.
            ImageSaver.getInstance().saveBitmap(image, String.valueOf(file));
            FaceInfo faceInfo = FaceInfo.getInstance(context);
            FaceApi.detectFace(faceInfo.getApp_key(), faceInfo.getApp_secret(), file, new FaceApi.FaceApiCallback() {
                @Override
                public void onSuccess(String response) {
                    Intent intent = getIntent();
                    // The exam_id extra is passed on as the course id, followed by the token of
                    // the face in the new photo.
                    CourseValidationActivity.launcher(CourseVerificationActivity.this, intent.getStringExtra("plan_id"),
                            intent.getStringExtra("solution_id"), intent.getStringExtra("exam_id"), intent.getStringExtra("node_id"),
                            intent.getBooleanExtra("is_history", false), GsonUtil.fromJson(response, FaceInfo.class).getFace_token());
                    finish();
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtil.showToast(context, R.string.face_validation_faile_two);
                }
            });
        });
    }

    /**
     * courseId is stored under exam_id, the key the click handler reads back.
     */
    public static void launcher(Context context, String planId, String solutionId, String courseId, String nodeId, boolean isHistory, int type) {
        Intent intent = new Intent(context, CourseVerificationActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("exam_id", courseId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("is_history", isHistory);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
