package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Plain stand-in for Umeng share ShareAction (not served). open() shows no panel: it keeps the request as
 * the last opened one, whose platforms a test reads (getLastOpened().getDisplayList()); the test then plays
 * the user's choice with finishLast / cancelLast, which report onStart and the result to the UMShareListener.
 */
public class ShareAction {

    private static ShareAction lastOpened;

    private UMImage media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        lastOpened = this;
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }

    /** The share open() opened last and not yet finished, else null. */
    public static ShareAction getLastOpened() {
        return lastOpened;
    }

    /** The user shared the last opened request on platform: error null means success. */
    public static void finishLast(SHARE_MEDIA platform, Throwable error) {
        UMShareListener listener = takeLast().listener;
        listener.onStart(platform);
        if (error == null) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, error);
        }
    }

    /** The user picked platform, then cancelled. */
    public static void cancelLast(SHARE_MEDIA platform) {
        UMShareListener listener = takeLast().listener;
        listener.onStart(platform);
        listener.onCancel(platform);
    }

    private static ShareAction takeLast() {
        ShareAction action = lastOpened;
        lastOpened = null;
        return action;
    }
}
