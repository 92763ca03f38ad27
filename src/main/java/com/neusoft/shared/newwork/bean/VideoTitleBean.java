package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of a video category's sub-channels (zhuanti/listPM); type "1" is a topic list.
 */
public class VideoTitleBean {
    private List<CatagoryBean> catagory;

    public List<CatagoryBean> getCatagory() {
        return catagory;
    }

    public static class CatagoryBean {
        private String classname;
        private String classid;
        private String type;

        public String getClassname() {
            return classname;
        }

        public String getClassid() {
            return classid;
        }

        public String getType() {
            return type;
        }
    }
}
