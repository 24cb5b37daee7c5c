/*
 * Holds the signed-in coach: setters copy in login values such as id, token and the coach flags,
 * and getters read them back. Because the whole object is stored by Java serialization, renaming
 * or retyping a field changes its stored form, and a copy saved earlier may then fail to load.
 */
package com.prisadex.lealcoach.bean;

import java.io.Serializable;

/**
 * The logged-in coach, kept locally under "coachInfo" (Java serialization), not a server reply.
 * coachStyle is "pcoach", "scoach" or "".
 */
public class CoachInfo implements Serializable {

    private int    id;
    private String token;
    private String phone;
    /**
     * Text, not a number: the int flag from Login is turned into a String, so 1 is stored as "1"
     * and must be compared with "1".
     */
    private String coach;
    private String pcoach;
    private String coachStyle;
    /**
     * Certification state: the CoachState scheme (0 to 5) or the Coach scheme (0 to 2).
     */
    private int    authen;
    private String headIcon;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getPcoach() {
        return pcoach;
    }

    public void setPcoach(String pcoach) {
        this.pcoach = pcoach;
    }

    public String getCoachStyle() {
        return coachStyle;
    }

    public void setCoachStyle(String coachStyle) {
        this.coachStyle = coachStyle;
    }

    public int getAuthen() {
        return authen;
    }

    public void setAuthen(int authen) {
        this.authen = authen;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setName(String name) {
        this.name = name;
    }
}
