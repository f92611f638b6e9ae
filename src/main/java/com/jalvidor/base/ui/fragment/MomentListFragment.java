package com.jalvidor.base.ui.fragment;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.common.util.ContentSpanHelper;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;

/**
 * A user's moments, newest first, their topics and mentions tappable.
 */
public class MomentListFragment extends PagedListFragment<MomentEn> {
    /** The host that loads the pages of its list tabs. */
    public interface PagedFragmentListener {
        void onRefresh(Fragment fragment);

        void onLoadMore(Fragment fragment, long offset);
    }

    private long nextOffset;

    public static MomentListFragment newInstance(String userId) {
        MomentListFragment fragment = new MomentListFragment();
        fragment.setArguments(userArgs(userId));
        return fragment;
    }

    @Override
    protected CharSequence textOf(MomentEn moment) {
        ContentSpanHelper.formatMoment(getActivity(), moment, false);
        return moment.getFormatContent();
    }

    @Override
    protected long nextOffset() {
        return nextOffset;
    }

    /** The owner's page with the first page of moments. */
    public void respGetMomentOwner(boolean succ, String message, MomentOwnerEn owner) {
        if (succ && owner != null) {
            nextOffset = owner.blogs == null || owner.blogs.isEmpty() ? 0 : owner.blogs.get(owner.blogs.size() - 1).id;
            show(owner.blogs, true);
        } else if (message != null && getActivity() != null) {
            ToastUtil.showToast(getActivity(), message);
        }
    }

    /** A further page, after the moment nextOffset now names. */
    public void respGetMomentList(boolean succ, String message, long nextOffset, ArrayList<MomentEn> list) {
        if (succ) {
            this.nextOffset = nextOffset;
            show(list, false);
        } else if (message != null && getActivity() != null) {
            ToastUtil.showToast(getActivity(), message);
        }
    }

    /** A moment was posted: it comes first. */
    public void respPostMoment(boolean succ, MomentEn msg) {
        if (succ && msg != null) {
            items.add(0, msg);
            refreshRows();
        }
    }

    /** A moment was liked: its row shows the moment as it is now. */
    public void respPostMomentLike(boolean succ, MomentEn en) {
        if (!succ || en == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == en.id) {
                items.set(i, en);
                refreshRows();
                return;
            }
        }
    }
}
