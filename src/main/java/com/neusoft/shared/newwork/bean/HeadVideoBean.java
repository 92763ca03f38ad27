/*
 * Gson maps each section to a title, a title id and a list of video entries, by field names that
 * must match the JSON keys exactly. Fields have no setters and are filled only by reflection. Any
 * list stays null when its key is absent.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of the head page's video sections (zhuanti/videoslistHome).
 */
public class HeadVideoBean {
    private List<VideoslistBean> videoslist;

    public List<VideoslistBean> getVideoslist() {
        return videoslist;
    }

    public static class VideoslistBean {
        /**
         * The underscores copy the reply's keys as they are. A camel-case rename would leave the
         * field empty.
         */
        private String class_title;
        private String class_title_id;
        private List<DataBean> data;

        public String getClass_title() {
            return class_title;
        }

        public String getClass_title_id() {
            return class_title_id;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Every value here is kept as a String, including create_time, so any parsing or
         * formatting is left to the code that reads it.
         */
        public static class DataBean {
            private String title;
            private String image;
            private String create_time;
            private String video_url;
            private String share_video_url;
            private String filetype;
            private String cdoi;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getShare_video_url() {
                return share_video_url;
            }

            public String getFiletype() {
                return filetype;
            }

            public String getCdoi() {
                return cdoi;
            }
        }
    }
}
