/*
 * Full H5 page URLs built from the current web host.
 */
package com.belrador.dorvezo.my.base.define;

import com.belrador.dorvezo.common.MyApplication;

public class H5Path {
  /**
   * These values are computed once, when the class is first loaded. A later change to
   * serverHost_Web is not reflected until the process restarts.
   */
  public static final String PARTENER = MyApplication.sharedInstance().serverHost_Web + "h5/channel/minfo?navAimation=1&_dropdown=1";
  public static final String HOME = MyApplication.sharedInstance().serverHost_Web + "h5/home";
  public static final String MOMENTHOME = MyApplication.sharedInstance().serverHost_Web + "h5/ugc/momenthome";
}
