package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * School-coach work days, in the same text form as SelfCoach.times. result is the String "2000"
 * on success.
 */
public class SchoolTimes {

    private String       result;
    private List<String> data;

    public String getResult() {
        return result;
    }

    public List<String> getData() {
        return data;
    }
}
