/*
 * Wraps a list of school-coach orders with a String result. Each DataBean holds one order's state,
 * times, type, money, date, time block, subject and student, and is sent whole to another screen.
 */
package com.prisadex.lealcoach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * School-coach orders. result is the String "2000" on success.
 */
public class OrderInfo {

    /**
     * Text, so compare it with "2000".equals(result); == on Strings compares references.
     */
    private String         result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Passed whole to OrderDetailActivity as an Intent extra, so Serializable. state: 0 not
     * started, 1 running, 2 finished, 3 absent, 4 cancelled. Times are epoch milliseconds.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a primitive or a String, which keeps the bean serializable for the
         * Intent, so any new field must keep that true.
         */
        private int    id;
        private int    state;
        /**
         * The keys are begintime and endtime, all lower case, unlike startTime in
         * MyOrder.DataBean.
         */
        private long   begintime;
        private long   endtime;
        private int    orderType;
        private double orderMoney;
        private String userTrueName;
        private long   appointmentDate;
        private int    timeBlock;
        private int    subject;
        private String headimg;
        /**
         * The student's phone number.
         */
        private String userName;

        public int getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public long getBegintime() {
            return begintime;
        }

        public long getEndtime() {
            return endtime;
        }

        public int getOrderType() {
            return orderType;
        }

        public double getOrderMoney() {
            return orderMoney;
        }

        public String getUserTrueName() {
            return userTrueName;
        }

        public long getAppointmentDate() {
            return appointmentDate;
        }

        public int getTimeBlock() {
            return timeBlock;
        }

        public int getSubject() {
            return subject;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getUserName() {
            return userName;
        }
    }
}
