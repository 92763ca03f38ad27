/*
 * Runs the sign-in screen. Once the views are bound, initData wires a swipe-to-close layout and
 * click handlers for sign-up, back, login and forgot-password. A login click checks connectivity
 * and that both fields are filled, then posts the credentials. On a success response it stores the
 * token and user id in SPUtils, starts an avatar lookup, and hands the nickname and stored avatar
 * URL to the caller through setResult before finishing. The isLogined flag, the button label and
 * the shimmer animation change together: setToNetLogin sets them busy, and setIsLogined resets
 * them on a response, an uncancelled error or a back press.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.neusoft.shared.newwork.utils.LoginAnimUtils;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.view.SildingFinishLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity implements NetAddress
{
    private ShimmerFrameLayout login_shimmer_ayout;
    private TextView login_sign_tv;
    private ImageButton login_back_btn;
    private SildingFinishLayout login_back_layout;
    private Button login_login_btn;
    private EditText name_et;
    private EditText pass_et;
    private TextView login_forget;

    /**
     * True while a login request is in flight; setToNetLogin ignores further calls until
     * setIsLogined clears it, so repeated taps send one request.
     */
    private boolean isLogined = false;
    /**
     * Created in initData from the shimmer layout; its start and stop calls follow the isLogined
     * state.
     */
    private LoginAnimUtils animUtils;

    @Override
    protected int initLayout()
    {
        return R.layout.activity_login;
    }

    @Override
    protected void initView()
    {
        login_back_layout = bindView(R.id.login_back_layout);
        login_back_btn = bindView(R.id.login_back_btn);
        login_shimmer_ayout = bindView(R.id.login_shimmer_ayout);
        login_sign_tv = bindView(R.id.login_sign_tv);
        login_login_btn = bindView(R.id.login_login_btn);
        name_et = bindView(R.id.login_user_name_et);
        pass_et = bindView(R.id.login_user_pass_et);
        login_forget = bindView(R.id.login_forget);
    }

    @Override
    protected void initData()
    {
        animUtils = new LoginAnimUtils(login_shimmer_ayout);
        setBackLayout();
        setAllOnClickListener();
    }

    private void setBackLayout()
    {
        login_back_layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener()
        {
            @Override
            public void onSildingFinish()
            {
                finish();
            }
        });
        login_back_layout.setTouchView(login_back_layout);
    }

    private void setAllOnClickListener()
    {
        login_sign_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setToSignActivity();
            }
        });

        login_back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setFinishThis();
                // Applied right after finish, so the screen leaves with a slide-out to the right
                // and no enter animation for the screen beneath.
                overridePendingTransition(0, R.anim.translate_right_out);
            }
        });

        login_login_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // When offline, a tap only shows the net_state message and builds no request.
                if (!NetUtils.isConnected(LoginActivity.this))
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                } else
                {
                    String name = name_et.getText().toString();
                    String pass = pass_et.getText().toString();
                    // checkInput returns true when a field is blank, so the request goes out only
                    // when both fields have non-whitespace text; a name of "  " shows the tip and
                    // stops here.
                    if (!checkInput(name, pass))
                    {
                        setToNetLogin(name, pass);
                    }
                }
            }
        });
        // throttleFirst passes the first click and drops any others for the next 1000 ms, so a
        // double tap opens ForgetPasswordActivity once.
        RxView.clicks(login_forget).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setToNetLogin(String name, String pass)
    {
        // The flag is set before the request is built, so a second tap while the request is
        // running does nothing.
        if (!isLogined)
        {
            isLogined = true;
            login_login_btn.setText("登录中");
            animUtils.startAnim();
            OkHttpUtils
                    .post()//
                    .tag(LoginActivity.this)//
                    .url(LOGIN_MAIN)//
                    .addParams("username", name)//
                    .addParams("password", pass)//
                    .build()//
                    .execute(new StringCallback()
                    {

                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                            // A request cancelled by onBackPressed ends here; returning early
                            // skips the toast and the reset, which onBackPressed has already done.
                            if (call.isCanceled())//返回时取消的登录不再提示
                            {
                                return;
                            }
                            Log.d("登录异常：", String.valueOf(e.getMessage()));
                            setIsLogined();
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id)
                        {
                            Log.d("LoginActivity", "成功");
                            // The busy state is cleared before the status check, so both success
                            // and a server-side rejection allow another attempt.
                            setIsLogined();
                            String msg = new NetJson().jsonFromString(response, "msg");
                            // Only a status field of exactly "200" counts as success; any other
                            // value, or a missing field, shows the server's msg or the default
                            // failure text.
                            if ("200".equals(new NetJson().jsonFromString(response, "status")))
                            {
                                setBackActivity(response);
                            } else
                            {
                                Toast.makeText(LoginActivity.this, msg != null ? msg : "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void setIsLogined()
    {
        login_login_btn.setText("登录");
        isLogined = false;
        animUtils.stopAnim();
    }

    private void setBackActivity(String response)
    {
        String token = new NetJson().jsonFromString(response, "authToken");
        String userId = new NetJson().jsonFromString(response, "userId");
        SPUtils.put(LoginActivity.this, "token", token);
        SPUtils.put(LoginActivity.this, "id", userId);
        Log.d("LoginActivity成功登陆", "userId=" + userId);
        String name = new NetJson().jsonFromString(response, "nickName");
        // Must follow the id write above, because the avatar request reads "id" back from SPUtils
        // instead of taking it as a parameter.
        useTokenGetUesrInfo(token);
        // Reads whatever avatar URL is stored at this moment; the request just started writes its
        // userAvatar value into this key only when its response arrives.
        String img_url = (String) SPUtils.get(LoginActivity.this, "img_url", "");
        Log.d("LoginActivity", name);
        Log.d("LoginActivity", img_url + "===");
        Intent data = new Intent();
        data.putExtra("setting_write_name", name);
        // A missing or empty stored URL is sent as an empty extra, so the receiver always finds
        // the setting_write_img key.
        if (img_url != null && !img_url.equals(""))
        {
            data.putExtra("setting_write_img", img_url);
        } else
        {
            data.putExtra("setting_write_img", "");
        }
        // The caller receives the nickname under setting_write_name and the avatar URL under
        // setting_write_img with result code SETTING_WRITE_CODE.
        setResult(SETTING_WRITE_CODE, data);
        finish();
    }

    private void useTokenGetUesrInfo(String token)
    {
        // Depends on setBackActivity having stored "id" first; with no stored id the URL ends in
        // "&id=" with an empty value.
        String id = (String) SPUtils.get(LoginActivity.this, "id", "");
        OkHttpUtils
                .get()//
                .url(SETTING_WRITE_MAIN + token + "&id=" + id)//
                .build()//
                .execute(new StringCallback()
                {

                    // Failures are ignored, so the stored img_url keeps its previous value.
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        String img = new NetJson().jsonFromString(response, "userAvatar");
                        SPUtils.put(LoginActivity.this, "img_url", img);
                    }
                });
    }

    private void setToSignActivity()
    {
        Intent intent = new Intent(LoginActivity.this, SignActivity.class);
        // The returned credentials are handled in onActivityResult under LOGIN_REQUEST_CODE and
        // prefill the two fields.
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == LOGIN_REQUEST_CODE)
        {
            // When SignActivity returns without data, the intent is null and getStringExtra
            // throws; the catch absorbs it, and the fields keep their text.
            try
            {
                String name = data.getStringExtra("login_name");
                String passWord = data.getStringExtra("login_password");
                name_et.setText(name);
                pass_et.setText(passWord);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setFinishThis()
    {
        finish();
    }

    /**
     * 检查输入的帐号和密码有效性
     *
     * @param account
     * @param password
     */
    public boolean checkInput(String account, String password)
    {
        // The method returns true when the input is unusable. A null or whitespace-only account or
        // password shows the tip_account_empty toast, and it returns false only when both fields
        // have content.
        boolean result = true;
        if (account == null || account.trim().equals(""))
        {
            result = true;
            Toast.makeText(LoginActivity.this, R.string.tip_account_empty, Toast.LENGTH_LONG).show();
        } else if (password == null || password.trim().equals(""))
        {
            result = true;
            Toast.makeText(LoginActivity.this, R.string.tip_account_empty, Toast.LENGTH_LONG).show();
        } else
        {
            result = false;
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // super.onBackPressed has already called finish; the busy state is reset here because the
        // cancelled request's onError returns before resetting it.
        if (isLogined)
            setIsLogined();
        overridePendingTransition(0, R.anim.translate_right_out);
        // Cancels any in-flight login tagged with this activity; its onError then sees isCanceled
        // and shows nothing.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the shimmer in case the screen is destroyed while a login is still running.
        animUtils.stopAnim();
        DBManager.getInstance().closeAll();
    }
}
