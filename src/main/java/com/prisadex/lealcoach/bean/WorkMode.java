/*
 * Wraps the single int work model that ApiService.getWorkMode decodes.
 */
package com.prisadex.lealcoach.bean;

/**
 *  教练工作模式
 */

public class WorkMode {

    private int workModel;

    public int getWorkModel() {
        return workModel;
    }

    public void setWorkModel(int workModel) {
        this.workModel = workModel;
    }
}
