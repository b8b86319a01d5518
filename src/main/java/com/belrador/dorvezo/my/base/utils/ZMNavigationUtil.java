/*
 * Opens H5 pages through Utils.go.gotoURL, using the app instance as the context and a single
 * space as the second argument.
 */
package com.belrador.dorvezo.my.base.utils;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.utils.Utils;

public class ZMNavigationUtil {

  public static void gotoH5(String url){
    Utils.go.gotoURL(DorvezoApp.getInstance()," ",url);
  }

  public static void gotoH5WithPath(String localPath){
    // Prefixes the path with the current web host. For example, kH5URL_FeedBack becomes
    // serverHost_Web + "h5/app/feedback".
    Utils.go.gotoURL(DorvezoApp.getInstance()," ", MyApplication.sharedInstance().serverHost_Web+localPath);
  }
}
