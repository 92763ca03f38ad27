// Plain stand-in for UMeng's share SDK (a share service no registry serves): it hands the share to the
// platform's app with an ACTION_SEND intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.LinkMedia;

/**
 * One share: platform, media and listener, then share().
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private LinkMedia media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** A UMWeb or a UMVideo. */
    public ShareAction withMedia(LinkMedia media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sends title, description and link as text, and the thumbnail as EXTRA_STREAM, to the
     * platform's app. Reports onStart then onResult, or onError when the app is missing or
     * won't take the intent.
     */
    public void share() {
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException(" (" + platform.getAppPackage() + " not installed)"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.getAppPackage());
        intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, joinLines(media.getTitle(), media.getDescription(), media.getUrl()));
        if (media.getThumb() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(media.getThumb().getUri()));
        }
        listener.onStart(platform);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }

    /** The non-blank parts, one a line. */
    private static String joinLines(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }
}
