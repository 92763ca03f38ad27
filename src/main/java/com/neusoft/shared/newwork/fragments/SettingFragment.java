/*
 * Shows the user's profile tab: a header with nickname and avatar, plus menu rows that open other
 * screens. Login state is the "token", "id" and "img_url" values kept through SPUtils. While a
 * token is stored, the fragment fetches the nickname and avatar from SETTING_WRITE_MAIN; without
 * one, the header shows the login prompt. The name label doubles as state: when it equals
 * login_click, tapping the avatar opens LoginActivity. onActivityResult applies the name and image
 * returned by the login and edit screens, and changeLogin, run on each resume, reconciles the
 * header with the stored token.
 */
package com.neusoft.shared.newwork.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.CollectActivity;
import com.neusoft.shared.newwork.activities.LoginActivity;
import com.neusoft.shared.newwork.activities.LookHistroyActivity;
import com.neusoft.shared.newwork.activities.SettingWriteActivity;
import com.neusoft.shared.newwork.activities.SystemSettingActivity;
import com.neusoft.shared.newwork.activities.WithWeActivity;
import com.neusoft.shared.newwork.base.BaseFragment;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.neusoft.shared.newwork.view.RippleLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import rx.functions.Action1;

public class SettingFragment extends BaseFragment implements NetAddress {
    private TextView bar_title,set_head_user_name;//标题及用户名
    private ImageButton bar_btn; //按钮
    private RippleLinearLayout setting_collect,setting_look_histroy,setting_write_clrean,setting_write_layout,setting_write_we;//五个button
    private ImageView set_head_user_img; //用户头像
    /**
     * Base that is prefixed to every image path before the avatar is loaded.
     */
    private String pic_qian=RESOURCE_MAIN;
    /**
     * The click handler and changeLogin compare the label against this exact text to decide that
     * no one is logged in. changeLogin also writes the same literal directly, so the two strings
     * must stay equal.
     */
    private final String login_click="点击头像登录";

