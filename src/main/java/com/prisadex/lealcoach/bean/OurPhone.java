/*
 * Holds a String resultCode and a list of DataBean entries, each carrying one service phone number
 * as text.
 */
package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * Service phone numbers. resultCode is a String.
 */
public class OurPhone {

    private String         resultCode;
    private List<DataBean> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Text, so leading zeros and separators in a number are kept.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
