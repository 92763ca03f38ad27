/*
 * Declares one no-argument callback, doSomeThing, with no result.
 */
package com.neusoft.shared.newwork.intface;

/** 收藏监听 */
public interface CollectLayout {
    public void doSomeThing();
}
