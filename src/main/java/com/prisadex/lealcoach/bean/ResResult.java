package com.prisadex.lealcoach.bean;

/**
 * Reply to starting or ending a training. resultCode is a String: "2000" on success, "5001" to
 * "5003" with resultMsg shown to the user.
 */
public class ResResult {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