    @Override
    public int initLayout() {
        return R.layout.fragment_setting;
    }
    @Override
    protected void initView() {
        bar_title= (TextView) bindView(R.id.bar_title);
        bar_btn= (ImageButton) bindView(R.id.bar_img_btn);
        bar_title.setText("我的");
        bar_btn.setBackgroundResource(R.mipmap.btn_setting);

        set_head_user_name= (TextView) bindView(R.id.set_head_user_name);
        set_head_user_img= (ImageView) bindView(R.id.set_head_user_img);

        setting_write_layout= (RippleLinearLayout) bindView(R.id.setting_write_layout);
        setting_write_clrean= (RippleLinearLayout) bindView(R.id.setting_write_clrean);
        setting_look_histroy= (RippleLinearLayout) bindView(R.id.setting_look_histroy);
        setting_collect= (RippleLinearLayout) bindView(R.id.setting_collect);
        setting_write_we= (RippleLinearLayout) bindView(R.id.setting_write_we);
        // Runs only after every view above is bound, because each subscription needs a non-null
        // view.
        setAllOnClick();
    }
    private void setAllOnClick() {
        // Every row uses throttleFirst over 500 ms. Only the first click in each half-second
        // window is delivered, so a quick double tap opens just one screen.
        RxView.clicks(setting_collect).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d("SettingFragment", "点击了");
                        toNextActicity(CollectActivity.class);
                    }
                });
        RxView.clicks(set_head_user_img).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(NetUtils.isConnected(getActivity()))
                        {
                            Log.d("SettingFragment", "点击了登录");
                            // Login opens only while the label shows the prompt, so tapping a
                            // logged-in avatar does nothing. The result comes back to
                            // onActivityResult under SETTING_WRITE_CODE.
                            if(set_head_user_name.getText().equals(login_click))
                            {
                                Intent intent=new Intent(getActivity(), LoginActivity.class);
                                startActivityForResult(intent, SETTING_WRITE_CODE);
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(),"请检查网络状态",Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        RxView.clicks(setting_write_layout).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // SPUtils.get is given "" as the default, so an empty result means no
                        // token has been saved.
                        if(SPUtils.get(getActivity(), "token", "").equals(""))
                        {
                            Toast.makeText(getActivity(),R.string.plaease_login,Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Intent intent=new Intent(getActivity(), SettingWriteActivity.class);
                            // onActivityResult matches 2232 to read the "2232name" and "2232img"
                            // extras returned by the edit screen.
                            startActivityForResult(intent, 2232);
                        }
                    }
                });
        RxView.clicks(bar_btn).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The top-bar button offers logout only when a token exists; otherwise it
                        // just shows a "not logged in" toast.
                        if(SPUtils.get(getActivity(), "token", "").equals(""))
                        {
                            Toast.makeText(getActivity(),"未登陆",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            setDialog();
                        }
                    }
                });

        RxView.clicks(setting_write_clrean).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d("SettingFragment", "点击了系统设置");
                        toNextActicity(SystemSettingActivity.class);
                    }
                });
        RxView.clicks(setting_look_histroy).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActicity(LookHistroyActivity.class);
                    }
                });
        RxView.clicks(setting_write_we).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toNextActicity(WithWeActivity.class);
                    }
                });
    }
    private void setDialog()
    {
        Dialog dialog=new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).setMessage("是否退出登陆")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logging out restores the default picture and prompt text and removes
                        // "token" and "img_url"; the stored "id" remains.
                        set_head_user_img.setImageResource(R.mipmap.img_dfttx);
                        set_head_user_name.setText(login_click);
                        SPUtils.remove(getActivity(), "token");
                        SPUtils.remove(getActivity(), "img_url");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the opened screen closes without setting a result. getStringExtra then
        // throws, and the catch only logs it, leaving the header unchanged.
        if(requestCode==SETTING_WRITE_CODE)
        {
            try {
                String name=data.getStringExtra("setting_write_name");
                String img=data.getStringExtra("setting_write_img");
                Log.d("SettingFragment", "从登陆页面返回");
                Log.d("SettingFragment=img", String.valueOf(img));
                // Shows the returned values right away. If a token is stored, useTokenGetUesrInfo
                // later replaces them with the server's copy.
                setNameAndImg(name,img);
                // the avatar is fetched after the login screen closes
                useTokenGetUesrInfo();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The edit screen's result is applied directly, without a refetch from the server.
        if(requestCode==2232)
        {
            try {
                String name=data.getStringExtra("2232name");
                String img=data.getStringExtra("2232img");
                setNameAndImg(name,img);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
    @Override
    protected void initNoData() {

    }
    @Override
    protected void initData() {
        useTokenGetUesrInfo();
    }
    private void useTokenGetUesrInfo() {
        // Both values are read with "" defaults, so an empty id is still sent as "&id=".
        String token= (String) SPUtils.get(getActivity(), "token", "");
        String id= (String) SPUtils.get(getActivity(), "id", "");
        if(token!=null && !token.equals(""))
        {
            // The token is appended directly after SETTING_WRITE_MAIN and the id as an "&id="
            // parameter. For example, token "abc" and id "7" give SETTING_WRITE_MAIN + "abc&id=7".
            String url=SETTING_WRITE_MAIN+token+"&id="+id;
            //查询该用户
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(set_head_user_name.getContext(),R.string.net_state,Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("SettingFragment", response);
                            NetJson netJson=new NetJson();
                            // The nickname and avatar path are read from the "nickname" and
                            // "userAvatar" keys of the response text through NetJson.
                            String name=netJson.jsonFromString(response,"nickname");
                            String img=netJson.jsonFromString(response,"userAvatar");
                            setNameAndImg(name,img);
                        }
                    });
        }
    }

    /**
     * Always sets the name, even when it is null. The avatar is reloaded only when img is
     * non-empty, so an empty image keeps the picture already shown.
     */
    private void setNameAndImg(String name, String img) {
        Log.d("SettingFragment++", String.valueOf(img));
        set_head_user_name.setText(name);
        if(img!=null && !img.equals(""))
        {
            Log.d("SettingFragment", "图片呢？");
            UImageLoaderUtils utils=new UImageLoaderUtils();
            // The full URL is pic_qian + img; for example, RESOURCE_MAIN + "a.png".
            ImageLoader.getInstance().displayImage(pic_qian+img,set_head_user_img,utils.getOption(true));
        }
    }

    private void toNextActicity(Class<?> cls) {
        Intent intent=new Intent();
        intent.setClass(getActivity(),cls);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so token changes made while another screen was open show up here.
        changeLogin();
    }

    public void changeLogin() {
        // getUserVisibleHint restricts this to when the fragment is the visible page. The null
        // check skips calls that arrive before initView has bound the views.
        if(getUserVisibleHint() && set_head_user_name!=null)
        {
            String token= (String) SPUtils.get(getActivity(), "token", "");
            // There are two cases. If the label shows a name but no token is stored, the header
            // resets to the prompt. If the label shows the prompt but a token exists, the user
            // info is fetched.
            if (!set_head_user_name.getText().equals(login_click)) {
                if(token ==null || token.equals(""))
                {
                    set_head_user_img.setImageResource(R.mipmap.img_dfttx);
                    set_head_user_name.setText("点击头像登录");
                }
            }
            else
            {
                if(token !=null && !token.equals(""))
                {
                    useTokenGetUesrInfo();
                }
            }
        }
    }



}
