/*
 * One wallet record exposed through getters only: a state code, four money amounts as doubles and
 * a time. Nothing here changes, sums or formats the values.
 */
package com.prisadex.lealcoach.bean;

/**
 * One wallet record. state: 1 withdrawing, 2 income, 3 withdrawn, 4 withdrawal failed. time is
 * epoch milliseconds.
 */
public class Business {

    private int    state;
    private double drawMoney;
    private double tuition;
    private double commission;
    private double remainingSum;
    private long   time;

    public int getState() {
        return state;
    }

    public double getDrawMoney() {
        return drawMoney;
    }

    public double getTuition() {
        return tuition;
    }

    public double getCommission() {
        return commission;
    }

    public double getRemainingSum() {
        return remainingSum;
    }

    public long getTime() {
        return time;
    }
}
