/*
 * A WebView that draws a circular progress control from bundled HTML and passes progress both
 * ways. setProgress runs the page's JavaScript setProgress function. The page calls back through
 * an object registered as "nativeBridge", whose onProgress hands the value to the listener on the
 * UI thread. The page is loaded only when the view is attached to a window, so setProgress relies
 * on attachment having happened first.
 */
package com.lorlator.smarthome.widget.view.DragCircleProgressBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorlator.smarthome.utils.AssertUtil;

public class H5DragCircleProgressBar extends WebView {
    /**
     * Read once when the class is initialised and shared by every instance.
     */
    private static final String html = AssertUtil.LoadByName("H5DragCircleProgressBar.html");

    private OnProgressListener onProgressListener;

    public H5DragCircleProgressBar(Context context) {
        super(context);
        init();
    }

    public H5DragCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Registered before any page is loaded, so the page's script can reach this object under
        // the name "nativeBridge".
        addJavascriptInterface(new JavaScriptObject(getContext()), "nativeBridge");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach reloads the page, so page state starts over after the view is re-attached.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setProgress(int progress) {
        // The number is spliced into a javascript: URL, so 42 runs setProgress(42) in the page.
        loadUrl("javascript:setProgress(" + progress + ")");
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        //JS调用android的方法
        @JavascriptInterface
        public void onProgress(int progress) {
            if (onProgressListener != null) {
                // JavascriptInterface methods are called on a WebView background thread, so post
                // moves the listener call onto the view's UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onProgressListener.onProgress(progress);
                    }
                });
            }
        }
    }
}
