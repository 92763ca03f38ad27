/*
 * Gson fills the news category list from the key "catagory", each entry giving its name and
 * classid.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of the news categories (news/catagory).
 */
public class NewsTitleBean {
    private List<CatagoryBean> catagory;

    public List<CatagoryBean> getCatagory() {
        return catagory;
    }

    public static class CatagoryBean {
        private String classname;
        private String classid;

        public String getClassname() {
            return classname;
        }

        public String getClassid() {
            return classid;
        }
    }
}
