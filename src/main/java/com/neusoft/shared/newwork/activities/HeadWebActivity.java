/*
 * Shows a news article in a WebView and lets the reader favourite it, share it, open its comment
 * list or post a comment. initData wires everything in a fixed order: click handlers first, then
 * WebView settings, then getBundle reads the intent extras and loads the page. The click handlers
 * share the fields that getBundle fills in. mTitle is the key for the favourite flag in
 * SharedPreferences and in the database, url and mFrom feed sharing, and contentId ties both
 * comment actions to the article. Posting a comment needs a non-empty stored token, otherwise
 * LoginActivity is opened instead.
 */
package com.neusoft.shared.newwork.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.bean.CommentSucess;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import greendao.HistroyBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.functions.Action1;

public class HeadWebActivity extends BaseActivity implements IntentName,NetAddress{

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Article address from the HEAD_WEB extra. It is loaded into the WebView, shared and saved
     * with a favourite. sendCommentToNet declares a local of the same name for the request URL,
     * which hides this field there.
     */
    private String url;
    private TextView title_tv;
    private String title;
    private String content;
    private ImageView back_btn;
    private ImageView look_img;
    private String mFrom;
    /**
     * Title from the MY_TITLE extra. It is both the SharedPreferences key and the value stored
     * there, and it is also the key used to delete the favourite row.
     */
    private String mTitle;
    private String mImg;
    private TextView del_tv;
    private FrameLayout look_img_layout;
    private ShareUtils shareUtils;
    private RelativeLayout btn_share;
    private RelativeLayout btn_comment;
    /**
     * Article id passed to CommentListActivity and sent with each new comment.
     */
    private String contentId;
    private TextView tv_comment;
    private RelativeLayout rl_bottom;
    private ImageView btn_send;
    private ImageView btn_cancle;
    private EditText et_comment;
    /**
     * Written as the type of every favourite record this screen creates.
     */
    private String mType="head_web_activity";

    @Override
    protected int initLayout() {
        return R.layout.activity_head_web;
    }

    @Override
    protected void initView() {
        look_img= bindView(R.id.look_img);
        webView=(WebView) bindView(R.id.head_web);
        progressBar=bindView(R.id.webview_pb);
        title_tv=bindView(R.id.look_title_tv);
        back_btn= bindView(R.id.look_back_btn);
        del_tv=bindView(R.id.look_del_tv);
        look_img_layout=bindView(R.id.look_img_layout);
        btn_share=bindView(R.id.btn_share);
        btn_comment=bindView(R.id.btn_comment);
        tv_comment =bindView(R.id.tv_comment);
        rl_bottom=bindView(R.id.rl_bottom);
        btn_send=bindView(R.id.btn_send);
        btn_cancle=bindView(R.id.btn_cancle);
        et_comment=bindView(R.id.et_comment);

        // The delete label is not used here. The star is shown, and the comment input bar stays
        // hidden until showComment reveals it.
        del_tv.setVisibility(View.GONE);
        title_tv.setText(R.string.tab_news_details);

        look_img.setVisibility(View.VISIBLE);

        rl_bottom.setVisibility(View.GONE);


    }

    @Override
    protected void initData() {
        // getBundle runs after setWebView so the settings and clients are in place before loadUrl.
        // The click handlers and getBundle also expect initView to have bound the views, or they
        // would dereference null fields.
        addPermission();
        setAllOnClick();
        setWebView();
        getBundle();
        shareUtils=new ShareUtils(HeadWebActivity.this);
    }


    private void addPermission() {
        //请求权限
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};


