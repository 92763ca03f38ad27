/*
 * Gson fills one page of search hits from the key "news". The fields match HotNewsBean.NewsBean,
 * but this type is read-only.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of one page of news search results (news/search).
 */
public class MyNewsBean {
    private List<NewsBean> news;

    public List<NewsBean> getNews() {
        return news;
    }

    public static class NewsBean {
        private String newsid;
        private String title;
        private String img;
        private String ftitle;
        private String url;

        public String getNewsid() {
            return newsid;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getFtitle() {
            return ftitle;
        }

        public String getUrl() {
            return url;
        }
    }
}
