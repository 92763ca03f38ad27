// Plain stand-in for UMeng's share SDK (a share service no registry serves): a video link to share.
package com.umeng.socialize.media;

/**
 * A video link to share.
 */
public class UMVideo extends LinkMedia {

    public UMVideo(String url) {
        super(url);
    }
}
