/*
 * Gson fills one page of news items from the key "news". NewsBean has setters as well as getters,
 * so items can also be built or altered in code after parsing.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of one page of a news category (news/newsByCatagory).
 */
public class HotNewsBean {
    private List<NewsBean> news;

    public List<NewsBean> getNews() {
        return news;
    }

    public static class NewsBean {
        /**
         * Kept as a String, exactly as the reply sends it.
         */
        private String newsid;
        private String title;
        private String img;
        private String ftitle;
        private String url;

        public String getNewsid() {
            return newsid;
        }

        public void setNewsid(String newsid) {
            this.newsid = newsid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getFtitle() {
            return ftitle;
        }

        public void setFtitle(String ftitle) {
            this.ftitle = ftitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
