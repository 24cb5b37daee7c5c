/*
 * Plain holder for a coach's wallet: identifiers, two amounts held as doubles, and bank card
 * details, exposed through unchecked getters and setters. Nothing ties the fields together, so
 * freezeSum is neither subtracted from nor checked against remainingSum here, and when Gson builds
 * it from JSON, a missing key keeps the Java default of 0, 0.0 or null.
 */
package com.prisadex.lealcoach.bean;

/**
 * 钱包信息实体类
 */

public class Wallet {
    private int id;
    private int coachId;
    private double remainingSum;
    private double freezeSum;
    private String cardholder;
    private String bankOfDeposit;
    private String cardNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoachId() {
        return coachId;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }

    public double getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(double remainingSum) {
        this.remainingSum = remainingSum;
    }

    public double getFreezeSum() {
        return freezeSum;
    }

    public void setFreezeSum(double freezeSum) {
        this.freezeSum = freezeSum;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getBankOfDeposit() {
        return bankOfDeposit;
    }

    public void setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
