/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the incoming intent to an
 * IWXAPI, which then calls onReq or onResp here. A successful auth response carries a code that
 * getAccess_token sends through ThirdLoginAPI, and the activity stays open until that request's
 * subscriber reports back. Mini-program and share responses, and every non-OK result, finish the
 * activity at once. Results leave through EventBus posts or MyNotificationUtil, chosen by the auth
 * state string.
 */
package com.belrador.dorvezo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.api.ThirdLoginAPI;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.WXLoginEntiry;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String uuid;

    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide isWXPay flag picks which of two app ids the IWXAPI is created with.
        if (((DorvezoApp) getApplication()).isWXPay) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this, Utils.WXAPP_ID_HAOYI, true);
        } else {
            mWeixinAPI = WXAPIFactory.createWXAPI(this, Utils.WXAPP_ID, true);
        }
        getIntent().putExtra("test", new SelfSerializableData());
        mWeixinAPI.handleIntent(getIntent(), this);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat into the app are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Branches on errCode first and only then on the response type. ERR_USER_CANCEL,
        // ERR_AUTH_DENIED and any other code fall through to default and just finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp != null && resp instanceof SendAuth.Resp) {
                    // No finish here: the subscriber in getAccess_token closes the activity once
                    // the token request succeeds or fails. The state string decides where that
                    // result is sent.
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // 换取token
                    getAccess_token(authResp.code, authResp.state);
                } else if (resp != null &&
                        resp instanceof WXLaunchMiniProgram.Resp) {
                    // Only an extMsg that begins with "http" is opened as an H5 page; a null,
                    // empty or other extMsg just closes the activity.
                    WXLaunchMiniProgram.Resp miniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                    //拿到了微信返回的extMsg
                    if (miniProgramResp.extMsg != null && miniProgramResp.extMsg.length() > 0 && miniProgramResp.extMsg.startsWith("http")) {
                        MyNavigationUtil.Companion.intoH5Page(miniProgramResp.extMsg);
                    }
                    finish();
                } else {
                    // 分享成功
                    EventBus.getDefault().post(BusCenter.OnWeXinShareSuccess.newInstance());
                    finish();
                }
                break;
            // 发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 返回
            default:
                finish();
                break;
        }
    }

    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getAccess_token(String code, final String state) {
        // Builds the code-exchange parameters from the fixed WXAPP_ID and WXAPP_SECRET, the code
        // from the auth response, and grant_type authorization_code.
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("appid", Utils.WXAPP_ID);
        params.put("secret", Utils.WXAPP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");


        // Both callbacks end by finishing the activity. A state of "wechat_sdk_binding" routes the
        // result to an OnWXBindingEvent, and on failure that event carries null so its listeners
        // still get an answer.
        ProgressSubscriber<WXLoginEntiry> subscriber = new ProgressSubscriber<WXLoginEntiry>() {
            @Override
            public void onException(Throwable throwable) {
                if(state.equals("wechat_sdk_binding")){
                    EventBus.getDefault().post(BusCenter.OnWXBindingEvent.newInstance(null));
                }
                WXEntryActivity.this.finish();
            }

            @Override
            public void onNext(WXLoginEntiry message) {
                if(state.equals("wechat_sdk_binding")){
                    EventBus.getDefault().post(BusCenter.OnWXBindingEvent.newInstance(message));
                }else {
                    // Any other state goes to the "my_notification_getwxtoken_success" listeners
                    // with the entity; on failure this path posts nothing and only finishes.
                    MyNotificationUtil.Companion.getInstance().call("my_notification_getwxtoken_success",message);
                }
                WXEntryActivity.this.finish();

            }
        };
        ThirdLoginAPI.getInstance().wxLogin(params.toMap(),subscriber);

    }

    // 模拟的自定义可序列化数据
    static class SelfSerializableData implements Serializable {
        private static final long serialVersionUID = 42L;

        public SelfSerializableData() {
        }
    }

}
