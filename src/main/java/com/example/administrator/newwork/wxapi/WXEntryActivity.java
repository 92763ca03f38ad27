/*
 * Inherits every behavior from Umeng's WXCallbackActivity and adds none.
 */
package com.example.administrator.newwork.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
