// Plain stand-in for UMeng's share SDK (a share service no registry serves): no SDK, no keys;
// it only answers whether a platform's app is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share service: one per process, holding the share settings.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig shareConfig;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    /** Whether the app that receives shares for this platform is installed on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares are handed over with startActivity (see ShareAction), so no platform result ever
     * comes back here: there is nothing to forward.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the settings and the instance; the next get() starts afresh. */
    public void release() {
        synchronized (UMShareAPI.class) {
            shareConfig = null;
            instance = null;
        }
    }
}
