/*
 * Switches the app between development, test and production servers. The chosen hosts and index
 * are kept in the "server_host" SharedPreferences, and getServerHost and getServerIndex read them
 * back, defaulting to production. Switching clears the user and token and then restarts the
 * process, so every component picks up the new hosts.
 */
package com.belrador.dorvezo.my.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.AppConfig;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_UserKt;
import com.belrador.dorvezo.my.utils.MyAppUtil;

import kotlin.Unit;

public class ZMDebugUtil {
  /**
   * 配置服务器地址
   */
  public static void setServerHost(int serverIndex) {
    String serverHost="";
    String serverHostForUGC="";
    String webHost="";

    // Index 0 selects development and 1 selects test; any other value selects production. The raw
    // index is still the value stored, so 5 is saved as 5 alongside the production hosts.
    if (serverIndex==0) {
      serverHost= AppConfig.kServerHost_Test;
      serverHostForUGC= AppConfig.kServerHost_UGC_Test;
      webHost = AppConfig.kServerHost_Web_Test;
    } else if (serverIndex==1) {
      serverHost = AppConfig.kServerHost_UAT;
      serverHostForUGC = AppConfig.kServerHost_UGC_UAT;
      webHost = AppConfig.kServerHost_Web_UAT;
    }else {
      serverHost = AppConfig.kServerHost_PRO;
      serverHostForUGC = AppConfig.kServerHost_UGC_PRO;
      webHost = AppConfig.kServerHost_Web_PRO;
    }

    SharedPreferences spForServerHost = DorvezoApp.getInstance().getSharedPreferences("server_host", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = spForServerHost.edit();
    edit.putString(AppConfig.kSpKeyServerAddress,serverHost);
    edit.putString(AppConfig.kSpKeyServerAddressForUGC,serverHostForUGC);
    edit.putString(AppConfig.kSpKeyWebAddress,webHost);
    edit.putInt(AppConfig.kSpKeyServerIndex,serverIndex);
    //提交当前数据

    edit.commit();

    // The saved login belongs to the previous server, so both the user and the token are removed.
    MyAppUtil_UserKt.deleteUser(MyAppUtil.Companion);
    MyAppUtil_UserKt.removeToken(MyAppUtil.Companion);

    // In debug builds the running application's host fields are also updated at once from the
    // stored values.
    if (MyApplication.sharedInstance().isDebug(DorvezoApp.getInstance())){
      String[] item = getServerHost();

      MyApplication.sharedInstance().serverHost=item[0];
      MyApplication.sharedInstance().serverHost_UGC=item[1];
      MyApplication.sharedInstance().serverHost_Web=item[2];
      MyApplication.sharedInstance().serverHostIndex=getServerIndex();
    }

    // After a 1000 ms delay the current activity is finished and the process exits. The new hosts
    // take effect on the next launch.
    MyAppUtil.Companion.delay(1000L, () -> {
      DorvezoApp.getCurrentActivity().finish();
      System.exit(0);
      return Unit.INSTANCE;
    });
  }

  /**
   * 获取当前服务器地址
   */
  public static String[]getServerHost(){
    // Array order is main API host, UGC host, then web host. Each entry falls back to its
    // production value when no value is stored.
    String[] item = new String[3];

    SharedPreferences spForServerHost = DorvezoApp.getInstance().getSharedPreferences("server_host", Context.MODE_PRIVATE);
    String serverAddress = spForServerHost.getString(AppConfig.kSpKeyServerAddress, AppConfig.kServerHost_PRO);
    String serverAddressForUGC = spForServerHost.getString(AppConfig.kSpKeyServerAddressForUGC, AppConfig.kServerHost_UGC_PRO);
    String webAddress = spForServerHost.getString(AppConfig.kSpKeyWebAddress, AppConfig.kServerHost_Web_PRO);

    item[0]=serverAddress;
    item[1]=serverAddressForUGC;
    item[2]=webAddress;

    return item;
  }

  /**
   * 获取当前服务器的索引
   */
  public static int getServerIndex(){
    // The default of 2 selects the production branch of setServerHost, which matches the
    // production defaults in getServerHost.
    int serverHostIndex = DorvezoApp.getInstance().getSharedPreferences("server_host", Context.MODE_PRIVATE)
        .getInt(AppConfig.kSpKeyServerIndex, 2);
    return serverHostIndex;
  }
}
