/*
 * Declares one no-argument callback, dataIsNothing, with no result.
 */
package com.neusoft.shared.newwork.intface;

public interface SearchCallBack {
    /** 判断搜索的json是否有数据 */
    void dataIsNothing();
}
