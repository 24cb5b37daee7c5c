/*
 * Holds a reply with a msg text and a res_code kept as a String. Unlike the other replies here,
 * its text field is named msg, not res_message.
 */
package com.prisadex.lealcoach.bean;

public class Respone {
    /**
     * msg : 验证码已经发送至您的手机，请注意查收
     * res_code : 1
     */

    private String msg;
    private String res_code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }
}
