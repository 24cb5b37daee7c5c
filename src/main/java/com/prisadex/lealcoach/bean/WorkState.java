/*
 * Wraps the single int work state decoded from ApiService.getWorkState.
 */
package com.prisadex.lealcoach.bean;

/**
 * 教练工作状态
 */

public class WorkState {

    private int workState;

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }
}
