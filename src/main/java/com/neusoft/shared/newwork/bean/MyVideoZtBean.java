/*
 * Gson fills one page of topic entries, each with a title, an image and a classid, from the key
 * "catagory".
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of one page of a channel's topics (zhuanti/listPMJJpage).
 */
public class MyVideoZtBean {
    private List<CatagoryBean> catagory;

    public List<CatagoryBean> getCatagory() {
        return catagory;
    }

    public static class CatagoryBean {
        private String title;
        private String image;
        private String classid;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getClassid() {
            return classid;
        }
    }
}
