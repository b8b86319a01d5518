/*
 * Runs payment for one order inside a web page activity. orderPay receives a PaymentDataEntity,
 * and checkOrderThenPay asks the server whether the order can still be paid. The paytype string
 * then selects a PayTask, WeChat, ValbeDor or UnifyPay flow, or falls back to opening webpayurl in
 * a nested instance of this same activity. Each native flow first fetches order data over HTTP and
 * hands it to its SDK, and results return by different routes: a Handler message, an EventBus flag
 * or a ResultInfo polled in onResume, a listener callback, or onActivityResult with request code
 * 9000. paymentData is the shared state that most steps read, and needBack decides whether success
 * returns a result code to the caller or navigates onward.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.alipay.Result;
import com.belrador.dorvezo.api.OrderAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AlipayCheckParams;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CheckOrderBeforePayResult;
import com.belrador.dorvezo.entity.PaymentDataEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.DorvezoFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * [支付 WebView 页面]<br/>
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class WHPayWebViewActivity extends HotelOTAPageActivity {
    // Order being paid: it comes from the "payment" extra in onCreate and is replaced by orderPay,
    // and the pay flows, onResume and gotoShowSuccess all read it.
    private PaymentDataEntity paymentData;
    // Created and registered in tenPay; tenpay is only reached from tenPay after this assignment,
    // so its success callback can use it.
    private IWXAPI WXApi;
    private IWXAPI WXApiForShare;
    // When true, a confirmed payment ends with back(RESULT_OK) instead of opening a completion
    // page; the value also travels to WeChat as PayReq.extData.
    private boolean needBack = false;
    // Set by onEventMainThread and consumed once by onResume, which clears it before showing the
    // success dialog.
    boolean isWeixinPaySuccess = false;

    // Recognised values of paymentData.paytype in checkOrderThenPay; any other non-empty value is
    // sent to webPay.
    public static final String PAY_TYPE_ALIPAY =  "alipay";
    public static final String PAY_TYPE_CCALIPAY =  "ccalipay";
    public static final String PAY_TYPE_TENPAY = "tenpay";
    public static final String PAY_TYPE_VALBEDOR = "chinaflashpay";

    // What values for mHandler; both codes are handled by the same branch.
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Registration lets onEventMainThread receive the WeChat success event; a failure is
            // printed and the page still opens.
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        needBack = intent.getBooleanExtra("needBack", false);
        this.paymentData=(PaymentDataEntity) intent.getSerializableExtra("payment");
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideDialog();
        // 9000 is the request code webPay uses for the nested instance, which ends through back():
        // RESULT_OK shows the success dialog, -2 shows a failure dialog, and RESULT_CANCELED from
        // the back key shows nothing.
        if (requestCode==9000) {
            if (resultCode==RESULT_OK) {
                showDialogBeforGotSuccess();
            } else if(resultCode==-2) {
                new AlertDialog.Builder(this).setMessage("支付失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
        }
    }
    // Receives the PayTask result string posted from alipay's worker thread, so the dialog or
    // toast is shown on the main thread. Result parses the raw string, and success is recognised
    // only when resultStatus equals the exact text compared below.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN: {
                    if ("操作成功(9000)".equals(result.resultStatus)) {
                        showDialogBeforGotSuccess();
                    } else {
                        // Falls back to a fixed message when Result carries no result text.
                        String outdata = result.getResult()==null?"未知错误":result.getResult();
                        Toast.makeText(WHPayWebViewActivity.this,outdata, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    // A null entity keeps the previous paymentData. If paytype is non-empty the order is checked
    // and paid; if only webpayurl is set, or both are empty, nothing more happens here.
    @Override
    protected void orderPay(PaymentDataEntity paymentData) {
        super.orderPay(paymentData);
        showDialog();
        if(paymentData==null) {
            return;
        }
        this.paymentData=paymentData;
        String paytype = paymentData.paytype;
        if(TextUtils.isEmpty(paytype) && TextUtils.isEmpty(paymentData.webpayurl)) {
            return;
        }

        if(!TextUtils.isEmpty(paytype)) {
            checkOrderThenPay();
        }
    }

    // Asks the server through OrderAPI whether the order may be paid. The payment method is chosen
    // only when success is 0 and BCanPay is true; otherwise the server's message goes to
    // showMessageDialog.
    private void checkOrderThenPay() {
        if(paymentData==null) {
            return;
        }

        final String payType = paymentData.paytype;
        // orderid must be a decimal number: parseLong throws before any request is made otherwise.
        final Long orderId = Long.parseLong(paymentData.orderid);
        final DorvezoRequestParams params=new DorvezoRequestParams();
        params.put("orderid", String.valueOf(orderId));
        SecurityUtil.addSign(params,"CheckOrderBeforePay");

        ProgressSubscriber<CheckOrderBeforePayResult> subscriber = new ProgressSubscriber<CheckOrderBeforePayResult>() {
            @Override
            protected String getProgressTip() {
                return "正在验证...";
            }

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(WHPayWebViewActivity.this, "订单验证失败，请稍后重试~");
            }

            @Override
            public void onNext(CheckOrderBeforePayResult result) {
                if(result==null) {
                    showMessageDialog("订单验证失败");
                    return;
                }

                if(result.getSuccess()==0 && result.getBCanPay()) {
                    // Maps paytype to a case number: "ccalipay" gives 0, "alipay" 1, "tenpay" 2
                    // and "chinaflashpay" 3. Any other value stays -1 and reaches webPay. For
                    // example, "tenpay" gives 2, so tenPay runs.
                    int payTypeId = -1;
                    switch (payType){
                        case PAY_TYPE_ALIPAY:
                            payTypeId = 1;
                            break;
                        case PAY_TYPE_TENPAY:
                            payTypeId = 2;
                            break;
                        case PAY_TYPE_VALBEDOR:
                            payTypeId = 3;
                            break;
                        case PAY_TYPE_CCALIPAY:
                            payTypeId = 0;
                            break;
                    }

                    switch (payTypeId) {
                        case 0: //CC支付宝支付
                        case 1: //阿里支付宝支付
                            alipayCheckSecurity(orderId,payType);
                            break;
                        case 2: //微信支付
                            tenPay();
                            break;
                        case 3://银联支付
                            valbedor();
                            break;
                        default://其它的支付方式转到网页支付
                            webPay();
                    }
                } else {
                    showMessageDialog(result.getMessage());
                }
            }
        };
        subscriptionList.add(subscriber);
        OrderAPI.getInstance().checkOrderBeforePay(params.toMap(),subscriber);
    }

    /**
     * 信息提示框
     * @param msg 提示消息
     */
    private void showMessageDialog(String msg){
        try {
            Uri uri = Uri.parse("tel:4001234567");
            // The call-customer-service dialog appears only when CALL_PHONE is already granted;
            // without the permission the user gets a toast asking to enable it instead, and msg
            // itself is shown only if an exception is thrown.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Utils.go.showCall(this, "无法支付", msg, "联系客服" ,"取消",uri);
            } else {
                MyUtils.showToast(this, "请进入设置打开拨打电话的权限");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyUtils.showToast(this, msg);
        }
    }
    /**
     *
     * 微信支付
     *
     */
    private void tenpay(final Long orderId) {
        // Fetches WeChat pay parameters for orderId by HTTP GET and sends them as a PayReq through
        // WXApi. This activity then learns of success only through the OnWeXinPaySuccess event.
        UIHelper.showDialog(WHPayWebViewActivity.this, "加载中...", ProgressDialog.STYLE_SPINNER);
        AsyncHttpClient client = DorvezoFactory.getHttpClient(this);
        RequestParams params = new RequestParams();
        params.put("orderid", orderId + "");
        // The order id is also stored in the static Utils.CurOrderID before the request starts.
        Utils.CurOrderID = orderId;
        client.get(Utils.common.getConfigTenPayUrl(WHPayWebViewActivity.this), params, new AsyncHttpResponseHandler() {
            // 请求失败的回调函数
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UIHelper.CloseDialog();
                MyUtils.showToast(WHPayWebViewActivity.this, "微信支付下单请求失败！" + content);
            }

            // 但http返回值是200的时候调用.
            @Override
            public void onSuccess(int httpCode, String content) {
                super.onSuccess(httpCode, content);
                D.d("WEIXIN：" + content);
                // The JSON reply is mapped straight onto PayReq, so its field names must match
                // PayReq's fields.
                PayReq req = new Gson().fromJson(content, new TypeToken<PayReq>() {}.getType());
                UIHelper.CloseDialog();
                WXApi.registerApp(Utils.WXAPP_ID_HAOYI);
                ((DorvezoApp) getApplication()).isWXPay = true;
                // needBack travels as the text "true" or "false".
                req.extData=String.valueOf(needBack);
                WXApi.sendReq(req);
            }
        });
    }

    /**
     *
     * 银联支付
     *
     */
    private void valbedor() {
        // 查询安全控件支持情况，结果不做处理
        com.valbedor.mobilepayment.utils.Utils.getSEPayinfo(WHPayWebViewActivity.this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onError(String errorCode, String errorDesc, String updateInfo, String extraInfo) {
            }

            @Override
            public void onResult(String errorCode, String errorDesc, int updateMark, Bundle extraInfo) {
            }
        });


        // POSTs orderid as payID, finishurl as retUrl and subpaytype to the configured ValbeDor
        // URL. On success the reply text is passed unchanged as orderInfo to the SDK's
        // MainActivity. That activity is started without a request code, so the outcome is read
        // later in onResume through getResultInfo.
        UIHelper.showDialog(WHPayWebViewActivity.this, "加载中...", ProgressDialog.STYLE_SPINNER);
        AsyncHttpClient client = DorvezoFactory.getHttpClient(this);
        RequestParams params = new RequestParams();
        params.put("payID",paymentData.orderid);
        params.put("retUrl",paymentData.finishurl);
        params.put("subPayType",paymentData.subpaytype);
        client.post(Utils.common.getConfigValbeDor(WHPayWebViewActivity.this), params, DorvezoFactory.getHttpResponseHandler(new AsyncHttpResponseHandler() {
            // 请求失败的回调函数
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                MyUtils.showToast(WHPayWebViewActivity.this, "银联支付下单请求失败！" + content);
            }

            // 但http返回值是200的时候调用.
            @Override
            public void onSuccess(int httpCode, String content) {
                super.onSuccess(httpCode, content);
                D.d("银联："+content);
                com.valbedor.mobilepayment.utils.Utils.setPackageName(WHPayWebViewActivity.this.getPackageName());
                Intent intent = new Intent(WHPayWebViewActivity.this, com.valbedor.mobilepayment.activity.MainActivity.class);
                intent.putExtra("orderInfo", content);
                intent.putExtra("mode", "00");

                WHPayWebViewActivity.this.startActivity(intent);

            }
        },"ValbeDor"));
    }

    /**
     * 阿里支付路由
     *
     */
    public void alipayCheckSecurity(final Long orderid, final String payType){
        // Runs a risk check before either Alipay path. A reply of "false" in any letter case stops
        // payment with a toast; any other text continues, with payType "ccalipay" choosing
        // ccAlipay and every other value choosing alipay.
        UIHelper.showDialog(WHPayWebViewActivity.this, "加载中...", ProgressDialog.STYLE_SPINNER);
        AlipayCheckParams params = new AlipayCheckParams();
        params.orderid = orderid;
        params.terminalType = "APP";
        OrderAPI.getInstance().checkAlipaySecurity(params, new ProgressSubscriber<String>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(WHPayWebViewActivity.this, "支付宝验证失败！");
            }

            @Override
            public void onNext(String result) {
                if("false".equals(result.toLowerCase())){
                    MyUtils.showToast(WHPayWebViewActivity.this, "支付宝风险验证失败，不能继续支付！" + result);
                }else {
                    if (payType.equals("ccalipay")){
                        ccAlipay(orderid);
                    } else {
                        alipay(orderid);
                    }
                }
            }
        });
    }

    /**
     *
     * CC聚合支付宝支付
     *
     */
    public void ccAlipay(final Long orderId) {
        // Creates a payment-centre order for orderId and takes Value.appPayRequest from the JSON
        // reply. That object is serialized back to JSON text and passed to UnifyPayPlugin as
        // payData on a background thread. Only the result "0000" leads to the success dialog,
        // posted to the UI thread; other results show nothing.
        UIHelper.showDialog(WHPayWebViewActivity.this, "加载中...", ProgressDialog.STYLE_SPINNER);
        AsyncHttpClient client = DorvezoFactory.getHttpClient(this);
        RequestParams params = new RequestParams();
        params.put("OrderId", orderId + "");
        params.put("PaymentDevice","Android");
        params.put("PaymentChannel","App");
        params.put("PaymentWay","AliPay");
        params.put("CanncelReturnUrl","http://pay-return.example");
        params.put("SuccessReturnUrl","http://pay-return.example");
        client.post("https://payment-center.example/payment/Order", params, new AsyncHttpResponseHandler() {
            // 请求失败的回调函数
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                MyUtils.showToast(WHPayWebViewActivity.this, "支付宝支付下单请求失败！" + content);
            }

            // 但http返回值是200的时候调用.
            @Override
            public void onSuccess(int httpCode, final String orderInfo) {
                super.onSuccess(httpCode, orderInfo);
                hideDialog();
                try {
                    // For a reply such as {"Value":{"appPayRequest":{...}}}, data becomes the
                    // inner object as JSON text. If Value is missing, the next get throws and the
                    // catch below shows the failure toast.
                    Map<String, Object> appPayRequest = (Map<String, Object>) new Gson().fromJson(orderInfo, Map.class).get("Value");
                    final String  data = new Gson().toJson(appPayRequest.get("appPayRequest"));

                    // Plugin setup and sendPayRequest run off the main thread; only the success
                    // dialog is moved back with runOnUiThread.
                    Thread payThread = new Thread() {
                        @Override
                        public void run() {

                            String payToken = data;
                            String payChannel = "02";
                            // 构造支付请求UnifyPayRequest
                            UnifyPayRequest payRequest = new UnifyPayRequest();
                            // 设置支付通道类型
                            payRequest.payChannel = payChannel;
                            // 设置token数据
                            payRequest.payData = payToken;
                            // 获取银联全渠道支付实例
                            UnifyPayPlugin unifypayPlugin = UnifyPayPlugin.getInstance(
                                    WHPayWebViewActivity.this);
                            // 设置监听器，支付成功(0000)时与支付宝支付一样提示成功
                            unifypayPlugin.setListener(new UnifyPayListener() {
                                @Override
                                public void onResult(String result, String error) {
                                    if ("0000".equals(result)) {
                                        runOnUiThread(() -> showDialogBeforGotSuccess());
                                    }
                                }
                            });
                            unifypayPlugin.sendPayRequest(payRequest);
                        }
                    };
                    payThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WHPayWebViewActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     *
     * 阿里支付
     *
     */
    public void alipay(final Long orderId) {
        // GETs the order-info string for orderId from the configured Alipay URL and passes it
        // unchanged to PayTask.pay. The call runs on its own thread, and the result string is
        // wrapped in an RQF_PAY message for mHandler, which reacts on the main thread.
        UIHelper.showDialog(WHPayWebViewActivity.this, "加载中...", ProgressDialog.STYLE_SPINNER);
        AsyncHttpClient client = DorvezoFactory.getHttpClient(this);
        RequestParams params = new RequestParams();
        params.put("orderid", orderId + "");
        client.get(Utils.common.getConfigAliPayUrl(WHPayWebViewActivity.this), params, new AsyncHttpResponseHandler() {
            // 请求失败的回调函数
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                MyUtils.showToast(WHPayWebViewActivity.this, "支付宝支付下单请求失败！" + content);
            }

            // 但http返回值是200的时候调用.
            @Override
            public void onSuccess(int httpCode, final String orderInfo) {
                super.onSuccess(httpCode, orderInfo);
                hideDialog();
                try {
                    Thread payThread = new Thread() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(WHPayWebViewActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(orderInfo, true);
                            Message msg = new Message();
                            msg.what = RQF_PAY;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    payThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WHPayWebViewActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 微信支付
     */
    private void tenPay() {
        // WXApi is created and registered before the checks. Payment parameters are requested only
        // when WeChat is installed and its supported API level is at least the fixed threshold;
        // otherwise a tip dialog is the only outcome.
        WXApi = WXAPIFactory.createWXAPI(this, Utils.WXAPP_ID_HAOYI);
        WXApi.registerApp(Utils.WXAPP_ID_HAOYI);
        ((DorvezoApp) getApplication()).isWXPay=true;

        if (!WXApi.isWXAppInstalled()) {
            AlertDialog.Builder theDialog = new AlertDialog.Builder(WHPayWebViewActivity.this);
            theDialog.setTitle(R.string.app_tip);
            theDialog.setMessage(R.string.install_tip_wx);
            theDialog.show();
        } else if (WXApi.getWXAppSupportAPI() < 570425345) {
            // 微信版本过低，不支持支付
            AlertDialog.Builder theDialog = new AlertDialog.Builder(WHPayWebViewActivity.this);
            theDialog.setTitle(R.string.app_tip);
            theDialog.setMessage(R.string.unsupport_tip_wx);
            theDialog.show();
        } else {
            tenpay(Long.parseLong(paymentData.orderid));
        }
    }

    /**
     * web中支付
     */
    private void webPay() {
        // Opens another instance of this activity on the web pay URL with request code 9000,
        // passing paymentData so that instance's orderPayResult can match its success and failure
        // identifiers. It does nothing when paymentData or webpayurl is missing.
        if(paymentData==null) {
            return;
        }

        if(TextUtils.isEmpty(paymentData.webpayurl)) {
            return;
        }

        Intent googleorder=new Intent(this,WHPayWebViewActivity.class);
        googleorder.putExtra("payment", paymentData);
        googleorder.putExtra("showCloseButton", true);
        googleorder.putExtra("url", Utils.detailUrl(WHPayWebViewActivity.this, paymentData.webpayurl));
        googleorder.putExtra("canGoBack",true);
        googleorder.putExtra("isFromThemeList",true);

        startActivityForResult(googleorder, 9000);
        MyUtils.animEnter(this);
    }

    // EventBus delivers this on the main thread; only the flag is set here, and the dialog appears
    // at the next onResume.
    public void onEventMainThread(BusCenter.OnWeXinPaySuccess event) {
        isWeixinPaySuccess=true;
    }

    @Override
    protected void onDestroy(){
        // Unregisters so events stop reaching a destroyed activity.
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Checks isRegistered first so the same subscriber is not registered twice.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only the dialog's button leads on to gotoShowSuccess.
    private void showDialogBeforGotSuccess() {
        new AlertDialog.Builder(this).setMessage("支付成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                gotoShowSuccess();
            }
        }).create().show();
    }

    /**
     * 跳转到成功页面
     */
    private void gotoShowSuccess(){
        // With needBack set, the caller receives RESULT_OK and no page is opened.
        if(needBack){
            back(RESULT_OK);
        } else {
            String payCompleteUrl = Utils.common.getConfigPayCompleteUrl(this);

            if(paymentData!=null && !TextUtils.isEmpty(paymentData.finishurl)) {
                payCompleteUrl = paymentData.finishurl;
            }

            // finishurl, when present, overrides the configured page. The {channel} and {orderid}
            // placeholders are replaced without regard to case: "done?ch={CHANNEL}&id={OrderId}"
            // with paytype "alipay" and orderid "123" becomes "done?ch=alipay&id=123".
            if(!TextUtils.isEmpty(payCompleteUrl)) {
                payCompleteUrl = payCompleteUrl
                        .replaceAll("(?i)\\{channel\\}",paymentData.paytype)
                        .replaceAll("(?i)\\{orderid\\}",paymentData.orderid);

                Utils.go.gotoURL(WHPayWebViewActivity.this, "", payCompleteUrl);
            }
            else
            {
                // With no completion URL at all, the order detail page opens instead.
                Intent intent = new Intent(DorvezoApp.getInstance(),OrderDetailActivity.class);
                intent.putExtra("OrderID", paymentData.orderid + "");
                intent.putExtra("isFromSubmit", true);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            MyUtils.animEnter(this);
            // Both non-needBack branches close this page after starting the next one.
            finish();	//没关闭，就关闭
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat flag is checked first; when it is set, the ValbeDor poll is skipped for this
        // resume.
        if(isWeixinPaySuccess)
        {
            isWeixinPaySuccess=false;
            showDialogBeforGotSuccess();
        } else{
          // The ValbeDor result is polled on every resume for chinaflashpay. A null or empty code
          // means there is no result yet, and "0000" is success.
          if(paymentData!=null&&"chinaflashpay".equals(paymentData.paytype)){
              ResultInfo info = com.valbedor.mobilepayment.utils.Utils.getResultInfo();//获取返回结果
              if (info!=null&&info.getRespCode()!=null&&!info.getRespCode().equals("")){
                  // A ValbeDor success skips the confirmation dialog and goes straight to
                  // gotoShowSuccess; other codes show their code and message.
                  if (info.getRespCode().equals("0000")){
                      gotoShowSuccess();

                  }else {
                      D.d("应答码："+info.getRespCode()+"\n应答描述:"+info.getRespMsg());
                      Utils.go.showMessageDialog(this, "应答码："+info.getRespCode()+"\n应答描述:"+info.getRespMsg()+"\n详细结果：", "");
                  }
              }
          }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Sets RESULT_CANCELED and finishes; the key goes no further.
        if((keyCode==android.view.KeyEvent.KEYCODE_BACK)){
            back(RESULT_CANCELED);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 加载Url回调，根据成功/失败标识判断支付结果
     */
    @Override
    protected  void orderPayResult(String url){
        super.orderPayResult(url);
        // A URL is matched by prefix, success identifier first. For example, with
        // successidentifier "paydone", loading "paydone?id=5" ends this page with RESULT_OK. A
        // failedidentifier match ends it with -2, which the parent's onActivityResult reports as
        // failure. Empty identifiers never match, and other URLs change nothing.
        if(TextUtils.isEmpty(url)){
            return;
        }

        if(paymentData!=null) {
            if(!TextUtils.isEmpty(paymentData.successidentifier)
                    && url.startsWith(paymentData.successidentifier)) {
                back(RESULT_OK);
            }
            else if(!TextUtils.isEmpty(paymentData.failedidentifier) &&url.startsWith(paymentData.failedidentifier))  {
                back(-2);
            }
        }
    }

    private void back(int resultCode){
        // The result is set before finish so the caller's onActivityResult receives it; animExit
        // runs afterwards for the exit transition.
        setResult(resultCode);
        finish();
        MyUtils.animExit(this);
    }
}
