/*
 * Declares one no-argument callback, doSameThing, with no result.
 */
package com.neusoft.shared.newwork.intface;

public interface RouidImageStartAnim {
    void doSameThing();
}
