package com.prisadex.lealcoach.bean;

/**
 * Plain reply: res_code is a String, "2000" on success.
 */
public class ResponseResult {

    private String res_code;
    private String res_message;

    public String getRes_code() {
        return res_code;
    }

    public String getRes_message() {
        return res_message;
    }
}
