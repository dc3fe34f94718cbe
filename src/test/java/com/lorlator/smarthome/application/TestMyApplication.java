package com.lorlator.smarthome.application;

import stubs.Servers;

/** Robolectric takes this in place of MyApplication: the stand-in servers run before the app starts. */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            // The servers start before super.onCreate, and a failure to start them fails app
            // creation.
            Servers.cloud();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
