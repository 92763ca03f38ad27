/*
 * Holds the addresses the app requests, plus a few keys and request codes. Most addresses go
 * through server(), which can swap their scheme, host and port; entries built from SERVER_IP
 * follow it, while the four video-category addresses and TEST are left as written. Interface
 * fields are set once, when the interface is first initialized, so the newwork.server property
 * must be set before then and later changes do nothing. Many entries are prefixes ending in a
 * query parameter or path that callers complete with a page, id or keyword.
 */
package com.neusoft.shared.newwork.intface;

public interface NetAddress {
    /** 动画视频栏目名称*/
    String VIDEO_FOR =
            "http://baobab.wandoujia.com/api/v1/videos.bak?strategy=date&categoryName=动画&num=";
    /** 创意视频栏目名 */
    String VIDEO_TWO =
            "http://baobab.wandoujia.com/api/v1/videos.bak?strategy=date&categoryName=创意&num=";
    /** 音乐视频栏目名 */
    String VIDEO_THR =
            "http://baobab.wandoujia.com/api/v1/videos.bak?strategy=date&categoryName=音乐&num=";
    /** 运动视频栏目名 */
    String VIDEO_FIV =
            "http://baobab.wandoujia.com/api/v1/videos.bak?strategy=date&categoryName=运动&num=";

    /** 视频详情信息 */
    String VIDEO_MAIN =
            server("http://203.0.113.10/discovery/proxy/site/libmanage/zhuanti/list");
    /** 搜索视频 */
    String SEARCH_VIDEO =
            server("http://203.0.113.10/discovery/proxy/site/libmanage/zhuanti/videoslist?title_name=");

    /** 获取标题新闻信息  */
    String HEAD_ADD = server("http://203.0.113.10/lnlib/site/cms/news/hot?page=");
    String HEAD_ADD_MAIN = server("http://203.0.113.10/lnlib/site/cms/news/hot?page=1");
    /** 搜索视频 */
    String SEARCH_VIDEO_NEW =
            server("http://203.0.113.10/discovery/proxy/site/libmanage/zhuanti/videoslistPMname/Page/");
    /** 获得视频列表 */
    String GET_VIDEO_TITLE =
            server("http://203.0.113.10/discovery/proxy/site/libmanage/zhuanti/listPM/");
    /** 视频详情信息 */
    String VIDEO_ID =
            server("http://203.0.113.10//discovery/proxy/site/libmanage/zhuanti/videoslistPMPage/");
    /** 视频专栏上方标题加载 */
    String HEAD_VIDEO =
            server("http://203.0.113.10/discovery/proxy/site/libmanage/zhuanti/videoslistHome");
    /** 视频轮播图接口 */
    String LOOPER_VIEW =
            server("http://203.0.113.10/discovery/proxy/site/libmanage/zhuanti/homePicture");

    /** 视频专栏的主要地址 */
    String VIDEO_ZT =
            server("http://203.0.113.10//discovery/proxy/site/libmanage/zhuanti/listPM/");
    /** 视频专题栏目描述 */
    String VIDEO_ZT_SUB
            = server("http://203.0.113.10//discovery/proxy/site/libmanage/zhuanti/listPMJJpage/");

    /** 头条新闻中点击小模块后跳转这里url */
    String HOT_NEWS_ONE = server("http://203.0.113.10/lnlib/site/cms/news/cultureInformation?page=");
    String HOT_NEWS_TWO = server("http://203.0.113.10/lnlib/site/cms/news/sharingProject?page=");

    /** 评论获取  接口 */
    String COMMENT_LIST = server("http://cms.portal.example:8080/searchPageComments?");
    /** 评论发送 接口 */
    String COMMENT_SEND = server("http://cms.portal.example:8080/saveComment.json?");

    /**     获取图片新闻的首页，通过此地址获取文章ID接口(用于服务器)  */
    String GET_NEWS_TITLE = server("http://cms.portal.example:8080/news/catagory");
    /**新闻详情获取内容地址，在后面加ID号*/
    String GET_NEWS_ID = server("http://cms.portal.example:8080/news/newsByCatagory?catagory_id=");

    /** 搜索接口 */
    String SEARCH_MAIN = server("http://cms.portal.example:8080/news/search");
    /**
     * Query pieces kept apart from SEARCH_MAIN: SEARCH_KEY begins the query string and SEARCH_PAGE
     * adds a further parameter, so they join in that order after it.
     */
    String SEARCH_KEY = "?word=";
    String SEARCH_PAGE = "&page=";

    /*设置中修改密码页面*/
    /** 修改用户密码页面接口 */
    String WRITE_MAIN = server("http://cms.portal.example:8080/updatePassword");

    /**
     * An integer code, not an address, so no rewriting applies.
     */
    int SETTING_WRITE_CODE = 2222;
    /** 修改用户资料页面接口 */
    String SETTING_WRITE_MAIN = server("http://cms.portal.example:8080/webLoginStatus?authToken=");
    String SETTING_ID ="&id=";
    /** 修改用户数据 */
    String SETTING_WRITE_SAVE = server("http://cms.portal.example:8080/webUpdate");
    /** 传递用户的姓名 */
    String SETTING_WRITE_NAME = "setting_write_name";
    String SETTING_WRITE_IMG = "setting_write_img";

    /** 意见反馈 发送意见接口 */
    String FEEDBACK_SEND = server("http://cms.portal.example:8080/saveOpinion?");

    /*登录界面接口*/
    String SERVER_IP = server("http://cms.portal.example:8080");
    String SERVER_TEST_IP = server("http://10.34.61.152:8080");
    /** 登录主要网址 */
    String LOGIN_MAIN = SERVER_IP + "/webLoginApp";
    /** 退登接口 */
    String LOGOUT_MAIN = SERVER_IP + "/webLogoutApp";
    /** 请求登录码 */
    int LOGIN_REQUEST_CODE = 1232;
    /** 忘记密码界面 接口 */
    String FORGET_PASS = SERVER_IP + "/forgetPasswordChange";
    String FORGET_PASS_CHECK = SERVER_IP + "/forgetPassword";

    String USER_PIC = SERVER_IP + "/fileWebUser/doUpload";//用户传图接口

    /**
     * Not passed through server(), so the property never changes it.
     */
    String TEST = "http://api.1-blog.com/biz/bizserver/news/list.do";




    /*登陆中的用户信息*/
    String GET_STRING_NAME = "login_name";
    String GET_STRING_PASSWORD = "login_password";

    /*注册界面*/
    String SIGN_MAIN = SERVER_IP + "/webRegister";

    /** 视频点击量接口，在后面加cdoi */
    String VIDEO_CLICK_COUNT = server("http://www.share-site.example/discovery/site/objdata/");
    /** 用户头像等资源地址，在后面加图片路径 */
    String RESOURCE_MAIN = server("http://media-site.example/resource/");
    /** 文章页面中图片的服务器地址 */
    String PAGE_SERVER_IP = server("http://203.0.113.10/");
    /** 视频分享链接的服务器地址 */
    String SHARE_SERVER_IP = server("http://203.0.113.71");

    /**
     * An address of the app's own servers; the system property newwork.server (e.g. http://127.0.0.1:8080),
     * when set, replaces its scheme, host and port.
     */
    static String server(String address) {
        String base = System.getProperty("newwork.server");
        // An empty property counts as unset, leaving the address unchanged.
        if (base == null || base.isEmpty()) {
            return address;
        }
        // Finds the first slash after the scheme separator; its index starts the path, or is -1
        // when the address has only scheme, host and port.
        int path = address.indexOf('/', address.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (path < 0 ? "" : address.substring(path));
    }
}
