package com.jalvidor.base.ui.entity;

import java.util.List;

/**
 * A live course with its lecturer and its sessions.
 */
public class LiveDetail {
    public long id;
    public String name;
    /** meeting, open, live or inspection. */
    public String type;
    public String img;
    /** not_start, about_to_start, on_live or over. */
    public String status;
    /** Times in milliseconds; end_time 0 when there is none. */
    public long begin_time;
    public long end_time;
    public int has_record;
    public int on_live_num;
    public String period_intro;
    public String description_html;
    public List<LiveLabel> labels;
    public List<LiveCatalogEn> lives;

    public String lecturer;
    public String header_url;
    public String signature;
    public List<LiveIndustry> industries;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public int getHas_record() {
        return has_record;
    }

    public List<LiveLabel> getLabels() {
        return labels;
    }

    public static class LiveLabel {
        public String name;

        public String getName() {
            return name;
        }
    }
}