            // 123 is the request code. The grant result is not handled in this class.
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    private void setAllOnClick() {
        // throttleFirst lets through only the first click in each 1.5 s window. For example, taps
        // at 0 ms and 800 ms close the screen once, and a third tap at 1600 ms would pass again.
        RxView.clicks(back_btn)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onBackPressed();
                    }
                });
        // The same throttle matters more here: without it, a fast double tap would add the
        // favourite and then remove it at once.
        RxView.clicks(look_img_layout)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {


                    @Override
                    public void call(Void aVoid) {
                        // The favourite state is read again on every click. Both branches update
                        // SharedPreferences and the database together so the two stores stay in
                        // step.
                        if (getDataFromSp(mTitle)) {
                            look_img.setImageResource(R.mipmap.ico_star_bai);
                            SPUtils.remove(HeadWebActivity.this, mTitle);
                            //删除数据库里的数据
                            DBhelper.getInstance().delCollectHistroyOne(mTitle);
                            setDialog("取消收藏成功");
                            Log.d("HeadWebActivity","删除了一条数据");
                        } else {
                            look_img.setImageResource(R.mipmap.ico_star_shixin_bai);
                            // Key and value are both the title. getDataFromSp treats any non-empty
                            // value as "collected".
                            SPUtils.put(HeadWebActivity.this, mTitle, mTitle);
                            Log.d("HeadWebActivity", "SPUtils.get(HeadWebActivity.this,mTitle" + SPUtils.get(HeadWebActivity.this, mTitle, ""));
                            setDbInsertOne();
                            Log.d("HeadWebActivity","收藏了一条数据");
                            setDialog("收藏成功");
                        }
                    }
                });
        // Share and comment-list clicks are not throttled, so every tap fires.
        RxView.clicks(btn_share).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                shareUtils.showShareCustonUiWeb(mTitle, url, mFrom, mImg);
            }
        });

        RxView.clicks(btn_comment).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Request code 2222 has no special handling. onActivityResult passes every result
                // on to shareUtils.
                Intent intent=new Intent(HeadWebActivity.this, CommentListActivity.class);
                intent.putExtra("MY_CONTENT_ID",contentId);
                startActivityForResult(intent,2222);
            }
        });

        RxView.clicks(tv_comment).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
               // An empty or missing token counts as logged out. The login screen is opened and
               // the input bar stays hidden.
               String token= (String) SPUtils.get(HeadWebActivity.this,"token","");
                if (token == null ||token.isEmpty()) {
                    Intent intent=new Intent(HeadWebActivity.this, LoginActivity.class);
                    startActivityForResult(intent,2222);
                }else {
                    showComment();
                }
            }
        });
        RxView.clicks(btn_send).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String commnet = et_comment.getText().toString();
                // Only a zero-length text is rejected. A text made only of spaces is still sent.
                if (commnet.isEmpty()) {
                    Toast.makeText(HeadWebActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendCommentToNet(commnet);
            }
        });

        RxView.clicks(btn_cancle).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                closeComment();
            }
        });
    }

    //判断是否已收藏
    private boolean getDataFromSp(String key) {
        // Returns true only when a non-empty string is stored under the key. A missing key falls
        // back to the "" default and reads as not collected.
        String mSP = (String) SPUtils.get(HeadWebActivity.this, key, "");
        if (mSP.equals("") || mSP == null) {
            return false;
        } else {
            return true;
        }
    }

    //提示弹窗
    private void setDialog(String msg) {

        // A Holo light dialog with a single confirm button. It is used for feedback after a
        // favourite is added or removed.
        Dialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).
                setTitle("提示").
                setMessage(msg).

                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).
                create();
        alertDialog.show();


    }

    //收藏的value插入一条数据
    private void setDbInsertOne() {
        // Builds the favourite record from the fields filled in by getBundle, so it must not run
        // before getBundle.
        HistroyBean his = new HistroyBean();
        his.setType(mType);
        his.setTitle(mTitle);
        his.setUrl(url);
        his.setFrom(mFrom);
        his.setImage(mImg);
        his.setTime(1);
        DBhelper.getInstance().insertOneCollectHis(his);
    }


    public void getBundle(){
        // All values come from intent extras. If an extra is missing, the field is null and that
        // null is passed on to loadUrl, SPUtils and the share call.
        contentId = getIntent().getStringExtra("MY_CONTENT_ID");
        url = getIntent().getStringExtra("HEAD_WEB");

        Log.d("HeadWebActivity",mTitle+"==mtitle");
        mTitle=getIntent().getStringExtra("MY_TITLE");
        // The filled star is set only when the article is already a favourite. Otherwise the
        // layout's own image stays.
        if (getDataFromSp(mTitle)) {
            look_img.setImageResource(R.mipmap.ico_star_shixin_bai);
        }
        mFrom=getIntent().getStringExtra("MY_FORM");
        // The share image is a fixed address and does not depend on the article.
        mImg="http://cc.cocimg.com/api/uploads/20170721/1500610566960654.jpg";
        webView.loadUrl(url);
    }

    private void getDataFromNet() {
    }


    @Override
    protected void onDestroy() {
        // Passing true also deletes the disk cache, not only the in-memory one. shareUtils is
        // released before the superclass tears the activity down.
        webView.clearCache(true);
        webView.clearFormData();
        shareUtils.onDestory();
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the 2222 requests (comment list and login) also arrive here and are
        // forwarded unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        //分享结果
        shareUtils.onActivityResult(requestCode, resultCode, data);

    }


    private void setWebView() {
        //先不加载图片
        webView.getSettings().setBlockNetworkImage(true);
        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The inner ProgressChromeClient drives the progress bar.
        webView.setWebChromeClient(new ProgressChromeClient());
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);

        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // shouldOverrideUrlLoading is not called for the initial loadUrl, only for later
        // navigations such as link taps. Returning true stops the WebView from navigating, so
        // every tapped link goes to an external app and the WebView stays on the first page.
        webView.setWebViewClient(new android.webkit.WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("HeadWebActivity",url);
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this link: stay on the page
                }
                return true;
            }
        });

    }
     public void onBackPressed() {
        super.onBackPressed();
         // Called after super, which finishes the activity. The new screen gets no enter
         // animation, and this one slides out to the right.
         this.overridePendingTransition(0,R.anim.translate_right_out);
    }

    private void sendCommentToNet(String content) {

        // Without a connection it returns before building the request, so no network call is made.
        if (!NetUtils.isConnected(HeadWebActivity.this)) {
            Toast.makeText(HeadWebActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String userId = (String) SPUtils.get(HeadWebActivity.this, "id", "");
        String encodedContent;
        try {
            // URL encoding keeps user text from breaking the query string. For example, "a b&c"
            // becomes "a+b%26c". The catch branch only matters if the JVM lacks UTF-8, and then
            // the raw text is sent.
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
        }
        // The query string is built by concatenation. Concatenating a null reference produces the
        // text "null", and that text is what parentId carries.
        String url = COMMENT_SEND +
                "contentId=" + contentId
                + "&content=" + encodedContent
                + "&parentId=" + null
                + "&userId=" + userId;

        // Tagging the request with the activity lets OkHttpUtils cancel it by tag.
        OkHttpUtils.get().tag(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(HeadWebActivity.this, "该评论无法发送，请输入文本！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {


                // NetJson turns the response into CommentSucess. The success branch clears the
                // input and hides the bar and keyboard.
                CommentSucess commentSucess = new NetJson().beanFromString(response, CommentSucess.class);
                // Only flag == 1 counts as success. An empty body or one that is not JSON gives
                // null, and that shows the failure toast.
                if (commentSucess == null || commentSucess.getFlag() != 1) {

                    Toast.makeText(HeadWebActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                et_comment.setText("");
                closeComment();
                Toast.makeText(HeadWebActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

            }
        });

    }

    //显示评论框
    private void showComment() {
        // Reveals the input bar with an empty field and gives it focus, so the keyboard opens
        // straight into it.
        rl_bottom.setVisibility(View.VISIBLE);
        et_comment.setText("");
        showKeyBoard();
    }

    private void closeComment() {
        // Reverses showComment. It runs both on cancel and after a successful post.
        rl_bottom.setVisibility(View.GONE);
        et_comment.setText("");
        closeKeyBoard();
    }

    private void showKeyBoard() {
        //让EditText获得焦点
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        //弹出软键盘
        InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_comment, 0);
    }

    private void closeKeyBoard() {
        // Hiding uses et_comment's window token, which is the window that showKeyBoard opened the
        // keyboard for.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0); //隐藏键盘
    }

    private class MyThread extends Thread{
        @Override
        public void run() {
            super.run();
            try {
                Document doc= Jsoup.connect(url).get();
                Elements pngs = doc.select("img[src]");
                Elements texts = doc.select("p");

                for (Element element :texts){
                    Elements ishaves=element.getElementsByTag("img");
                    if (ishaves.size()>0){
                        element.attr("style","text-align:center;color: rgb(51, 51, 51); text-indent: 0px; background-color: rgb(255, 255, 255)");
                    }
                }
                for (Element element:pngs){
                    String imgUrl=element.attr("src");
                    if (imgUrl.trim().startsWith("/")){
                        imgUrl=PAGE_SERVER_IP+imgUrl;
                        element.attr("src",imgUrl).attr("width","95%").attr("height","auto").attr("margin","0").attr("display","block");
                    }

                }

                Elements titles=doc.body().getElementsByClass("main-center").get(0).getElementsByClass("main-list-wrraper");

                Elements my_title=titles.get(0).getElementsByClass("list-title");
                title=my_title.get(0).getElementsByClass("tit-word").text();
                Log.d("MyThread",title);

                content=titles.get(0).getElementsByClass("sub-content").toString();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        title_tv.setText(title);
                        webView.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
                        setZoomControlGoneX(webView.getSettings(),new Object[]{false});

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void setZoomControlGoneX(WebSettings view,Object[] args) {
            Class classType = view.getClass();
            try {
                Class[] argsClass = new Class[args.length];
                for (int i = 0, j = args.length; i < j; i++) {
                    argsClass[i] = args[i].getClass();
                }
                Method[] ms = classType.getMethods();
                for(int i=0;i<ms.length;i++){
                    if(ms[i].getName().equals("setDisplayZoomControls")){
                        try {
                            ms[i].invoke(view,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports WebView load progress from 0 to 100 to the progress bar. At 100 it hides the bar,
     * and nothing in this class makes the bar visible again.
     */
    private class ProgressChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress==100){
                progressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
