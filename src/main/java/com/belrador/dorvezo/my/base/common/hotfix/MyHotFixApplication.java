/*
 * Application entry class that sets up the Sophix hot-fix SDK before the real application class,
 * DorvezoApp, takes over. It then asks for hot-fix data in onCreate.
 */
package com.belrador.dorvezo.my.base.common.hotfix;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.common.MyAndroidUtil;

/**
 * Sophix wrapper application. The real application class is DorvezoApp, named by the SophixEntry
 * stub below.
 */
public class MyHotFixApplication extends SophixApplication {
  @SophixEntry(DorvezoApp.class)
  static class RealApplicationStub {
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex is installed before initSophix so that classes in secondary dex files can be loaded
    // during SDK setup.
    MultiDex.install(this);

    initSophix();
  }

  private void initSophix() {
    // If the package lookup throws, this fallback version is the one reported to Sophix.
    String appVersion = "1.0.0";
    try {
      appVersion = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (Exception e) {

    }

    // Debug mode follows the debuggable flag of the installed application.
    boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    // SophixManager 是热修复功能的核心类, 通过初始化参数进行相关配置
    SophixManager.getInstance()
        .setContext(this)
        // 设置版本信息
        .setAppVersion(appVersion)
        .setAesKey(null)
        // 设置是否开启debug模式
        .setEnableDebug(debuggable)
        // 开启日志
        .setEnableFullLog()
        // 设置修复加载监听器
        .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {

        })
        // 初始化SDK
        .initialize();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // This runs after attachBaseContext, so the SDK is already initialized when the query is made.
    MyAndroidUtil.queryHotFixData();
  }
}
