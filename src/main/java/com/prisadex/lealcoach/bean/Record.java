/*
 * Holds one dated money entry with total, platform and school amounts, all kept as Strings.
 */
package com.prisadex.lealcoach.bean;

public class Record {
    /**
     * money : 54.60
     * platformMoney : 6.00
     * time : 2016-08-11
     * schoolMoney : 48.60
     */

    private String money;
    /**
     * In the sample above, platformMoney 6.00 plus schoolMoney 48.60 equals money 54.60, but
     * nothing here checks that sum. Because the amounts are Strings, they must be parsed before
     * any arithmetic.
     */
    private String platformMoney;
    private String time;
    private String schoolMoney;

    public String getSchoolMoney() {
        return schoolMoney;
    }

    public void setSchoolMoney(String schoolMoney) {
        this.schoolMoney = schoolMoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPlatformMoney() {
        return platformMoney;
    }

    public void setPlatformMoney(String platformMoney) {
        this.platformMoney = platformMoney;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
