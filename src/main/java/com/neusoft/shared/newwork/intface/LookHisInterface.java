/*
 * Declares one no-argument callback, doSomething, with no result.
 */
package com.neusoft.shared.newwork.intface;

public interface LookHisInterface {
    void doSomething();
}
