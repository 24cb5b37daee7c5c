package com.prisadex.lealcoach.bean;

/**
 * A student's comment on a school coach, same keys as Comment. time is epoch milliseconds.
 */
public class CoachComment {

    private String nickname;
    private String content;
    private long   time;
    private String headimg;
    private double score;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getHeadimg() {
        return headimg;
    }

    public double getScore() {
        return score;
    }
}
