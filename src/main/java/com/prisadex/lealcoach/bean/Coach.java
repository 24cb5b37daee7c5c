/*
 * Holds a private coach's read-only profile: identity, rating, order counts, certification state,
 * training sites and wallet. Every value comes from the reply and is read through getters, with no
 * setters. Only the nested SitesBean is Serializable, which lets the site list travel on its own
 * while Coach itself does not.
 */
package com.prisadex.lealcoach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Private-coach profile. state: 0 not verified, 1 verified, 2 pending.
 */
public class Coach {

    private String          avatar;
    private String          name;
    private float           rate;
    private int             orderSum;
    private int             todayOrderNum;
    /**
     * Uses the three-value scheme, unlike CoachState's 0 to 5, and CoachInfo.authen may hold
     * either, so check which source filled it.
     */
    private int             state;
    private List<SitesBean> sites;
    private String          phoneNumber;
    private int             seniority;
    private String          bio;
    private Wallet          wallet;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public float getRate() {
        return rate;
    }

    public int getOrderSum() {
        return orderSum;
    }

    public int getTodayOrderNum() {
        return todayOrderNum;
    }

    public int getState() {
        return state;
    }

    public List<SitesBean> getSites() {
        return sites;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSeniority() {
        return seniority;
    }

    public String getBio() {
        return bio;
    }

    public Wallet getWallet() {
        return wallet;
    }

    /**
     * A training site of the coach. The list travels to FieldActivity as an Intent extra, so
     * Serializable.
     */
    public static class SitesBean implements Serializable {

        /**
         * No setters exist, so a site's values come only from the reply and are read afterward.
         */
        private int    id;
        private String name;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
