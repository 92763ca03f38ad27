/*
 * String keys for values stored and read under them; each value equals its constant's name except
 * VIDEO_NEXT_ID and LOOK_HISTROY, which are lower case, so writer and reader match only while both
 * use the same constant.
 */
package com.neusoft.shared.newwork.intface;

public interface IntentName {

    /** 头条新闻地址传输接口定义 */
    String HEAD_WEB = "HEAD_WEB";
    /** 我的名字*/
    String MY_TITLE = "MY_TITLE";
    /** 我的图片*/
    String MY_IMG = "MY_IMG";
    /** 我的标示*/
    String MY_FORM = "MY_FORM";
    /** 内容ID */
    String MY_CONTENT_ID = "MY_CONTENT_ID";

    /** 视频播放activity信息接口 */
    String VIDEO_PLAY_TITLE = "VIDEO_PLAY_TITLE";
    String VIDEO_SHARE_URL = "VIDEO_SHARE_URL";
    String VIDEO_PLAY_URL = "VIDEO_PLAY_URL";
    String VIDEO_PLAY_CDOI = "VIDEO_PLAY_CDOI";
    String VIDEO_PLAY_FROM = "VIDEO_PLAY_FROM";
    String VIDEO_PLAY_IMG = "VIDEO_PLAY_IMG";
    /** 相关视频名字*/
    String VIDEO_NEXT_ID = "video_next_id";
    /** 浏览历史通过用户id获得 */
    String LOOK_HISTROY = "look_histroy";

}
