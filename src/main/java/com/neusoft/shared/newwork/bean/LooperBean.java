/*
 * Gson fills one list of carousel entries. Each entry carries its title, image, subtitle, file
 * URL, file type and cdoiid.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of the head page's carousel (zhuanti/homePicture); file_type "3" is a video.
 */
public class LooperBean {
    private List<VideoslistBean> videoslist;

    public List<VideoslistBean> getVideoslist() {
        return videoslist;
    }

    public static class VideoslistBean {
        private String title;
        private String image;
        private String ftitle;
        private String file_url;
        /**
         * A String, so a type check must compare text such as "3" with equals, not a number.
         */
        private String file_type;
        private String cdoiid;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getFtitle() {
            return ftitle;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getCdoiid() {
            return cdoiid;
        }
    }
}
