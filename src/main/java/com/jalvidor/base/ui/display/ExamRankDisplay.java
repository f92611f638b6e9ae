package com.jalvidor.base.ui.display;

import android.app.Activity;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.lib.util.ToastUtil;

/** Shows an exam's ranking in a dialog: the user's place and score, then the top of the list. */
public class ExamRankDisplay {
    private Activity activity;

    public void show(Activity activity, ExamRankEn en) {
        this.activity = activity;
        StringBuilder text = new StringBuilder();
        if (en.planName != null) {
            text.append(en.planName).append('\n');
        }
        text.append(activity.getString(R.string.exam_rank_mine, en.my_rank, en.my_score));
        if (en.ranks != null) {
            for (int i = 0; i < en.ranks.size(); i++) {
                ExamRankEn.RankItem item = en.ranks.get(i);
                text.append('\n').append(activity.getString(R.string.exam_rank_item, i + 1, item.user_name, item.score));
            }
        }
        ConfirmDialog.create(activity, en.examName, text, activity.getString(R.string.okay), null).show();
    }

    /** The outcome of sharing to the moments while the ranking was shown. */
    public void onMomentResult(boolean success) {
        if (activity != null) {
            ToastUtil.showToast(activity, success ? R.string.share_success : R.string.share_fail);
        }
    }
}
