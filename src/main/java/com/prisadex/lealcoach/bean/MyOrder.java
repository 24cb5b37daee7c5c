/*
 * Wraps a list of private-coach orders with an int resultCode. The success check is a number
 * comparison with 2000, unlike the String codes of OrderInfo and ResResult. Each DataBean carries
 * one order's status, times, student, price, site and car type through getters only.
 */
package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * Private-coach orders. resultCode is an int here (2000 on success).
 */
public class MyOrder {

    /**
     * An int, so test it with == 2000; the beans whose code is text need equals("2000").
     */
    private int            resultCode;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * orderStatus runs from 1 to 6. id is an int because it travels as an int extra. startTime and
     * endTime are epoch milliseconds. trainingTime holds hours such as "8,9,10".
     */
    public static class DataBean {

        private int    id;
        /**
         * The key here is orderStatus, but orderstatus in OrderDetail, so the two beans cannot
         * share fields by name.
         */
        private int    orderStatus;
        private long   startTime;
        private long   endTime;
        private String stuname;
        private double money;
        /**
         * Splitting "8,9,10" on commas gives the three hours "8", "9" and "10".
         */
        private String trainingTime;
        /**
         * A String here, while OrderDetail carries the training date as a long trainingdate, so
         * the two are not interchangeable.
         */
        private String trainingDa;
        private String studentAddress;
        private String siteName;
        private String type;
        private String carTypeName;
        private String headimg;
        private String stuphone;

        public int getId() {
            return id;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getStuname() {
            return stuname;
        }

        public double getMoney() {
            return money;
        }

        public String getTrainingTime() {
            return trainingTime;
        }

        public String getTrainingDa() {
            return trainingDa;
        }

        public String getStudentAddress() {
            return studentAddress;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getType() {
            return type;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getStuphone() {
            return stuphone;
        }
    }
}
