package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng share WXCallbackActivity (not served): a plain Activity, WeChat never calls back here.
 */
public class WXCallbackActivity extends Activity {
}
