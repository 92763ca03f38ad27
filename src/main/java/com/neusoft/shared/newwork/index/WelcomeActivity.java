/*
 * Shows a full-screen welcome image and, three seconds after initData, opens MainActivity and
 * closes itself. A START message to the handler field does the delayed launch, and onDestroy drops
 * any pending one so that a screen left early opens nothing.
 */
package com.neusoft.shared.newwork.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.utils.SPUtils;

public class WelcomeActivity extends BaseActivity {

    private ImageView bg;
    private final int START = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before a content view is set, so both window calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        bg = (ImageView) bindView(R.id.welcome_bg_img);
    }

    @Override
    protected void initData() {
        initFirstStart();
        handler.sendEmptyMessageDelayed(START,3000);
    }

    private void initFirstStart(){
        Object isFirstStart = SPUtils.get(this, "firststart", "");
        if (isFirstStart == ""){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开启动页后不再打开主界面
        handler.removeMessages(START);
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity and runs
     * handleMessage there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START){
                /*进入固定页面*/
                Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
                // Clears any other queued START so MainActivity is started only once.
                handler.removeMessages(START);
                startActivity(intent);
                finish();
            }
        }
    };
}
