package com.prisadex.lealcoach.bean;

/**
 * One private-coach order. The keys are mostly lower case, unlike MyOrder.DataBean (nickName keeps
 * its capital N). orderstatus runs from 1 to 6; starttime, endtime and trainingdate are epoch
 * milliseconds; trainingtime holds hours such as "8,9,10".
 */
public class OrderDetail {

    private int    id;
    private int    orderstatus;
    private long   starttime;
    private long   endtime;
    private String nickName;
    private String trainingtime;
    private long   trainingdate;
    private String studentAddress;
    private String siteName;
    private String type;
    private String cartype;
    /**
     * The student's phone number.
     */
    private String username;
    private double money;

    public int getId() {
        return id;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTrainingtime() {
        return trainingtime;
    }

    public long getTrainingdate() {
        return trainingdate;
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

    public String getCartype() {
        return cartype;
    }

    public String getUsername() {
        return username;
    }

    public double getMoney() {
        return money;
    }
}
