package com.prisadex.lealcoach.bean;

/**
 * Reply to ending all trainings of a time block at once. res is the String "2000" on success.
 */
public class OneKillBean {

    private String res;

    public String getRes() {
        return res;
    }
}
