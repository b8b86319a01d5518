/*
 * Central constants for the app's network setup. Three host families (main API, UGC API and web)
 * each come in a development, test and production variant. ZMDebugUtil.setServerHost picks one
 * variant of each family by index and stores it. The file also holds a log upload endpoint, URLs
 * for agreement and rule pages, SharedPreferences keys and relative H5 paths.
 */
package com.belrador.dorvezo.my.base;

public class AppConfig {
  //开发环境
  public static final String kServerHost_Test = "http://192.168.1.114:8000/api/";
  //测试环境
  public static final String kServerHost_UAT = "http://api.hotelapp-uat.example/api/";
  //生产环境
  public static final String kServerHost_PRO = "https://api.hotelapp.example/api/";


  //开发环境
  public static final String kServerHost_UGC_Test = "http://192.168.1.53:60120/api/";
  //测试环境
  public static final String kServerHost_UGC_UAT = "https://uat-ugcapi.hotelapp.example/api/";
  //生产环境
  public static final String kServerHost_UGC_PRO = "https://ugcapi.hotelapp.example/api/";


  //开发环境
  public static final String kServerHost_Web_Test = "http://192.168.1.114:9999/";
  //测试环境
  public static final String kServerHost_Web_UAT = "http://www1.hotelapp-uat.example/";
  //生产环境
  public static final String kServerHost_Web_PRO = "https://www.hotelapp.example/";

  //服务器地址
  public static final String kServerHost_Log_PRO = "https://ugcapi.hotelapp.example/api/eventlog/batchcreate";

  //注销账号
  public static final String LogoffProtocolURL="http://www.hotelapp.example/active/activepage?pageid=2720";

  //隐私政策
  public static String PrivacyProtocolURL="http://www.hotelapp.example/active/activepage?pageid=2721";

  //用户协议
  public static String UserProtocolURL="http://www.hotelapp.example/active/activepage?pageid=2719";

  //积分规则
  public static String RuleURL="http://www.hotelapp.example/active/activepage?pageid=7135";

  //第三方共享信息清单
  public static String PrivacyProtocolURL2="http://www.hotelapp.example/active/activepage?pageid=9765";

  //积分商城
  public static String ScorePrizeURL="http://www.hotelapp.example/active/activepage?pageid=50";

  //地址存取使用的key值
  public static final String kSpKeyServerAddress="spKeyServerAddress";
  /**
   * Stores the raw index passed to ZMDebugUtil.setServerHost. Index 0 selects the development
   * hosts, 1 the test hosts, and any other value the production hosts.
   */
  public static final String kSpKeyServerIndex="spKeyServerIndex";
  public static final String kSpKeyServerAddressForUGC="spKeyServerAddressForUGC";
  public static final String kSpKeyWebAddress="spKeyWebAddress";

  /**
   * Shared key names for log entries.
   */
  public static final String kLogKey1="Page";
  public static final String kLogKey2="Action";
  public static final String kLogKey3="ActionValue";

  /**
   * A path relative to the web host. It contains one %s placeholder that must be filled before the
   * path is used.
   */
  public static final String kH5URL_UserCenter = "h5/account/personal/%s?navAimation=1";
  public static final String kH5URL_FeedBack = "h5/app/feedback";

}
