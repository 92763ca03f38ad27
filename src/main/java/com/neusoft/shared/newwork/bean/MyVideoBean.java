/*
 * Gson fills one page of a channel's video entries from the key "videoslist". Title, image,
 * create_time and video_url also have setters. share_video_url, type and cdoi can only be read.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of one page of a channel's videos (zhuanti/videoslistPMPage).
 */
public class MyVideoBean {
    private List<VideoslistBean> videoslist;

    public List<VideoslistBean> getVideoslist() {
        return videoslist;
    }

    public static class VideoslistBean {
        private String title;
        private String image;
        private String create_time;
        private String video_url;
        private String share_video_url;
        /**
         * The key here is "type", while the other video models use "filetype".
         */
        private String type;
        private String cdoi;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getShare_video_url() {
            return share_video_url;
        }

        public String getType() {
            return type;
        }

        public String getCdoi() {
            return cdoi;
        }
    }
}
