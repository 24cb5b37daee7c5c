package com.prisadex.lealcoach.bean.eventbus;

/**
 * Posted after all trainings of a time block were ended at once; the workbench reloads.
 */
public class UpDataOneKill {

    private String msg;

    public UpDataOneKill(String msg) {
        this.msg = msg;
    }
}
