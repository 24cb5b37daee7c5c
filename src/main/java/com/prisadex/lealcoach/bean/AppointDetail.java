package com.prisadex.lealcoach.bean;

import java.util.List;

/**
 * Students booked into one school-coach time block.
 */
public class AppointDetail {

    private String         classNameType;
    private List<ListBean> list;

    public String getClassNameType() {
        return classNameType;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * state: 0 waiting, 1 practising, 2 closed, 3 absent. studyMinute holds seconds; callers
     * multiply it by 1000.
     */
    public static class ListBean {

        private int    state;
        private String headimg;
        private String appUserTrueName;
        private long   studyMinute;

        public int getState() {
            return state;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getAppUserTrueName() {
            return appUserTrueName;
        }

        public long getStudyMinute() {
            return studyMinute;
        }
    }
}
