package com.prisadex.lealcoach.bean;

/**
 * Reply to uploading location and device data. resultCode is a String.
 */
public class UpdataInfo {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
