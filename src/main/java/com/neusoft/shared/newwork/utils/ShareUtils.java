/*
 * Shows a white sheet anchored to the bottom of the screen, with five platform rows and a cancel
 * row, and sends either a link or a video through the Umeng share SDK. Both public show methods
 * build the same sheet from share_shape and bind clicks with RxView. Each platform click checks
 * that the needed client is installed, calls the matching private builder and closes the sheet.
 * The builders configure the SDK, choose a thumbnail and fire the single ShareAction with
 * shareListener, which reports each outcome as a toast. onActivityResult and onDestory only pass
 * calls through to the SDK for this Activity, so the host has to call them from its own lifecycle
 * methods.
 */
package com.neusoft.shared.newwork.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import rx.functions.Action1;

/**
 * 友盟分享工具类
 */

public class ShareUtils {

    /**
     * One ShareAction is created per ShareUtils and reused for every share. Each builder sets the
     * platform, media and callback on it again before calling share().
     */
    private ShareAction shareAction;
    /**
     * Stored as an Activity because ShareAction and AlertDialog.Builder are built from it. It is
     * also the Context for every install check and every toast.
     */
    private Activity context;

    public ShareUtils(Activity context) {
        this.context = context;
        shareAction = new ShareAction(context);
    }

    /**
     * Shares titleUrl as a link card, with title as the card title and mFrom as its description.
     * img must be non-null, because isEmpty() is called on it before anything else.
     */
    private void setWebShareAction(String title, String titleUrl, String mFrom, String img, SHARE_MEDIA share_media) {
        //QQ或者微信获取用户授权
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);//QQ微信都必须进行授权获取用户信息
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.setShareConfig(umShareConfig);
        //缩略图判断
        UMImage thumb;
        // The URL is used only if it contains one of the listed extensions, in all lower or all
        // upper case. For example, "a.jpg" loads from the URL, while "a.gif", "a.Png" or "" fall
        // back to the bundled img_logo. "jpeg" is matched without a dot, so any text containing
        // "jpeg" counts.
        if (!img.isEmpty() && (img.contains(".png") || img.contains(".PNG") || img.contains(".jpg") || img.contains(".JPG") || img.contains("jpeg") || img.contains("JPEG"))) {
            thumb = new UMImage(context, img);
        } else {
            thumb = new UMImage(context, R.mipmap.img_logo);
        }
        //链接分享
        UMWeb web = new UMWeb(titleUrl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(mFrom);//描述
        // The platform and media set here are applied to the shared shareAction. The start,
        // success, failure or cancel of this share is reported through shareListener, not
        // returned.
        shareAction.setPlatform(share_media)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Same steps as setWebShareAction, so the same thumbnail rule and non-null img requirement
     * apply; only the media is a UMVideo built from videoUrl.
     */
    private void setVideoShareAction(String title, String videoUrl, String mFrom, String img, SHARE_MEDIA share_media) {
        //QQ或者微信获取用户授权
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);//QQ微信都必须进行授权获取用户信息
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.setShareConfig(umShareConfig);
        //缩略图判断
        UMImage thumb;
        if (!img.isEmpty() && (img.contains(".png") || img.contains(".PNG") || img.contains(".jpg") || img.contains(".JPG") || img.contains("jpeg") || img.contains("JPEG"))) {
            thumb = new UMImage(context, img);
        } else {
            thumb = new UMImage(context, R.mipmap.img_logo);
        }
        //视频分享
        UMVideo video = new UMVideo(videoUrl);
        video.setTitle(title);//标题
        video.setThumb(thumb);  //缩略图
        video.setDescription(mFrom);//描述
        shareAction.setPlatform(share_media)
                .withMedia(video)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Opens the share sheet for a web link, and secondTitle becomes the link description.
     * setContentView is called after show() so the custom layout replaces the content the
     * AlertDialog puts in place when it is shown.
     */
    public void showShareCustonUiWeb(final String title, final String titleUrl, final String secondTitle, final String img) {
        final AlertDialog styleAlertDialog = new AlertDialog.Builder(context).create();
        styleAlertDialog.show();
        Window styleWindow = styleAlertDialog.getWindow();
        styleWindow.setContentView(R.layout.share_shape);
        styleWindow.setBackgroundDrawableResource(android.R.color.white);

        // Makes the window full width, tall enough to wrap its content, and pinned to the bottom
        // edge, so it sits like a bottom sheet.
        WindowManager.LayoutParams stylelp = styleWindow.getAttributes();
        stylelp.width = WindowManager.LayoutParams.FILL_PARENT; // 设置宽度
        stylelp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        stylelp.gravity = Gravity.BOTTOM;
        styleWindow.setAttributes(stylelp);

        // Each id must exist in share_shape, because every view found here is passed straight to
        // RxView.clicks.
        RelativeLayout rlWX = (RelativeLayout) styleWindow.findViewById(R.id.rl_wx);
        RelativeLayout rlWXCricle = (RelativeLayout) styleWindow.findViewById(R.id.rl_wx_circle);
        RelativeLayout rlSina = (RelativeLayout) styleWindow.findViewById(R.id.rl_sina);
        RelativeLayout rlQQ = (RelativeLayout) styleWindow.findViewById(R.id.rl_qq);
        RelativeLayout rlQZone = (RelativeLayout) styleWindow.findViewById(R.id.rl_qz);
        RelativeLayout rlCancle = (RelativeLayout) styleWindow.findViewById(R.id.rl_cancle);
        //微信好友
        RxView.clicks(rlWX).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The install check runs on each click. If the client is missing, only a toast
                // appears and the sheet stays open, so the user can pick another platform or
                // cancel.
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    setWebShareAction(title, titleUrl, secondTitle, img, SHARE_MEDIA.WEIXIN);
                    // The sheet is closed only after share() has been called, so a missing client
                    // never closes it.
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到微信客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });
        //微信朋友圈
        RxView.clicks(rlWXCricle).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    // Sharing to WEIXIN_CIRCLE goes through the same client, so the install check
                    // asks for WEIXIN.
                    setWebShareAction(title, titleUrl, secondTitle, img, SHARE_MEDIA.WEIXIN_CIRCLE);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到微信客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });

        //新浪微博
        RxView.clicks(rlSina).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.SINA)) {
                    setWebShareAction(title, titleUrl, secondTitle, img, SHARE_MEDIA.SINA);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到新浪客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });

        //QQ好友
        RxView.clicks(rlQQ).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
                    setWebShareAction(title, titleUrl, secondTitle, img, SHARE_MEDIA.QQ);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到腾讯客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });

        //QQ空间
        RxView.clicks(rlQZone).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
                    // Sharing to QZONE likewise checks for the QQ client.
                    setWebShareAction(title, titleUrl, secondTitle, img, SHARE_MEDIA.QZONE);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到腾讯客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancel only closes the sheet: no share starts, so shareListener shows no toast.
        RxView.clicks(rlCancle).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                styleAlertDialog.dismiss();
            }
        });
    }

    /**
     * Video version of showShareCustonUiWeb: the sheet, layout and install checks are the same,
     * but every platform row calls setVideoShareAction with videoUrl.
     */
    public void showShareCustonUiVideo(final String title, final String videoUrl, final String secondTitle, final String img) {
        final AlertDialog styleAlertDialog = new AlertDialog.Builder(context).create();
        styleAlertDialog.show();
        Window styleWindow = styleAlertDialog.getWindow();
        styleWindow.setContentView(R.layout.share_shape);
        styleWindow.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams stylelp = styleWindow.getAttributes();
        stylelp.width = WindowManager.LayoutParams.FILL_PARENT; // 设置宽度
        stylelp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        stylelp.gravity = Gravity.BOTTOM;
        styleWindow.setAttributes(stylelp);

        RelativeLayout rlWX = (RelativeLayout) styleWindow.findViewById(R.id.rl_wx);
        RelativeLayout rlWXCricle = (RelativeLayout) styleWindow.findViewById(R.id.rl_wx_circle);
        RelativeLayout rlSina = (RelativeLayout) styleWindow.findViewById(R.id.rl_sina);
        RelativeLayout rlQQ = (RelativeLayout) styleWindow.findViewById(R.id.rl_qq);
        RelativeLayout rlQZone = (RelativeLayout) styleWindow.findViewById(R.id.rl_qz);
        RelativeLayout rlCancle = (RelativeLayout) styleWindow.findViewById(R.id.rl_cancle);
        //微信好友
        RxView.clicks(rlWX).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    setVideoShareAction(title, videoUrl, secondTitle, img, SHARE_MEDIA.WEIXIN);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到微信客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });
        //微信朋友圈
        RxView.clicks(rlWXCricle).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                    setVideoShareAction(title, videoUrl, secondTitle, img, SHARE_MEDIA.WEIXIN_CIRCLE);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到微信客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });
        //新浪微博
        RxView.clicks(rlSina).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.SINA)) {
                    setVideoShareAction(title, videoUrl, secondTitle, img, SHARE_MEDIA.SINA);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到新浪客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });
        //QQ好友
        RxView.clicks(rlQQ).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
                    setVideoShareAction(title, videoUrl, secondTitle, img, SHARE_MEDIA.QQ);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到腾讯客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });
        //QQ空间
        RxView.clicks(rlQZone).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
                    setVideoShareAction(title, videoUrl, secondTitle, img, SHARE_MEDIA.QZONE);
                    styleAlertDialog.dismiss();
                } else {
                    Toast.makeText(context, "未检查到腾讯客户端，无法分享", Toast.LENGTH_LONG).show();
                }
            }
        });
        // As in the web sheet, cancel just closes the dialog.
        RxView.clicks(rlCancle).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                styleAlertDialog.dismiss();
            }
        });
    }


    /**
     * This field initializer runs during construction, but the callbacks read context only when
     * the SDK calls them, so declaring it after the methods makes no difference. Every outcome
     * becomes a long toast on the stored Activity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享中...", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If t.getMessage() returns null, string concatenation makes the toast end with the
            // text "null".
            Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Passes all three arguments to the SDK unchanged, for the same Activity this instance was
     * built with.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls release on the SDK instance for this Activity, and does not touch the shareAction
     * field.
     */
    public void onDestory() {
        UMShareAPI.get(context).release();
    }
}
