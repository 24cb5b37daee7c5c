package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * Private-coach training days. Each entry is "yyyy-MM-dd" and the weekday, e.g.
 * "2016-09-20 星期二"; callers cut characters 0-10 and 11-14.
 */
public class SelfCoach {

    private List<String> times;

    public List<String> getTimes() {
        return times;
    }
}
