/*
 * Folds the xUtils success and error callbacks into one onResponse(error, result) call: success
 * passes a null error, and error passes a null result. All four callbacks are final, so subclasses
 * only implement onResponse, and cancel and finish do nothing here.
 */
package com.lorlator.smarthome.utils;

import org.xutils.common.Callback;

public abstract class xHttpResponse implements Callback.CommonCallback<String> {
    @Override
    public final void onSuccess(String result) {
        onResponse(null, result);
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        onResponse(ex, null);
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public final void onFinished() {

    }

    public abstract void onResponse(Throwable error, String result);

    /**
     * True for 2xx codes: 200 and 299 pass, 199 and 300 do not.
     */
    protected boolean isSuccessful(int code) {
        return (code >= 200 && code < 300);
    }
}
