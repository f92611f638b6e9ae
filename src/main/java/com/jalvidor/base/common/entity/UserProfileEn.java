/*
 * Holds a user's public profile: an id, a name, a picture URL, a level and a signature, plus
 * counts of answers, comments, topics and blogs. It has only getters and no value-taking
 * constructor. The fields therefore keep their defaults (0 or null) unless reflection fills them.
 */
package com.jalvidor.base.common.entity;

public class UserProfileEn {
    private long user_id;
    private String person_name;
    private String header_url;
    private String level_name;
    private String personal_signature;
    private int answer_count;
    private int comment_count;
    private int topic_count;
    private int blog_count;

    public long getUser_id() {
        return user_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getPersonal_signature() {
        return personal_signature;
    }

    public int getAnswer_count() {
        return answer_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getTopic_count() {
        return topic_count;
    }

    public int getBlog_count() {
        return blog_count;
    }
}
