package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.TopicEn;

import java.util.List;

/**
 * A user's topics (forum posts), by page.
 */
public class TopicListFragment extends PagedListFragment<TopicEn> {
    private int nextPage = 2;

    public static TopicListFragment newInstance(String userId) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(userArgs(userId));
        return fragment;
    }

    @Override
    protected CharSequence textOf(TopicEn topic) {
        return topic.title;
    }

    @Override
    protected long nextOffset() {
        return nextPage;
    }

    /** A page of topics; resp.flag is its page index, 1 replacing the list. */
    public void respGetUserTopicList(boolean succ, ApiResponse<List<TopicEn>> resp) {
        if (succ) {
            nextPage = resp.flag + 1;
            show(resp.data, resp.flag == 1);
        }
    }

    /** A topic was liked: the list is loaded again to show it. */
    public void respPostTopicLike(boolean succ, ApiResponse<Boolean> resp) {
        if (succ) onRefresh();
    }

    /** A topic got a comment: the list is loaded again to show it. */
    public void respPostTopicComment(boolean succ, ApiResponse<Void> resp) {
        if (succ) onRefresh();
    }
}
