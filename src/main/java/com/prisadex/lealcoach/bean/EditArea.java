/*
 * Holds a reply carrying a message, a result code kept as a String and a trainingSiteId.
 */
package com.prisadex.lealcoach.bean;

public class EditArea {
    /**
     * res_message : 请求成功
     * trainingSiteId : 9
     * res_code : 1
     */

    private String res_message;
    /**
     * An int, so a reply without it reads as 0 and cannot be told apart from a real 0.
     */
    private int    trainingSiteId;
    private String res_code;

    public String getRes_message() {
        return res_message;
    }

    public void setRes_message(String res_message) {
        this.res_message = res_message;
    }

    public int getTrainingSiteId() {
        return trainingSiteId;
    }

    public void setTrainingSiteId(int trainingSiteId) {
        this.trainingSiteId = trainingSiteId;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }
}
