/*
 * Shows the weekly credit ranking: loadData requests up to displayCount entries through access(),
 * and setData formats each entry into a numbered row and passes the rows to fillRows, where a tap
 * opens that user's home page.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.StudyRankingEn;
import com.jalvidor.base.ui.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This week's credit ranking (code "scholar_lord").
 */
public class HomeRankingModule extends HomeModule {
    public HomeRankingModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestStudyRanking(displayCount);
    }

    public void setData(boolean success, final List<StudyRankingEn> ranking) {
        List<String> rows = new ArrayList<>();
        if (ranking != null) {
            for (StudyRankingEn r : ranking) {
                // rows.size() + 1 is read before the add, so it is the rank: the first entry gets
                // 1, the second gets 2, and so on.
                rows.add(activity.getString(R.string.home_ranking_row, rows.size() + 1, r.user_name, r.credit));
            }
        }
        fillRows(rows(), success, rows, displayCount,
                i -> HomePageActivity.launch(activity, ranking.get(i).user_id, ranking.get(i).user_name, ""));
    }
}
