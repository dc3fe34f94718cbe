package com.lorlator.smarthome.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录结果在该activity中会自动回调！！
 */
public class WXEntryActivity extends WXCallbackActivity {
}
