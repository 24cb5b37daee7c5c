package com.prisadex.lealcoach.view.weelpicker.entity;

/**
 * A county (district) of assets/city.json, read with Gson.
 */
public class County {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
