// Stand-in for the Sophix hotfix SDK (not served): there is no patch server, so no patch is ever
// found or loaded; initialize() and queryAndLoadNewPatch() report that to the listener.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    /** The code reported to the listener when there is no patch. */
    public static final int CODE_NO_PATCH = 6;

    private static final SophixManager INSTANCE = new SophixManager();
    private Application context;
    private String appVersion;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        reportNoPatch();
    }

    public void queryAndLoadNewPatch() {
        reportNoPatch();
    }

    private void reportNoPatch() {
        if (listener != null) listener.onLoad(0, CODE_NO_PATCH, "no patch for version " + appVersion, 0);
    }
}
