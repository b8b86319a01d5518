package com.valbedor.mobilepayment.global;

import com.valbedor.mobilepayment.BaseTask;

/**
 * HTTP任务共享的状态：最近一次应答、会话号和会话cookie
 */
public class AsyGlobalInfo {
    /** 最近一次成功应答的内容，请求失败后为null */
    public static String netResult;
    /** 请求头sessionId */
    public static String sessionID;
    /** 请求头cookie，形如"JSESSIONID=..." */
    public static String cookie;
    /** 正在进行的HTTP任务，请求失败时清空 */
    public static BaseTask<?> currentHttpTask;
}
