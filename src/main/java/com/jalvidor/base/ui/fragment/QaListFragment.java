/*
 * Lists a user's questions from the home-page info, not from paged requests. onHomePageInfo passes
 * info.questions to show, and loadsMore answers false. Each entry's text is the problem's
 * formatted content.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.common.entity.HomePageInfo;
import com.jalvidor.base.common.util.ContentSpanHelper;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

/**
 * The questions a user asked or answered, all in one page.
 */
public class QaListFragment extends PagedListFragment<LGProblemEn> {
    public static QaListFragment newInstance(String userId) {
        QaListFragment fragment = new QaListFragment();
        fragment.setArguments(userArgs(userId));
        return fragment;
    }

    @Override
    protected boolean loadsMore() {
        return false;
    }

    @Override
    protected CharSequence textOf(LGProblemEn problem) {
        // formatLGProblem fills the problem's formatted content, so it has to run before
        // getFormatContent is read.
        ContentSpanHelper.formatLGProblem(getActivity(), problem, true, false);
        return problem.getFormatContent();
    }

    @Override
    protected long nextOffset() {
        return 0;
    }

    public void onHomePageInfo(boolean succ, HomePageInfo info) {
        if (succ && info != null) {
            show(info.questions, true);
        }
    }
}
