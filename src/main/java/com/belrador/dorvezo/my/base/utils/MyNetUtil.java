/*
 * Reports whether the device's Wi-Fi network is connected. It queries ConnectivityManager through
 * the app instance.
 */
package com.belrador.dorvezo.my.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrador.dorvezo.DorvezoApp;

public class MyNetUtil {
  public static boolean isWifi(){
    ConnectivityManager connManager = (ConnectivityManager)DorvezoApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns true only for the CONNECTED state; connecting or disconnected both give false.
    if(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
      return true;
    }else {
      return false;
    }
  }
}
