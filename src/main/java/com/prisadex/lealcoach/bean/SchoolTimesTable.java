/*
 * Holds the response of ApiService.schoolTimeTable, which RetrofitHelper's Gson converter fills by
 * matching JSON keys to these field names, so renaming a field stops that key from being read. The
 * outer object carries three string lists plus a list of ListBean entries, and offers only
 * accessors that neither check nor copy. A key absent from the JSON leaves its list null, so
 * callers must test before iterating.
 */
package com.prisadex.lealcoach.bean;

import java.util.List;

public class SchoolTimesTable {

    private List<String> appointlist;
    private List<String> coachWorkTimeADay;
    private List<String> coachWorkTimeMulLaterTime;
    private List<ListBean> list;

    public List<String> getCoachWorkTimeMulLaterTime() {
        return coachWorkTimeMulLaterTime;
    }

    public void setCoachWorkTimeMulLaterTime(List<String> coachWorkTimeMulLaterTime) {
        this.coachWorkTimeMulLaterTime = coachWorkTimeMulLaterTime;
    }

    public List<String> getAppointlist() {
        return appointlist;
    }

    public void setAppointlist(List<String> appointlist) {
        this.appointlist = appointlist;
    }

    public List<String> getCoachWorkTimeADay() {
        return coachWorkTimeADay;
    }

    public void setCoachWorkTimeADay(List<String> coachWorkTimeADay) {
        this.coachWorkTimeADay = coachWorkTimeADay;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry of the list; when a key is missing, its int keeps the default 0 and beginTime
     * keeps 0L, so a zero cannot be told apart from an absent value.
     */
    public static class ListBean {

        private long beginTime;
        private int subject;
        private int maxStudentCoach;
        /**
         * appointStuNum and maxStudentCoach are stored independently, and nothing here keeps one
         * within the other.
         */
        private int appointStuNum;
        private int ifOverdue;
        private int timeBlock;

        //上课学员数
        private int beginingStuNum;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public int getTimeBlock() {
            return timeBlock;
        }

        public void setTimeBlock(int timeBlock) {
            this.timeBlock = timeBlock;
        }

        public int getMaxStudentCoach() {
            return maxStudentCoach;
        }

        public void setMaxStudentCoach(int maxStudentCoach) {
            this.maxStudentCoach = maxStudentCoach;
        }

        public int getAppointStuNum() {
            return appointStuNum;
        }

        public void setAppointStuNum(int appointStuNum) {
            this.appointStuNum = appointStuNum;
        }

        public int getIfOverdue() {
            return ifOverdue;
        }

        public void setIfOverdue(int ifOverdue) {
            this.ifOverdue = ifOverdue;
        }

        public int getBeginingStuNum() {
            return beginingStuNum;
        }

        public void setBeginingStuNum(int beginingStuNum) {
            this.beginingStuNum = beginingStuNum;
        }
    }
}
