package com.prisadex.lealcoach.bean.eventbus;

/**
 * Posted when a push notice arrives; msg is "notice".
 */
public class NoticeEvent {

    private String msg;

    public NoticeEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
