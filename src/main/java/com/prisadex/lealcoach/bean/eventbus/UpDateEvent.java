package com.prisadex.lealcoach.bean.eventbus;

/**
 * Asks screens to refresh: msg "uporder" for the order lists, "freeze" or "refresh" for the profile.
 */
public class UpDateEvent {

    private String msg;

    public UpDateEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
