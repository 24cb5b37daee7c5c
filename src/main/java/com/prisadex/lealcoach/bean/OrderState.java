package com.prisadex.lealcoach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Whether the private coach has a training running. resultCode is a String.
 */
public class OrderState {

    private String   resultCode;
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * mark 1 means a training is running. time is the server's now, epoch milliseconds.
     */
    public static class DataBean {

        private int                 mark;
        private long                time;
        private List<OrderInfoBean> orderInfo;

        public int getMark() {
            return mark;
        }

        public long getTime() {
            return time;
        }

        public List<OrderInfoBean> getOrderInfo() {
            return orderInfo;
        }

        /**
         * Handed to TimerActivity as an Intent extra, so Serializable. startTime is epoch
         * milliseconds.
         */
        public static class OrderInfoBean implements Serializable {

            private int  id;
            private long startTime;

            public int getId() {
                return id;
            }

            public long getStartTime() {
                return startTime;
            }
        }
    }
}
