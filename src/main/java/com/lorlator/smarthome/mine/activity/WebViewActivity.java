/*
 * Shows a web page whose address and title arrive as intent extras set by start, with a default
 * title when none is given. Only when the title equals the binding title checked in setView does
 * it enable JavaScript and install a WebViewClient that shows each loaded page's own title and
 * watches navigations for a code= parameter. When such a link appears, the code is posted on
 * EventBus as a MessageEvent and the activity closes. The header back button and the hardware back
 * key step through web history before finishing.
 */
package com.lorlator.smarthome.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.widget.view.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {
    private String url;
    private String title = "";
    private String mAuthCode;

    @ViewInject(R.id.webView)
    private ProgressWebView webView;
    @ViewInject(R.id.tab_actionbar_left)
    private LinearLayout tab_actionbar_left;
    @ViewInject(R.id.tab_actionbar_close)
    private LinearLayout tab_actionbar_close;
    @ViewInject(R.id.tab_actionbar_title)
    private TextView tab_actionbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
        // stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        tab_actionbar_left.setVisibility(View.VISIBLE);
        tab_actionbar_close.setVisibility(View.VISIBLE);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "智能生活";
        }
        tab_actionbar_title.setText(title);

        loadPageWithUrl();
        setView();
    }

    /**
     * 加载地址
     */
    private void loadPageWithUrl() {
        webView.loadUrl(url);
    }

    /**
     * 设置View
     */
    private void setView() {
        // Compared after the default is applied, so a missing or empty title extra never enables
        // this path.
        if ("绑定天猫精灵".equals(title)) {
            handleTmallGenie();
        }
    }

    /**
     * 处理天猫精灵
     */
    private void handleTmallGenie() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);                              // 是否支持JavaScript, 默认false
        webSetting.setSaveFormData(false);                                  // 是否保存表单数据. 默认true
        webSetting.setSavePassword(false);                                  // 是否保存密码, 默认true
        webSetting.setSupportZoom(false);                                   // 是否支持Zoom, 包括支持双击和两指放大缩小. 默认true
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                tab_actionbar_title.setText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // isTokenUrl stores the extracted code in mAuthCode as a side effect, so it must
                // run before the event is posted with that field; returning true stops the WebView
                // from loading the redirect.
                if (isTokenUrl(url)) {
                    EventBus.getDefault().post(new MessageEvent<>("msg_bind_tmallgenie", mAuthCode));
                    finish();
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });
    }

    /**
     * 是否是获取token的url
     */
    private boolean isTokenUrl(String url) {
        // Takes the text after the first code= and before the next &; for example
        // ...?code=abc&state=1 yields abc. If code= ends the url, split drops the trailing empty
        // piece, leaving one element, so the result is false.
        if (!TextUtils.isEmpty(url) && url.contains("code=")) {
            String[] arrUrl = url.split("code=");
            if (arrUrl.length > 1) {
                String str = arrUrl[1];
                String[] arrToken = str.split("&");
                // Guards the case where the text after code= is only ampersands, such as &&, which
                // split turns into an empty array.
                if (arrToken.length > 0) {
                    mAuthCode = arrToken[0];
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 顶部的返回和关闭按钮
     */
    @Event(value = {
            R.id.tab_actionbar_left,
            R.id.tab_actionbar_close,
    })
    private void handleClick(View v) {
        // The back button behaves like the back key below, while the close button always finishes
        // and skips web history.
        switch (v.getId()) {
            case R.id.tab_actionbar_left:
                if (webView.canGoBack()) {
                    webView.goBack();     //查看历史
                } else {
                    finish();
                }
                break;
            case R.id.tab_actionbar_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the page has history; otherwise the default handling
        // closes the activity.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's internal resources before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Puts url and title under the same extra keys that initView reads; NEW_TASK allows starting
     * from a non-activity context.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
