package com.neusoft.shared.newwork.bean;

/**
 * Gson model of head news with its slides (only its items are read, by the unused head-page cache).
 */
public class HeadBean {

    public static class NewsBean {
        private String title;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class SlidesBean {
        private String title;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
