// Plain stand-in for UMeng's share SDK (a share service no registry serves): a share thumbnail.
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;

/**
 * A thumbnail: an image URL or one of the app's own resources.
 */
public class UMImage {

    private final String uri;

    public UMImage(Context context, String url) {
        this.uri = url;
    }

    /** The resource as an android.resource:// URI, which the receiving app can open. */
    public UMImage(Context context, int resId) {
        this.uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }

    public String getUri() {
        return uri;
    }
}
