package com.lorlator.smarthome.base;

/**
 * 放 Fragment 的 xUtils 界面, 与 BaseActivity 相同
 */
public class BaseFragmentActivity extends BaseActivity {
}
