package com.prisadex.lealcoach.bean;

/**
 * Reply to deleting a private-coach order. resultCode is a String.
 */
public class DeleteOrder {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
