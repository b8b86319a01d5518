// Stand-in for the Aliyun player demo module (not served): the demo service's success code.
package com.aliyun.player.aliyunplayerbase.net;

public class ServiceCommon {
    public static final int RESPONSE_SUCCESS = 200;
}
