/*
 * A user registration screen: tapping the submit button reads each form field into a string field,
 * leaving null for anything missing or invalid. getAllThing then reports the first failed check in
 * a fixed order. If every check passes and the device is online, it posts the form with
 * OkHttpUtils, tagged with this activity. isSigned blocks a second submission while one is in
 * flight. The server's returnMsg is mapped to a toast, and on success the user name and password
 * go back to the caller through setResult. Back press cancels any tagged request and resets the
 * button.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.neusoft.shared.newwork.utils.LoginAnimUtils;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.RegexUtils;
import com.neusoft.shared.newwork.view.SildingFinishLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SignActivity extends BaseActivity implements NetAddress{

    private SildingFinishLayout sign_back_layout;
    private ImageButton sign_back_btn;
    private EditText sign_user_name;     //用户名
    private EditText sign_user_pass;    //密码
    private EditText sign_enter_pass;   //确认密码
    private EditText sign_phone_num;     //手机号码
    private EditText sign_call_name;    //昵称
    private Button sign_sign_btn;  //注册
    private ShimmerFrameLayout sign_shimmer_layout; //加载

    /**
     * Values read on the latest submit; null means the field was empty or failed its check, while
     * call_name is always assigned and falls back to "".
     */
    private String pass;
    private String name;
    private String call_name;
    private String phone_num;
    private String enter_pass;

    private LoginAnimUtils animUtils;
    /**
     * True from the moment a request is sent until either callback or a back press calls
     * setIsSigned.
     */
    private boolean isSigned = false; //是否注册

    @Override
    protected int initLayout() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initView() {
        sign_back_layout = (SildingFinishLayout) bindView(R.id.sign_back_layout);
        sign_back_btn = (ImageButton) bindView(R.id.sign_back_btn);
        sign_user_name = (EditText) bindView(R.id.sign_user_name);
        sign_user_pass = (EditText) bindView(R.id.sign_user_pass);
        sign_enter_pass = (EditText) bindView(R.id.sign_enter_pass);
        sign_phone_num = (EditText) bindView(R.id.sign_phone_num);
        sign_call_name = (EditText) bindView(R.id.sign_call_name);
        sign_sign_btn = (Button) bindView(R.id.sign_sign_btn);
        sign_shimmer_layout = (ShimmerFrameLayout) bindView(R.id.sign_shimmer_layout);
    }

    @Override
    protected void initData() {
        // The shimmer animation starts when a request is sent and is stopped in setIsSigned and
        // again in onDestroy.
        animUtils = new LoginAnimUtils(sign_shimmer_layout);
        setBackLayout();
        setAllOnClickListener();
    }

    private void setAllOnClickListener(){
        sign_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No enter animation (0) is set, and the closing screen slides out to the right;
                // the same pair is used in onBackPressed.
                finish();
                overridePendingTransition(0, R.anim.translate_right_out);
            }
        });
        sign_sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSignFromNet();
            }
        });
    }

    private void setBackLayout(){
        sign_back_layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // A completed swipe on the sliding layout closes the screen like the back button
                // does, but keeps the default transition.
                finish();
            }
        });
        sign_back_layout.setTouchView(sign_back_layout);
    }

    private void setSignFromNet(){
        // a field emptied since the last try must not keep its old value
        name = pass = enter_pass = phone_num = null;
        // Order matters: getPassWord must run before getEnterPassWord, because the confirmation is
        // compared against the already-validated pass.
        getName();
        getPassWord();
        getEnterPassWord();
        getPhoneNum();
        getCallName();
        //数据信息是否正确
        getAllThing();
    }

    /***
     * 获取用户名
     */
    private void getName(){
        // An empty box leaves name null, which getAllThing reports first.
        if(!TextUtils.isEmpty(sign_user_name.getText()))
            name = sign_user_name.getText().toString();
    }


    /***
     * 综合考虑数据信息是否正确
     */
    private void getAllThing(){

        // Only the first failure is shown; for example, a 5-character password and a bad phone
        // number produce only the password toast. A mismatched or missing confirmation gets the
        // same toast, and the nickname is never checked.
        if(name == null)
            Toast.makeText(this,"请填写用户名",Toast.LENGTH_SHORT).show();
        else if(pass == null)
            Toast.makeText(this,"密码输入错误",Toast.LENGTH_SHORT).show();
        else if(!pass.equals(enter_pass) || enter_pass == null)
            Toast.makeText(this,"确认密码不正确",Toast.LENGTH_SHORT).show();
        else if(phone_num == null)
            Toast.makeText(this,"手机号码不正确",Toast.LENGTH_SHORT).show();
        else
            getDataFromNet();
    }

    /***
     * 从网上获取数据
     */
    private void getDataFromNet(){
        // When offline, nothing is sent and isSigned is left untouched, so the user can simply tap
        // again.
        if(!NetUtils.isConnected(SignActivity.this)){
            //判断是否连接网络
            Toast.makeText(SignActivity.this, getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
        }else{
            // Taps made while a request is in flight are ignored without any message.
            if(!isSigned){
                isSigned = true;
                sign_sign_btn.setText(R.string.sign_sign_loading);
                animUtils.startAnim();
                // The tag lets onBackPressed cancel this request; the nickname is sent as an empty
                // string when left blank.
                OkHttpUtils.post()
                        .tag(SignActivity.this)
                        .url(SIGN_MAIN)
                        .addParams("userName",name)
                .addParams("password",pass)
                .addParams("rePassword",enter_pass)
                .addParams("nickName",call_name)
                .addParams("tel",phone_num)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The button is reset first so it works again. Calls cancelled by
                        // onBackPressed also arrive here, and the isCanceled check keeps them
                        // silent.
                        setIsSigned();
                        if (!call.isCanceled())//返回时取消的请求不再提示
                            Toast.makeText(SignActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("SignActivity",response);
                        setIsSigned();
                        // Comparing against the literal strings keeps a null msg safe; it falls
                        // through to the generic failure toast.
                        String msg = new NetJson().jsonFromString(response,"returnMsg");
                        if("user already register".equals(msg)){
                            Toast.makeText(SignActivity.this,"您输入的用户名已使用",Toast.LENGTH_SHORT).show();
                        }else if("feild is empty".equals(msg)){
                            Toast.makeText(SignActivity.this,"主要字段为空",Toast.LENGTH_SHORT).show();
                        }else if("repassword error".equals(msg)){
                            Toast.makeText(SignActivity.this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                        }else if("succeed".equals(msg)){
                            // enter_pass equals pass at this point; the result code is
                            // LOGIN_REQUEST_CODE from NetAddress, and the caller reads the extras
                            // "login_name" and "login_password".
                            Intent intent = new Intent();
                            intent.putExtra("login_name",name);
                            intent.putExtra("login_password",enter_pass);
                            setResult(LOGIN_REQUEST_CODE,intent);
                            // The application context is used because finish() follows
                            // immediately.
                            Toast.makeText(getApplicationContext(),"账号注册成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(SignActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
    //重置注册信息
    private void setIsSigned(){
        sign_sign_btn.setText("提交注册");
        isSigned = false;
        animUtils.stopAnim();
    }
    /***
     * 获取昵称
     */
    private void getCallName(){
        // Falling back to "" keeps the nickname parameter non-null in the POST.
        if(!TextUtils.isEmpty(sign_call_name.getText()))
            call_name = sign_call_name.getText().toString();
        else
            call_name = "";
    }

    /***
     * 获取手机号码
     */
    private void getPhoneNum(){
        // An empty box leaves phone_num as the null set in setSignFromNet; a number rejected by
        // RegexUtils.checkMobile is nulled again.
        if(!TextUtils.isEmpty(sign_phone_num.getText())){
            phone_num = sign_phone_num.getText().toString();
            if(!RegexUtils.checkMobile(phone_num)){
                phone_num = null;
            }
        }
    }

    /***
     * 获取密码
     */
    private void getPassWord(){
        if(!TextUtils.isEmpty(sign_user_pass.getText())){
            pass = sign_user_pass.getText().toString();
            // With no scheduler given, this chain runs synchronously, so pass is settled before
            // getPassWord returns. Lengths from 6 to 17 inclusive are kept: 5 characters become
            // null, 17 stay, and 18 become null.
            Observable.just(pass).map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    return pass.length() > 17 ? false : ( pass.length() < 6  ? false : true);
                }
            }).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if(!aBoolean){
                        pass = null;
                    }
                }
            });
        }
    }

    /***
     * 获取确认密码
     */
    private void getEnterPassWord(){
        if(!TextUtils.isEmpty(sign_user_pass.getText())){
            enter_pass = sign_enter_pass.getText().toString();
            // If pass was already nulled by the length check, equals(null) is false, so the
            // confirmation is nulled as well.
            if(!enter_pass.equals(pass)){
                enter_pass = null;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the screen; the reset, transition and request cancellation
        // still run afterwards.
        super.onBackPressed();
        if(isSigned)
            setIsSigned();
        overridePendingTransition(0, R.anim.translate_right_out);
        // Cancelling by tag stops an in-flight registration, so its callbacks cannot act on the
        // closed screen with a toast.
        OkHttpUtils.getInstance().cancelTag(SignActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        animUtils.stopAnim();
    }
}
