/*
 * Holds one province entry filled by Gson from JSON: its id, its name and its list of cities, read
 * through getters.
 */
package com.prisadex.lealcoach.view.weelpicker.entity;

import java.util.List;

/**
 * A province of assets/city.json, read with Gson.
 */
public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities;
    }
}
