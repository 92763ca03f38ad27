// Plain stand-in for UMeng's WeChat callback screen (a share service no registry serves): with no WeChat
// SDK there is nothing to handle, so the screen closes and the app shows again.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat opens to report back; it closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
