/*
 * Sets a new password for the user whose id arrives as the "pass_id" extra. Tapping submit starts
 * the shimmer, checks that both fields are filled, that they match and that the id is not empty,
 * then posts userId, password and rePassword to FORGET_PASS. Each validation failure and a request
 * error stop the shimmer and show a toast. Success finishes the activity, and onDestroy stops the
 * shimmer on the way out.
 */
package com.neusoft.shared.newwork.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.LoginAnimUtils;
import com.neusoft.shared.newwork.view.SildingFinishLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WritePasswordActivity extends BaseActivity implements NetAddress{
    /*以下部分都是BAR的内容*/
    private ImageButton look_back_btn;
    private TextView look_title_tv;
    /*以下部分是内容*/
    private EditText write_pass_name,write_pass_phone;
    private Button forget_login;
    /**
     * Read from the Intent in initData and checked against an empty string before the request.
     */
    private String id;
    /*滑动返回*/
    private SildingFinishLayout login_back_layout;
    /*加载控件*/
    private ShimmerFrameLayout login_shimmer_ayout;
    private LoginAnimUtils animUtils;
    @Override
    protected int initLayout() {
        return R.layout.activity_write_password;
    }

    @Override
    protected void initView() {
        login_back_layout=(SildingFinishLayout)bindView(R.id.write_pass_back_layout);
        look_title_tv=(TextView)bindView(R.id.look_title_tv);
        login_shimmer_ayout=(ShimmerFrameLayout)bindView(R.id.write_pass_shimmer_ayout);
        forget_login=(Button)bindView(R.id.write_pass_login);
        look_back_btn=(ImageButton)bindView(R.id.look_back_btn);
        write_pass_name=(EditText)bindView(R.id.write_pass_name);
        write_pass_phone=(EditText)bindView(R.id.write_pass_phone);
    }

    @Override
    protected void initData() {
        look_title_tv.setText("新密码");
        // Must be created before the submit button can be tapped; onDestroy also relies on it.
        animUtils=new LoginAnimUtils(login_shimmer_ayout);
        id=getIntent().getStringExtra("pass_id");
        setBackLayout();
        setAllOnClick();
    }
    /*设置左方返回按钮和提交按钮*/
    private void setAllOnClick(){
        look_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        forget_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shimmer starts before validation, which is why every failing branch below
                // stops it.
                animUtils.startAnim();
                getDataFromNet();
            }
        });
    }
    private void getDataFromNet(){
        // If either field is empty or the id is an empty string, the same toast asking for a
        // password is shown.
        if(TextUtils.isEmpty(write_pass_name.getText())||
                TextUtils.isEmpty(write_pass_phone.getText())||
                id.equals("")){
            animUtils.stopAnim();
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        }else {
            // The fields are compared as exact text. For example, "abc1" and "abc1 " differ
            // because of the trailing space and are rejected.
            if (!write_pass_phone.getText().toString().equals(write_pass_name.getText().toString())){
                animUtils.stopAnim();
                Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
            }else {
                OkHttpUtils
                        .post()
                        .tag(this)
                        .url(FORGET_PASS)
                        .addParams("userId", id)
                        .addParams("password", write_pass_name.getText().toString())
                        .addParams("rePassword", write_pass_phone.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                animUtils.stopAnim();
                                Toast.makeText(WritePasswordActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The shimmer is not stopped here; finish leads to onDestroy,
                                // which stops it.
                                Toast.makeText(WritePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
            }


        }
    }
    /*设置当前activity可以滑动返回*/
    private void setBackLayout(){
        login_back_layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // The whole layout is the touch view, so a swipe anywhere can close the screen.
        login_back_layout.setTouchView(login_back_layout);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shimmer whether the screen closed by success, swipe or back button.
        animUtils.stopAnim();
    }
}
