/*
 * Builds a vertical list of text rows from the host's chapter data: a title for each chapter,
 * followed by one row per node, with read nodes marked as finished. The host activity must
 * implement ChapterCallback; it supplies the data and receives a node when the user taps its row.
 * refresh rebuilds the whole list and can be called again after the data changes.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The course's chapters and their nodes; a node opens on a tap.
 */
public class ChapterListFragment extends Fragment {
    public interface ChapterCallback {
        CourseTrainAndChapterEn queryResEn();

        void onChapterNodeClicked(CourseChapterNodeEn node);
    }

    private ChapterCallback callback;
    private LinearLayout list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement ChapterCallback.
        callback = (ChapterCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        refresh();
        return list;
    }

    public void refresh() {
        // Calls made before the view is created do nothing, because onCreateView fills the list
        // itself.
        if (list == null || callback == null) {
            return;
        }
        // The old rows are removed first, so a repeated refresh does not duplicate chapters.
        list.removeAllViews();
        CourseTrainAndChapterEn res = callback.queryResEn();
        if (res == null) {
            return;
        }
        for (CourseChapterDataEn chapter : res.getChapters()) {
            TextView title = new TextView(getContext());
            title.setText(chapter.chapter_name);
            list.addView(title);
            for (final CourseChapterNodeEn node : chapter.getChapter_nodes()) {
                TextView item = new TextView(getContext());
                item.setText(node.is_read ? node.node_name + " · " + getString(R.string.finish) : node.node_name);
                item.setOnClickListener(v -> callback.onChapterNodeClicked(node));
                list.addView(item);
            }
        }
    }
}
