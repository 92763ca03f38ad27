// Plain stand-in for UMeng's share SDK (a share service no registry serves): a web page to share.
package com.umeng.socialize.media;

/**
 * A web link to share.
 */
public class UMWeb extends LinkMedia {

    public UMWeb(String url) {
        super(url);
    }
}
