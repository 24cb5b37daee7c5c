package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's result: a platform Location plus an error code, an error
 * text and the area code (adcode). Error code 0 means the location is valid.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String adCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
