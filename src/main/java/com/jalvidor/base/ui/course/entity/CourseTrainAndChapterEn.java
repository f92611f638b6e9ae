package com.jalvidor.base.ui.course.entity;

import java.util.ArrayList;
import java.util.List;

public class CourseTrainAndChapterEn extends JsonParcelable {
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

    public static final Creator<CourseTrainAndChapterEn> CREATOR = creator(CourseTrainAndChapterEn.class);
}
