package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CourseTrainAndChapterEn implements Parcelable {
    public CourseChallengeEn pass_way;
    private ArrayList<CourseChapterDataEn> chapters = new ArrayList<>();
    /** The node the user studied last (0: none yet). */
    private long play_node_id;

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    public ArrayList<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    /** The node the user studied last, or null before any. */
    public CourseChapterNodeEn getPlayNote() {
        for (CourseChapterNodeEn node : nodes()) {
            if (node.getNode_id() == play_node_id) {
                return node;
            }
        }
        return null;
    }

    /**
     * The node to study after the given one: the first unread node following it in chapter order,
     * else the one right after it; the first node for null; the given node when it is the last.
     */
    public CourseChapterNodeEn getNextReadNode(CourseChapterNodeEn current) {
        List<CourseChapterNodeEn> nodes = nodes();
        if (nodes.isEmpty()) {
            return null;
        }
        int from = current == null ? 0 : indexOf(nodes, current) + 1;
        for (int i = from; i < nodes.size(); i++) {
            if (!nodes.get(i).is_read) {
                return nodes.get(i);
            }
        }
        return from < nodes.size() ? nodes.get(from) : nodes.get(nodes.size() - 1);
    }

    private static int indexOf(List<CourseChapterNodeEn> nodes, CourseChapterNodeEn node) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).getNode_id() == node.getNode_id()) {
                return i;
            }
        }
        return -1;
    }

    private List<CourseChapterNodeEn> nodes() {
        List<CourseChapterNodeEn> all = new ArrayList<>();
        for (CourseChapterDataEn chapter : chapters) {
            all.addAll(chapter.getChapter_nodes());
        }
        return all;
    }

    /** Carried in a Parcel as its JSON. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        @Override
        public CourseTrainAndChapterEn createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), CourseTrainAndChapterEn.class);
        }

        @Override
        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };
}
