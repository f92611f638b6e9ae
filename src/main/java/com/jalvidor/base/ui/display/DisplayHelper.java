package com.jalvidor.base.ui.display;

import android.app.Activity;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.entity.RewardEn;

/**
 * Shows what passing a course earned (credit, experience, gold, rank) over the course screen.
 */
public class DisplayHelper {
    private ConfirmDialog rewardDialog;

    public void showReward(Activity activity, RewardEn reward) {
        dismiss();
        String message = activity.getString(R.string.reward_message, String.valueOf(reward.credit), reward.exp, reward.coin, reward.rank);
        rewardDialog = ConfirmDialog.createDialog(activity, activity.getString(R.string.reward_title), message,
                activity.getString(R.string.confirm), null, true, false);
        // Closing the reward lets the course screen show the certificate (now, or once its template arrives).
        rewardDialog.setOnDismissListener(dialog -> {
            CourseDetailActivity course = (CourseDetailActivity) activity;
            course.setReportClose(true);
            if (course.getCertDialog() != null) {
                course.getCertDialog().showIfNotShown();
            }
        });
        rewardDialog.show();
    }

    public boolean isShowing() {
        return rewardDialog != null && rewardDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            rewardDialog.dismiss();
        }
    }

    /** The reward was shared as a moment: once it went out, the display has done its job. */
    public void onMomentReplied(boolean success) {
        if (success) {
            dismiss();
        }
    }
}
