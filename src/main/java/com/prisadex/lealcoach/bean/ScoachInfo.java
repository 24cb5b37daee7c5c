/*
 * Wraps one school-coach DataBean behind a String result. Every value is filled from the reply and
 * read through getters, with none changeable here.
 */
package com.prisadex.lealcoach.bean;

/**
 * School-coach profile. result is the String "2000" on success.
 */
public class ScoachInfo {

    private String   result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * An image path like CoachComment.headimg, which CoachComentAdapter joins after
         * AppConstants.IMG_URL.
         */
        private String headimg;
        /**
         * A double; concatenating it into text gives forms such as "4.5" or "5.0".
         */
        private double score;
        private String phone;
        private String schoolName;
        private int    seniority;
        private String bio;

        public String getName() {
            return name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public double getScore() {
            return score;
        }

        public String getPhone() {
            return phone;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public int getSeniority() {
            return seniority;
        }

        public String getBio() {
            return bio;
        }
    }
}
