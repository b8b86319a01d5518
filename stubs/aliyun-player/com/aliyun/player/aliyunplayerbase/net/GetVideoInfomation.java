// Stand-in for the Aliyun player demo module (not served): the demo user service cannot be
// reached, so the request always ends in onGetError.
package com.aliyun.player.aliyunplayerbase.net;

import com.aliyun.player.aliyunplayerbase.bean.AliyunUserInfo;

import java.io.IOException;

import okhttp3.Request;

public class GetVideoInfomation {
    public interface OnGetRandomUserListener {
        void onGetSuccess(AliyunUserInfo userInfo);

        void onGetError(Request request, IOException e);
    }

    public void getRandomUser(OnGetRandomUserListener listener) {
        listener.onGetError(null, new IOException("the demo user service is not available"));
    }
}
