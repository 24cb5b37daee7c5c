/*
 * Holds one city entry filled by Gson from JSON: its id, its name and its list of counties, read
 * through getters.
 */
package com.prisadex.lealcoach.view.weelpicker.entity;

import java.util.List;

/**
 * A city of assets/city.json, read with Gson.
 */
public class City {
    private String areaId;
    private String areaName;
    private List<County> counties;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<County> getCounties() {
        return counties;
    }
}
