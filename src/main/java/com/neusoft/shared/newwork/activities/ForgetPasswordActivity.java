/*
 * Checks a user's name and phone before a password reset. Tapping submit starts a shimmer
 * animation and posts both fields to FORGET_PASS_CHECK. A returnMsg of "验证成功" opens
 * WritePasswordActivity with the returned userId and closes this screen; any other reply or
 * failure stops the animation and shows a toast. The back button and a slide on the root layout
 * both finish the activity, and onDestroy cancels requests tagged with it.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Intent;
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
import com.neusoft.shared.newwork.netutils.NetJson;
import com.neusoft.shared.newwork.utils.LoginAnimUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.view.SildingFinishLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

// 忘记密码界面
public class ForgetPasswordActivity extends BaseActivity implements NetAddress {

    private SildingFinishLayout login_back_layout;
    private TextView look_title_tv;

    private ShimmerFrameLayout login_shimmer_ayout;
    private Button forget_login;
    private ImageButton look_back_btn;
    private EditText forget_phone,forget_name; //电话号和姓名
    /**
     * Drives the shimmer; started on each submit tap and stopped on every way out of the request:
     * empty input, error, response and onDestroy.
     */
    private LoginAnimUtils animUtils;

    @Override
    protected int initLayout() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView() {
        login_back_layout= (SildingFinishLayout) bindView(R.id.forget_back_layout);
        look_title_tv= (TextView) bindView(R.id.look_title_tv);
        login_shimmer_ayout= (ShimmerFrameLayout) bindView(R.id.forget_shimmer_ayout);
        forget_login= (Button) bindView(R.id.forget_login);
        look_back_btn= (ImageButton) bindView(R.id.look_back_btn);
        forget_phone= (EditText) bindView(R.id.forget_phone);
        forget_name= (EditText) bindView(R.id.forget_name);
    }

    @Override
    protected void initData() {
        look_title_tv.setText("找回密码");
        // Created before the listeners are set; onDestroy also calls it, so it relies on initData
        // having run.
        animUtils=new LoginAnimUtils(login_shimmer_ayout);
        setBackLayout();
        setAllOnClick();
    }

    private void setAllOnClick() {
        look_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        forget_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts before the input check, so getDataFromNet stops it again
                // when a field is empty.
                animUtils.startAnim();
                getDataFromNet();
            }
        });

    }

    private void getDataFromNet() {
        // TextUtils.isEmpty is true for null or zero-length text; whitespace-only input passes,
        // and empty input returns without a toast.
        if (TextUtils.isEmpty(forget_name.getText())||TextUtils.isEmpty(forget_phone.getText())){
            animUtils.stopAnim();
            return;
        }
        final String user_name=forget_name.getText().toString();
        String user_phone=forget_phone.getText().toString();
        String id= (String) SPUtils.get(this,"id","");
        // Form POST with userName and tel; tag(this) lets onDestroy cancel it through cancelTag.
        OkHttpUtils.post().tag(this).url(FORGET_PASS_CHECK).addParams("userName",user_name).addParams("tel",user_phone).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                animUtils.stopAnim();
                if (!call.isCanceled())//onDestroy取消的请求不再提示
                    Toast.makeText(ForgetPasswordActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                animUtils.stopAnim();
                // Putting the literal first in equals keeps a null returnMsg from throwing; such a
                // reply falls to the failure toast.
                String state=new NetJson().jsonFromString(response,"returnMsg");
                if ("验证成功".equals(state)) {
                    Intent intent = new Intent(ForgetPasswordActivity.this, WritePasswordActivity.class);
                    // pass_id carries the userId from the same reply, so the next screen knows
                    // whose password to set.
                    intent.putExtra("pass_id",new NetJson().jsonFromString(response,"userId"));
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(ForgetPasswordActivity.this,"验证失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setBackLayout() {
        login_back_layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        login_back_layout.setTouchView(login_back_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shimmer before the pending requests are cancelled; their onError callbacks
        // then see isCanceled and skip the toast.
        animUtils.stopAnim();
        OkHttpUtils.getInstance().cancelTag(this); //当页面退出时，取消这个页面的所有请求
    }
}
