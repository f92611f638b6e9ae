package com.jalvidor.base.ui.entity;

import java.util.List;

/** The ranking of an exam: the user's place and score, and the top of the list. */
public class ExamRankEn {
    public int my_rank;
    public float my_score;
    public List<RankItem> ranks;
    /** Set by the screen, not sent by the server. */
    public String examName, planName, examSourceName;

    public static class RankItem {
        public String user_name;
        public float score;
    }
}
