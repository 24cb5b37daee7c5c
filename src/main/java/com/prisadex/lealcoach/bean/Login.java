package com.prisadex.lealcoach.bean;

/**
 * Login and SMS replies. result is "RESULT_SUCCESS" or "RESULT_FAIL", not "2000". coach and pcoach
 * are flags (1 or 0) that callers turn into text with + "".
 */
public class Login {

    private String result;
    private int    coach;
    private int    pcoach;
    private int    id;
    private String token;
    private String message;

    public String getResult() {
        return result;
    }

    public int getCoach() {
        return coach;
    }

    public int getPcoach() {
        return pcoach;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
