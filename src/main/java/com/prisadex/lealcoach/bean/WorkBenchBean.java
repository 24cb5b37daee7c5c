/*
 * Holds today's school-coach workbench: a String res_code and a list of ResDataBean time blocks,
 * each with its date text, class name, block number and booked students. studyMinute is the only
 * value with a setter. The adapter updates it in place while a student practises, so the running
 * count lives in these objects.
 */
package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * School-coach workbench: today's time blocks and the students booked in each.
 */
public class WorkBenchBean {

    /**
     * The keys are snake case here (res_code, res_data), unlike the camel-case keys of most other
     * replies.
     */
    private String            res_code;
    private List<ResDataBean> res_data;

    public String getRes_code() {
        return res_code;
    }

    public List<ResDataBean> getRes_data() {
        return res_data;
    }

    public static class ResDataBean {

        private String dateTime;
        private String className;
        private int    timeBlock;
        private List<AppointmentTimeBlockInfoBean> appointmentTimeBlockInfo;

        public String getDateTime() {
            return dateTime;
        }

        public String getClassName() {
            return className;
        }

        public int getTimeBlock() {
            return timeBlock;
        }

        public List<AppointmentTimeBlockInfoBean> getAppointmentTimeBlockInfo() {
            return appointmentTimeBlockInfo;
        }

        /**
         * state: 0 not started, 1 practising, 2 finished, 3 absent. studyMinute holds seconds;
         * the adapter adds 1 per second while the student practises.
         */
        public static class AppointmentTimeBlockInfoBean {

            private int    id;
            /**
             * Uses the same 0 to 3 codes as AppointDetail.ListBean.state.
             */
            private int    state;
            private String headimg;
            private String appUserTrueName;
            /**
             * Counts seconds despite its name: 125 means 2 min 5 s, and multiplying by 1000 gives
             * 125000 ms.
             */
            private long   studyMinute;

            public int getId() {
                return id;
            }

            public int getState() {
                return state;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getAppUserTrueName() {
                return appUserTrueName;
            }

            public long getStudyMinute() {
                return studyMinute;
            }

            /**
             * Local increments stay only in this object, and a fresh reply brings new objects that
             * carry the server's count.
             */
            public void setStudyMinute(long studyMinute) {
                this.studyMinute = studyMinute;
            }
        }
    }
}
