/*
 * Gson fills one page of video search hits. This model has no cdoi field, so Gson drops any such
 * key.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of one page of video search results (zhuanti/videoslistPMname).
 */
public class SearchVideoBean {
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
         * Named filetype to match this reply's key, unlike MyVideoBean's type.
         */
        private String filetype;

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
    }
}
