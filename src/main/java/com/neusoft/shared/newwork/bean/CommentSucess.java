package com.neusoft.shared.newwork.bean;

/**
 * Gson model of the reply to a comment or feedback post; flag 1 means saved.
 */
public class CommentSucess {
    private int flag;

    public int getFlag() {
        return flag;
    }
}
