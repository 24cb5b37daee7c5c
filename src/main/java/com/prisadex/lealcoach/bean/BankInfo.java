/*
 * Holds a bank card's name, card type and number, set and read back through plain setters and
 * getters with no checking or formatting.
 */
package com.prisadex.lealcoach.bean;

/**
 * A bank card row, built locally (no server reply).
 */
public class BankInfo {

    private String bankName;
    private String bankCardType;
    /**
     * Kept as text, so leading zeros and digits beyond the range of long survive.
     */
    private String bankNum;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }
}
