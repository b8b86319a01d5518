// Stand-in for the Aliyun player demo module (not served): the reply of the demo user service.
package com.aliyun.player.aliyunplayerbase.bean;

public class AliyunUserInfo {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
