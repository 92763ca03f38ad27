/*
 * Edits the signed-in user's nickname against the server. initData reads the saved token and id
 * first, then loads the profile. The profile reply fills the name box and, when an avatar path
 * comes back, stores it in img and shows the picture. Save posts the trimmed name and, on status
 * "200", hands the name and img back as the result. Both requests are tagged with the activity so
 * onDestroy can cancel them, and each callback checks isCanceled before it shows a toast.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.netutils.NetJson;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Edits the logged-in user's nickname. Started by SettingFragment for result 2232; a saved name
 * goes back as the extras "2232name" and "2232img" (the avatar path, unchanged).
 */
public class SettingWriteActivity extends BaseActivity implements NetAddress {
    private ImageButton look_back_btn;
    private TextView look_title_tv;
    private ImageView setting_write_img;
    private EditText setting_write_name;
    private Button setting_write_save;

    /**
     * Read from SPUtils in initData before any request is built; both default to an empty string
     * when nothing is stored.
     */
    private String token, id;
    /**
     * Only a non-empty avatar from the profile reply overwrites this. If a save succeeds before
     * that reply arrives, the initial value is what goes back.
     */
    private String img = "";

    @Override
    protected int initLayout() {
        return R.layout.activity_setting_write;
    }

    @Override
    protected void initView() {
        look_back_btn = bindView(R.id.look_back_btn);
        look_title_tv = bindView(R.id.look_title_tv);
        setting_write_img = bindView(R.id.setting_write_img);
        setting_write_name = bindView(R.id.setting_write_name);
        setting_write_save = bindView(R.id.setting_write_save);
    }

    @Override
    protected void initData() {
        look_title_tv.setText("修改资料");
        // Must come before getDataFromNet below, because its URL is built from token and id.
        token = (String) SPUtils.get(this, "token", "");
        id = (String) SPUtils.get(this, "id", "");
        look_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setting_write_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToNet();
            }
        });
        // Called last, so the title, credentials and listeners are all in place when the reply
        // lands.
        getDataFromNet();
    }

    /** Loads the profile: the nickname to edit and the avatar. */
    private void getDataFromNet() {
        OkHttpUtils
                .get()
                .tag(this)
                .url(SETTING_WRITE_MAIN + token + SETTING_ID + id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!call.isCanceled())//onDestroy取消的请求不再提示
                            Toast.makeText(SettingWriteActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        NetJson netJson = new NetJson();
                        // This overwrites whatever the user may have typed before the reply
                        // arrived.
                        setting_write_name.setText(netJson.jsonFromString(response, "nickname"));
                        String avatar = netJson.jsonFromString(response, "userAvatar");
                        // A null or empty avatar leaves img and the image view untouched.
                        if (avatar != null && !avatar.equals("")) {
                            img = avatar;
                            ImageLoader.getInstance().displayImage(RESOURCE_MAIN + img, setting_write_img,
                                    new UImageLoaderUtils().getOption(true));
                        }
                    }
                });
    }

    /** Saves the new nickname, then returns it to the caller. */
    private void saveToNet() {
        // Trimming makes a blank entry count as empty: "  " becomes "", and the toast below fires.
        final String name = setting_write_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, R.string.net_state, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so repeated taps cannot post twice. Both callbacks re-enable it.
        setting_write_save.setEnabled(false);
        OkHttpUtils
                .post()
                .tag(this)
                .url(SETTING_WRITE_SAVE)
                .addParams("authToken", token)
                .addParams("userId", id)
                .addParams("nickName", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Re-enabled even for a cancelled call. Only the toast is skipped in that
                        // case.
                        setting_write_save.setEnabled(true);
                        if (!call.isCanceled())//onDestroy取消的请求不再提示
                            Toast.makeText(SettingWriteActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        setting_write_save.setEnabled(true);
                        // Success is only the string "200". Calling equals on the literal also
                        // handles a null status.
                        if (!"200".equals(new NetJson().jsonFromString(response, "status"))) {
                            Toast.makeText(SettingWriteActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(SettingWriteActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        // name is the trimmed value checked above. It is final so this callback
                        // can capture it.
                        data.putExtra("2232name", name);
                        data.putExtra("2232img", img);
                        // The result code is 2232, not RESULT_OK, so the caller must match on
                        // 2232.
                        setResult(2232, data);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both tagged requests. Cancelled calls that still reach onError skip their toast
        // through the isCanceled checks.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
