package com.prisadex.lealcoach.bean;

/**
 * A car type of a city. type is "C1" or "C2"; carType is the model name.
 */
public class CarDetai {

    private int    id;
    private String type;
    private String carType;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCarType() {
        return carType;
    }
}
