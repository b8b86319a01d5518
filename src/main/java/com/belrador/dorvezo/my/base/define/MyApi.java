/*
 * Holds the relative API path for the open-screen banner advertisement.
 */
package com.belrador.dorvezo.my.base.define;

public class MyApi {

  //banner广告接口
  public static final String getOpenScreenAD = "adsupply/banner/app/openscreen";


}
