/*
 * Declares one method, getNewsURL, that returns a String to callers.
 */
package com.neusoft.shared.newwork.intface;

public interface HotNewsInterface {
    public String getNewsURL();
}
