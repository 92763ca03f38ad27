/*
 * Declares one no-argument callback, doSomeThing, with no result.
 */
package com.neusoft.shared.newwork.intface;

public interface CleanEditTextListener {
    void doSomeThing();
}
