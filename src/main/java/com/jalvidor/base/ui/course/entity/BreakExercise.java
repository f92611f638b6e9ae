package com.jalvidor.base.ui.course.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A video node's address, the time already studied and the exercises that break into it. */
public class BreakExercise {
    public String node_url;
    public int already_read_time;
    public List<PracticePage> practice_pages = new ArrayList<>();
    private transient boolean isPlayExercise;

    /** One exercise, shown when the video reaches its time (seconds). */
    public static class PracticePage {
        public int time;
        public String question;
        public List<String> options = new ArrayList<>();
        /** The index of the right option. */
        public int answer;
    }

    public void setIsPlayExercise(boolean playing) {
        isPlayExercise = playing;
    }

    public boolean getIsPlayExercise() {
        return isPlayExercise;
    }

    /** The JSON of the exercise due at this play position (ms), or "" when none is. */
    public String isBreakTime(int positionMs) {
        if (practice_pages != null) {
            for (PracticePage page : practice_pages) {
                if (page.time == positionMs / 1000) {
                    return new Gson().toJson(page);
                }
            }
        }
        return "";
    }
}
