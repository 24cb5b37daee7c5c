/*
 * Holds the private coach's certification state, the details last submitted and the chosen car
 * type, all read through getters. The object is put into an Intent, so every nested bean must stay
 * Serializable. A field whose type is not Serializable, added to any of them, would make the write
 * fail at runtime.
 */
package com.prisadex.lealcoach.bean;

import java.io.Serializable;

/**
 * Private coach certification state. It travels in an Intent, so it and its nested beans are
 * Serializable. state: 0 not submitted, 1 approved, 2 under review, 3 rejected, 4 waiting for
 * customer service, 5 rejected offline.
 */
public class CoachState implements Serializable {

    private int            state;
    /**
     * The getter is getPCoachInfo, with a capital P, so the field and the getter differ in case.
     */
    private PCoachInfoBean pCoachInfo;
    private CarTypeBean    carType;

    public int getState() {
        return state;
    }

    public PCoachInfoBean getPCoachInfo() {
        return pCoachInfo;
    }

    public CarTypeBean getCarType() {
        return carType;
    }

    /**
     * The data last submitted. The picture fields are object keys on the image server.
     */
    public static class PCoachInfoBean implements Serializable {

        private String rejectReason;
        private String name;
        /**
         * Kept as text, so every digit and any letter of the ID number is held whole, which an int
         * could not do.
         */
        private String idCard;
        private int    seniority;
        /**
         * 6-digit area code, e.g. 320102.
         */
        private int    cityId;
        private String carNum;
        /**
         * These six fields hold keys, not full addresses, so showing a picture needs a base
         * address joined in front.
         */
        private String idCardPic1;
        private String idCardPic2;
        private String drivingLicensePic;
        private String vehicleLicensePic;
        private String carPic;
        private String personalPhoto;

        public String getRejectReason() {
            return rejectReason;
        }

        public String getName() {
            return name;
        }

        public String getIdCard() {
            return idCard;
        }

        public int getSeniority() {
            return seniority;
        }

        public int getCityId() {
            return cityId;
        }

        public String getCarNum() {
            return carNum;
        }

        public String getIdCardPic1() {
            return idCardPic1;
        }

        public String getIdCardPic2() {
            return idCardPic2;
        }

        public String getDrivingLicensePic() {
            return drivingLicensePic;
        }

        public String getVehicleLicensePic() {
            return vehicleLicensePic;
        }

        public String getCarPic() {
            return carPic;
        }

        public String getPersonalPhoto() {
            return personalPhoto;
        }
    }

    /**
     * Holds the same three values as CarDetai, where type is a class such as "C1" and carType is
     * the model name. It is Serializable because it rides inside CoachState.
     */
    public static class CarTypeBean implements Serializable {

        private int    id;
        private String carType;
        private String type;

        public int getId() {
            return id;
        }

        public String getCarType() {
            return carType;
        }

        public String getType() {
            return type;
        }
    }
}
