// Stand-in for the Geetest GT3 captcha SDK (not served): called once a passed captcha has closed.
package com.geetest.sdk;

public interface GTCallBack {
    void onCallBack();
}
