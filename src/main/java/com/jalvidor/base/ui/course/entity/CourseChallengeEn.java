package com.jalvidor.base.ui.course.entity;

public class CourseChallengeEn {
    /** 1-3 training (3 scenes, 2 practice), 4 memory; 0 none. */
    private int pass_type;
    /** 1 train once, 2 train daily. */
    private int learning_type;
    /** 0 not started, 1 studying, 2 study finished, 3 training, 4 training failed, 5 training passed, 7 course passed. */
    private int read_state;
    /** 2 passed. */
    private int pass_state;
    private int today_learn_num;
    private int today_finish_num;
    public boolean finish_state;
    public boolean is_finished;
    /** "notStarted" before the course opens. */
    public String valid_status = "";
    private Quiz quiz;
    /** Days of daily training reached and missed, "yyyy-MM-dd" separated by commas. */
    private String finish_learn_date;
    private String fail_learn_date;

    /** Memory challenge: seconds until the next round opens, and the round's state (0 closed, 1 open, 2 failed, 3 to train, 4 passed). */
    private int next_challenge_time;
    private int memory_state;

    public int getNext_challenge_time() {
        return next_challenge_time;
    }

    public int getMemory_state() {
        return memory_state;
    }

    public static class Quiz {
        public long id;
        public String name;
    }

    public int getPass_type() {
        return pass_type;
    }

    public int getLearning_type() {
        return learning_type;
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public int getPass_state() {
        return pass_state;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public int getToday_learn_num() {
        return today_learn_num;
    }

    public int getToday_finish_num() {
        return today_finish_num;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public String getFinish_learn_date() {
        return finish_learn_date;
    }

    public String getFail_learn_date() {
        return fail_learn_date;
    }

    public boolean hasFinishStudy() {
        return read_state >= 2;
    }

    public boolean hasFinishTrain() {
        return read_state >= 5 || pass_state == 2;
    }

    public boolean hasPassConfig() {
        return pass_type > 0;
    }

    public boolean hasExamConfig() {
        return quiz != null;
    }
}
