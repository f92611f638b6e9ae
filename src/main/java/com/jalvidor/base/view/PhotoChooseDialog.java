/*
 * Abstract bottom dialog with two upload choices and a cancel button; a subclass supplies what
 * each choice does. onCreate inflates the layout and routes all three controls to this class's
 * onClick. It pins the window to the bottom at full screen width and lets an outside touch cancel
 * it.
 */
package com.jalvidor.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;

public abstract class PhotoChooseDialog extends Dialog implements View.OnClickListener {
    /**
     * Used only to read display metrics when sizing the window.
     */
    private Activity activity;

    private TextView ambleUploadText;
    private TextView takePhotoText;
    private Button cancelButton;

    public PhotoChooseDialog(Activity activity) {
        super(activity, R.style.DateTimePickerDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_learning_chouse);

        ambleUploadText = findViewById(R.id.flt_amble_upload);

        takePhotoText = findViewById(R.id.flt_take_photo_upload);

        cancelButton = findViewById(R.id.btn_cancel);

        ambleUploadText.setOnClickListener(this);
        takePhotoText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        adjustWindow();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Width comes from the activity's resource display metrics, so the sheet spans the full
     * screen; gravity keeps it at the bottom.
     */
    private void adjustWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        params.width = screenWidth;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Each choice runs its callback before cancel(), so the callback executes while the dialog
        // is still showing; clicks from other views do nothing.
        switch (v.getId()){
            case R.id.flt_amble_upload:
                onAmbleSelected();
                cancel();
                break;

            case R.id.flt_take_photo_upload:
                onTakePhotoSelected();
                cancel();
                break;

            case R.id.btn_cancel:
                cancel();
                break;
        }
    }

    public abstract void onAmbleSelected();
    public abstract void onTakePhotoSelected();
}
