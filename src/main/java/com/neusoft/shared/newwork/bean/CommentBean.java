/*
 * Gson fills these private fields by matching their names to the reply's keys, so renaming a field
 * breaks the mapping. Each comment's parentList uses the same type, so a comment can carry a
 * nested list of comments of the same shape.
 */
package com.neusoft.shared.newwork.bean;

import java.util.List;

/**
 * Gson model of one page of comments (searchPageComments): the total count and the comments.
 */
public class CommentBean {
    private int count;
    private List<CommentListBean> list;

    public int getCount() {
        return count;
    }

    public List<CommentListBean> getList() {
        return list;
    }

    public static class CommentListBean {
        private String id;
        private String userName;
        private String userImg;
        private String content;
        private String createDate;
        /**
         * An int field, so a missing floor reads as 0.
         */
        private int floor;
        /**
         * Stays null when the reply omits the key or sends null.
         */
        private List<CommentListBean> parentList;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getFloor() {
            return floor;
        }

        public List<CommentListBean> getParentList() {
            return parentList;
        }
    }
}
