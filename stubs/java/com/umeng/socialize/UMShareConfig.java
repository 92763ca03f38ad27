// Plain stand-in for UMeng's share SDK (a share service no registry serves): the share settings.
package com.umeng.socialize;

/**
 * Settings handed to UMShareAPI.setShareConfig.
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        this.needAuthOnGetUserInfo = needAuth;
        return this;
    }
}
