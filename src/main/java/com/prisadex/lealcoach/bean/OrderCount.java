package com.prisadex.lealcoach.bean;

/**
 * Number of unfinished orders. resultCode is a String.
 */
public class OrderCount {

    private String resultCode;
    private int    data;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public int getData() {
        return data;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
