/*
 * A settings screen. It shows the combined size of the app cache directory and the image loader's
 * disk cache, and clears both after a confirmation dialog. The feedback entry opens
 * FeedbackActivity when a token is stored, or LoginActivity otherwise. A switch is persisted under
 * the "isopen" preference, where an absent or empty value means on. Each row click is throttled so
 * only the first tap in any 1.5-second window acts. Swiping the sliding layout closes the screen.
 */
package com.neusoft.shared.newwork.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.DataCleanManager;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.view.RippleLinearLayout;
import com.neusoft.shared.newwork.view.SildingFinishLayout;
import com.neusoft.shared.newwork.view.SwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SystemSettingActivity extends BaseActivity implements NetAddress{

    private ImageButton look_back_btn;
    private TextView look_title_tv;
    private SildingFinishLayout sildingFinishLayout;
    private RippleLinearLayout save_layout;
    private TextView system_size_tv;
    private RippleLinearLayout system_opinion;
    private SwitchView viewSwitch;

    @Override
    protected int initLayout() {
        return R.layout.activity_system;
    }

    @Override
    protected void initView() {
        look_back_btn = (ImageButton) bindView(R.id.look_back_btn);
        look_title_tv = (TextView) bindView(R.id.look_title_tv);
        sildingFinishLayout = (SildingFinishLayout) bindView(R.id.system_back_layout);
        save_layout = (RippleLinearLayout) bindView(R.id.system_save);
        system_size_tv = (TextView) bindView(R.id.system_size_tv);
        system_opinion = (RippleLinearLayout) bindView(R.id.system_opinion);
        viewSwitch = (SwitchView) bindView(R.id.system_switch_view);
    }

    @Override
    protected void initData() {
        look_title_tv.setText("系统设置");
        setBackLayout();
        setAllOnClick();
        getMyCache();
    }

    private void getMyCache(){
        try {
            // The two folder sizes are added before formatting. Any exception, including one from
            // the image loader's disk cache lookup, is only printed and leaves the size label
            // unchanged.
            long cache = DataCleanManager.getFolderSize(getCacheDir());
            long img_size = DataCleanManager.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
            String size = DataCleanManager.getFormatSize(cache + img_size);
            if(size.equals("68.0Byte"))
                size = "0Byte";
            system_size_tv.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAllOnClick(){
        // throttleFirst passes the first click and drops the rest within 1500 ms; taps at 0, 800
        // and 1600 ms open the dialog at 0 and 1600 only.
        RxView.clicks(save_layout)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        setDialog();
                    }
                });
        RxView.clicks(system_opinion)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The token is read with "" as the default, so a missing token takes the
                        // login branch (request code 2222).
                        String token = (String)SPUtils.get(SystemSettingActivity.this,"token","");
                        if(token==null || token=="") {
                            Intent intent = new Intent(SystemSettingActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 2222);
                        }
                        else{
                            toNextActicity(FeedbackActivity.class);
                        }
                    }
                });
        RxView.clicks(look_back_btn)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
        setSwitchView();
    }

    private void setSwitchView(){
        // The initial switch position comes from the stored preference before the listener is
        // attached, so the listener does not fire for it.
        if(isOpen())
            viewSwitch.setOpened(true);
        else
            viewSwitch.setOpened(false);

        viewSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // "On" is stored by deleting the key and "off" by storing a non-empty value.
                // isOpen treats any non-empty value as off.
                SPUtils.remove(SystemSettingActivity.this,"isopen");
                // The visual toggle happens after the preference is written.
                viewSwitch.toggleSwitch(true);
                Log.d("SystemSettingActivity","打开状态");
            }

            @Override
            public void toggleToOff(View view) {
                SPUtils.put(SystemSettingActivity.this,"isopen","cloesd");
                viewSwitch.toggleSwitch(false);
                Log.d("SystemSettingActivity","关闭状态");
            }
        });
    }

    private boolean isOpen(){
        // SPUtils.get with the default "" yields "" when the key is absent, which counts as open.
        return SPUtils.get(SystemSettingActivity.this,"isopen","").equals("");
    }

    private void clearMySave(){
        // App data is cleared through DataCleanManager and the image cache through ImageLoader;
        // the label is then set to "0Byte" without measuring again.
        DataCleanManager.cleanApplicationData(SystemSettingActivity.this);
        ImageLoader.getInstance().clearDiskCache();
        system_size_tv.setText("0Byte");
        Toast.makeText(this,"缓存已清理",Toast.LENGTH_SHORT).show();
    }

    private void setBackLayout(){
        sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        sildingFinishLayout.setTouchView(sildingFinishLayout);
    }

    private void setDialog(){
        // Confirming clears the cache before dismissing; cancelling only dismisses, leaving the
        // size label as it was.
        Dialog dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setMessage("是否清除缓存")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearMySave();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Starts the given activity with an explicit intent carrying no extras.
     */
    private void toNextActicity(Class<?> clazz){
        Intent intent=new Intent();
        intent.setClass(this,clazz);
        startActivity(intent);
    }
}
