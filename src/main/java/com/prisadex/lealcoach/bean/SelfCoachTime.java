package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * Slot hours of one day, such as "8". resultCode is an int here (2000 on success).
 */
public class SelfCoachTime {

    private int          resultCode;
    private List<String> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<String> getData() {
        return data;
    }
}
