/*
 * Holds a scan result. The outer object carries a result code as a String, the server's nowtime
 * and a mark, and a nested DataBean carries the appointment. Both classes are Serializable and
 * have only fields with getters and setters, so the whole object can be written to a stream or
 * Bundle as one piece.
 */
package com.prisadex.lealcoach.bean;

import java.io.Serializable;

public class ScanState implements Serializable {
    /**
     * data : {"id":4,"appuser_id":3,"coach_id":7,"time_block":2,"appointment_date":"2016-09-20","apply_time":1474344901000,"begintime":1474361100000,"endtime":1474363800000,"coachremark":null,"truebegintime":0,"trueEndtime":null,"method":null,"coachNamePhone":null,"coachTrueName":null,"headimg":null,"state":0,"nowtime":1474339734,"mark":0}
     * result : 1
     */

    private DataBean data;
    /**
     * Kept as a String, so any check on it compares text rather than numbers.
     */
    private String   result;
    /**
     * Unlike the sample above, nowtime and mark are fields of this outer class, not of DataBean. A
     * long, it reads 0 when never set.
     */
    private long nowtime;
    private int mark;

    /**
     * Returns null when no result was set, since the field is an object reference.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public long getNowtime() {
        return nowtime;
    }

    public void setNowtime(long nowtime) {
        this.nowtime = nowtime;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Static, so it can be built without an outer ScanState. It must itself be Serializable,
     * because it is a non-transient field of ScanState. Neither class declares a serialVersionUID,
     * so the JVM derives one from the class shape; adding or removing a field makes earlier
     * serialized copies unreadable.
     */
    public static class DataBean implements Serializable{
        /**
         * id : 4
         * appuser_id : 3
         * coach_id : 7
         * time_block : 2
         * appointment_date : 2016-09-20
         * apply_time : 1474344901000
         * begintime : 1474361100000
         * endtime : 1474363800000
         * coachremark : null
         * truebegintime : 0
         * trueEndtime : null
         * method : null
         * coachNamePhone : null
         * coachTrueName : null
         * headimg : null
         * state : 0
         * nowtime : 1474339734
         * mark : 0
         */

        private int    id;
        /**
         * Object-typed fields accept any value. Each value must also be Serializable, or writing
         * the outer object throws NotSerializableException. The sample's method and coachTrueName
         * have no field here.
         */
        private Object coach_id;
        private Object appuser_id;
        private Object time_block;
        private Object appointment_date;
        private Object apply_time;
        private Object begintime;
        private Object endtime;
        private Object schoolId;
        private Object coachremark;
        /**
         * A long, so an unset value reads 0, as in the sample, while trueEndtime stays an Object.
         */
        private long   truebegintime;
        private Object trueEndtime;
        private Object userTrueName;
        private Object headimg;
        private Object type;
        private Object userName;
        private Object coachName;
        private Object coachNamePhone;
        private Object className;
        private Object subject;

        /**
         * An int like id, so 0 is both the default and the state shown in the sample.
         */
        private int    state;
        /**
         * appointmentDate and timeBlock are separate from appointment_date and time_block. Each
         * has its own accessors, and setting one does not change the other.
         */
        private Object appointmentDate;
        /**
         * appointmentDateBegin, appointmentDateEnd, applyTimeBegin and applyTimeEnd are further
         * independent Object fields, each with its own getter and setter.
         */
        private Object appointmentDateBegin;
        private Object appointmentDateEnd;
        private Object timeBlock;
        private Object applyTimeBegin;
        private Object applyTimeEnd;

        /**
         * Returns a primitive, so it is never null, unlike the Object-typed coach_id and
         * appuser_id.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getCoach_id() {
            return coach_id;
        }

        public void setCoach_id(Object coach_id) {
            this.coach_id = coach_id;
        }

        public Object getAppuser_id() {
            return appuser_id;
        }

        public void setAppuser_id(Object appuser_id) {
            this.appuser_id = appuser_id;
        }

        public Object getTime_block() {
            return time_block;
        }

        public void setTime_block(Object time_block) {
            this.time_block = time_block;
        }

        public Object getAppointment_date() {
            return appointment_date;
        }

        public void setAppointment_date(Object appointment_date) {
            this.appointment_date = appointment_date;
        }

        public Object getApply_time() {
            return apply_time;
        }

        public void setApply_time(Object apply_time) {
            this.apply_time = apply_time;
        }

        public Object getBegintime() {
            return begintime;
        }

        public void setBegintime(Object begintime) {
            this.begintime = begintime;
        }

        public Object getEndtime() {
            return endtime;
        }

        public void setEndtime(Object endtime) {
            this.endtime = endtime;
        }

        public Object getCoachremark() {
            return coachremark;
        }

        public void setCoachremark(Object coachremark) {
            this.coachremark = coachremark;
        }

        /**
         * Returns 0 when no state was set, the same value the sample carries.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Object getAppointmentDate() {
            return appointmentDate;
        }

        public void setAppointmentDate(Object appointmentDate) {
            this.appointmentDate = appointmentDate;
        }

        public Object getTimeBlock() {
            return timeBlock;
        }

        public void setTimeBlock(Object timeBlock) {
            this.timeBlock = timeBlock;
        }

        /**
         * Returns the long directly, so no cast is needed, unlike begintime and endtime.
         */
        public long getTruebegintime() {
            return truebegintime;
        }

        public void setTruebegintime(long truebegintime) {
            this.truebegintime = truebegintime;
        }

        public Object getTrueEndtime() {
            return trueEndtime;
        }

        public void setTrueEndtime(Object trueEndtime) {
            this.trueEndtime = trueEndtime;
        }

        public Object getCoachName() {
            return coachName;
        }

        public void setCoachName(Object coachName) {
            this.coachName = coachName;
        }

        public Object getCoachNamePhone() {
            return coachNamePhone;
        }

        public void setCoachNamePhone(Object coachNamePhone) {
            this.coachNamePhone = coachNamePhone;
        }

        public Object getUserTrueName() {
            return userTrueName;
        }

        public void setUserTrueName(Object userTrueName) {
            this.userTrueName = userTrueName;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getAppointmentDateBegin() {
            return appointmentDateBegin;
        }

        public void setAppointmentDateBegin(Object appointmentDateBegin) {
            this.appointmentDateBegin = appointmentDateBegin;
        }

        public Object getAppointmentDateEnd() {
            return appointmentDateEnd;
        }

        public void setAppointmentDateEnd(Object appointmentDateEnd) {
            this.appointmentDateEnd = appointmentDateEnd;
        }

        public Object getClassName() {
            return className;
        }

        public void setClassName(Object className) {
            this.className = className;
        }

        public Object getSubject() {
            return subject;
        }

        public void setSubject(Object subject) {
            this.subject = subject;
        }

        public Object getApplyTimeBegin() {
            return applyTimeBegin;
        }

        public void setApplyTimeBegin(Object applyTimeBegin) {
            this.applyTimeBegin = applyTimeBegin;
        }

        public Object getApplyTimeEnd() {
            return applyTimeEnd;
        }

        public void setApplyTimeEnd(Object applyTimeEnd) {
            this.applyTimeEnd = applyTimeEnd;
        }

        public Object getType() {
            return type;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public Object getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(Object schoolId) {
            this.schoolId = schoolId;
        }

        public Object getHeadimg() {
            return headimg;
        }

        public void setHeadimg(Object headimg) {
            this.headimg = headimg;
        }
    }
}
