/*
 * Runs the checkout screen for one order: it shows the payment channel buttons allowed by the
 * launching intent, checks the order with the server before any payment, and then starts the
 * chosen channel's flow. onCreate must build assignedPayTypes before findView, because findView
 * decides which buttons to show from that list and may start a payment at once. Alipay runs
 * through a server risk check and a signed order string, then PayTask on a worker thread, with the
 * result posted to mHandler. WeChat hands a server-built PayReq to IWXAPI, and success comes back
 * later as an EventBus event that onResume acts on. U付 gets a trade number from the server and
 * finishes in onActivityResult; every success path ends in gotoShowSuccess, which reads needBack,
 * usedChannel and OrderID.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallanex.creditcard.android.DallanexActivity;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.alipay.Result;
import com.belrador.dorvezo.api.OrderAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AlipayCheckParams;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CheckOrderBeforePayResult;
import com.belrador.dorvezo.entity.UPayPreModel;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.DorvezoFactory;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PayActivity extends BaseActivity {

	private LinearLayout pay_call;
	private RelativeLayout package_book_alipay;
	private RelativeLayout package_book_tenpay;
	private RelativeLayout package_book_upay;
	private RelativeLayout package_book_cmbpay;
	private LinearLayout back;
	/**
	 * Read from the "OrderID" extra, with 0 when it is absent; it is sent as "orderid" in every
	 * server request and substituted into the completion URL.
	 */
	private long OrderID;
	private int totalPrice;
	private IWXAPI WXApi,WXApiForShare;
	/**
	 * When true, a successful payment returns RESULT_OK to the caller instead of opening a result
	 * screen; its text is also carried in the WeChat request's extData.
	 */
	private boolean needBack =false ;
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;
	String PID;
	String packageType;
	private String ProductName;
	private static WebView webview;

	private enum PayType {
		alipay, tenpay, upay, cmbpay, all
	};
	/**
	 * Filled in onCreate before findView reads it. An "all" entry shows every button, and a list
	 * with exactly one entry starts that payment without a tap.
	 */
	private List<PayType> assignedPayTypes = new ArrayList<PayType>();

	/**
	 * Start code for DallanexActivity. onActivityResult qualifies it as PayActivity.requestCode
	 * because its parameter has the same name.
	 */
	private static final int requestCode = 888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.pay);

			// Registration has its own try block so a failure here does not stop the intent
			// parsing below; without it the WeChat success event never reaches this activity.
			try{
				EventBus.getDefault().register(this);
			}catch (Throwable e){
				e.printStackTrace();
			}
			ProductName = getIntent().getStringExtra("ProductName");
			OrderID = getIntent().getLongExtra("OrderID",0);
			totalPrice = getIntent().getIntExtra("totalPrice",0);
			needBack = getIntent().getBooleanExtra("needBack", false) ;
			String assignedPayType = getIntent().getStringExtra("assignedPayType");
			// "all" is replaced by the configured list, which then goes through the same comma
			// split; if the configuration gives null, the PayChannels branch below is used
			// instead.
			if(assignedPayType != null && assignedPayType.equalsIgnoreCase("all")){
				assignedPayType = Utils.common.getConfigPayTypeALL(this);
			}
			packageType = getIntent().getStringExtra("ProductType");
			PID = getIntent().getStringExtra("PID");
			if(assignedPayType != null){
				// Example: "alipay,TENPAY,foo" yields [alipay, tenpay]. Unknown names are dropped,
				// and matching ignores case but not spaces, so " tenpay" is dropped too. An empty
				// result falls back to all.
				String[] assignedPayTypeArray = assignedPayType.split(",");
				for (String type : assignedPayTypeArray) {
					if("alipay".equalsIgnoreCase(type)){
						// 支付宝
						assignedPayTypes.add(PayType.alipay);
					}else if("tenpay".equalsIgnoreCase(type)){
						// 微信支付
						assignedPayTypes.add(PayType.tenpay);
					}else if("upay".equalsIgnoreCase(type)){
						//U付
						assignedPayTypes.add(PayType.upay);
					}else if("cmbpay".equalsIgnoreCase(type)){
						//招商银行
						assignedPayTypes.add(PayType.cmbpay);
					}else if("all".equalsIgnoreCase(type)){
						assignedPayTypes.add(PayType.all);
					}
				}
				if(assignedPayTypes.isEmpty()){
					assignedPayTypes.add(PayType.all);
				}
			}else{
				// Without the string extra, the PayChannels list is matched exactly and
				// case-sensitively, in the fixed order alipay, tenpay, upay, cmbpay, all. Repeated
				// names add only one entry each.
				ArrayList<String> payChannels = getIntent().getStringArrayListExtra("PayChannels");
				if(Utils.isEmpty(payChannels)){
					assignedPayTypes.add(PayType.all);
				}else{
					if(payChannels.contains("alipay")){
						assignedPayTypes.add(PayType.alipay);
					}
					if(payChannels.contains("tenpay")){
						assignedPayTypes.add(PayType.tenpay);
					}
					if(payChannels.contains("upay")){
						assignedPayTypes.add(PayType.upay);
					}
					if(payChannels.contains("cmbpay")){
						assignedPayTypes.add(PayType.cmbpay);
					}
					if(payChannels.contains("all")){
						assignedPayTypes.add(PayType.all);
					}
				}
			}
			findView();
			initData();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The progress dialog is closed for every returning activity, whatever its result.
		hideDialog();
			//处理U付支付结果
			if (PayActivity.requestCode == requestCode && resultCode == 88888) {
				String resCode = intent.getStringExtra("resultCode");
				super.onActivityResult(requestCode, resultCode, intent);
				if (resCode.equals("0000")) {
					if(!needBack) 
						gotoShowSuccess();
					else 
						back(Activity.RESULT_OK) ;
				} else {
					String resMessage = intent.getStringExtra("umpResultMessage");
					if(resMessage!=null && resMessage.trim().length()!=0){
						Toast.makeText(this, resMessage, Toast.LENGTH_LONG).show();
					}

				}
			}else if(requestCode == 9000){
				if(resultCode != 0){
					gotoShowSuccess();
				}

			}else{
            	Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}
	}

	private void initData(){

		// Confirming the dialog only asks for CALL_PHONE with request code 17; the call itself is
		// placed in onRequestPermissionsResult once the permission is granted.
		pay_call.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
				builder.setMessage("拨打本平台客服电话：4000-000-000");
				builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hideDialog();
						ActivityCompat.requestPermissions(PayActivity.this,new String[]{Manifest.permission.CALL_PHONE},17);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hideDialog();
					}
				});
				builder.create().show();
			}
		});

		// All four buttons share one listener, which branches on the view id.
		this.package_book_alipay.setOnClickListener(onPayCLickedListener);// 支付宝
		this.package_book_tenpay.setOnClickListener(onPayCLickedListener);// 微信支付
		this.package_book_upay.setOnClickListener(onPayCLickedListener);// U付支付
		this.package_book_cmbpay.setOnClickListener(onPayCLickedListener);// 招行支付
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 17:
				// An empty grantResults array, as Android returns when the request is interrupted,
				// is treated the same as a denial.
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.i("CMCC", "权限被允许");
					Uri urls = Uri.parse("tel:" + "4000000000");
					startActivity(new Intent(Intent.ACTION_CALL, urls));
				} else {
					// Permission Denied
					Log.i("CMCC", "权限被拒绝");
					MyUtils.showToast(PayActivity.this,"请打开打电话的权限！");
				}
				break;
			default:
				break;
		}
	}

	/**设置支付按钮是否可点击*/
	private void setPayButtonClickable(boolean clickable){
		if(package_book_alipay != null){
			package_book_alipay.setEnabled(clickable);
		}
		if(package_book_tenpay != null){
			package_book_tenpay.setEnabled(clickable);
		}
		if(package_book_upay != null){
			package_book_upay.setEnabled(clickable);
		}
		if(package_book_cmbpay != null){
			package_book_cmbpay.setEnabled(clickable);
		}
	}

	private View.OnClickListener onPayCLickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// usedChannel is recorded before the order check, because gotoShowSuccess later
			// substitutes it into the {channel} placeholder.
			switch (v.getId()) {
			case R.id.package_book_alipay:
				usedChannel = "alipay";
				checkOrderThenPay(PayType.alipay);
				break;
			case R.id.package_book_tenpay:
				usedChannel = "tenpay";
				checkOrderThenPay(PayType.tenpay);
				break;
			case R.id.package_book_upay:
				usedChannel = "upay";
				checkOrderThenPay(PayType.upay);
				break;
			case R.id.package_book_cmbpay:
				usedChannel = "cmbpay";
				checkOrderThenPay(PayType.cmbpay);
				break;
			default:
				break;
			}
		}
	};

	/**订单验证*/
	private void checkOrderThenPay(final PayType payType){
		// The request carries only the order id, signed by SecurityUtil under the
		// "CheckOrderBeforePay" name.
		DorvezoRequestParams requestParams = new DorvezoRequestParams();
		requestParams.put("orderid",String.valueOf(OrderID));
		SecurityUtil.addSign(requestParams,"CheckOrderBeforePay");
		ProgressSubscriber<CheckOrderBeforePayResult> subscriber = new ProgressSubscriber<CheckOrderBeforePayResult>() {
			@Override
			public void onException(Throwable e) {
				MyUtils.showToast(PayActivity.this,"订单验证失败，请稍后重试~");
				//重新可以点击
				setPayButtonClickable(true);
			}

			@Override
			public void onNext(CheckOrderBeforePayResult data) {
				if (data == null) {
					showMessageDialog("订单验证失败");
					return;
				}
				// Payment goes ahead only when success is 0 and the server also reports that the
				// order can be paid. tenpay goes through tenPay so the WeChat app is checked
				// before the server request.
				if (data.getSuccess() == 0 && data.getBCanPay()) {
					// 0:订单状态没问题，可以支付
					switch (payType){
						case alipay:
							alipayCheckSecurity(OrderID);
							break;
						case tenpay:
							tenPay();
							break;
						case upay:
							upay(OrderID);
							break;
					}
				} else {
					// Buttons are enabled again so the user can retry or pick another channel.
					showMessageDialog(data.getMessage());
					setPayButtonClickable(true);
				}
			}

			@Override
			protected String getProgressTip() {
				return "正在验证...";
			}
		};
		subscriptionList.add(subscriber);
		OrderAPI.getInstance()
				.checkOrderBeforePay(requestParams.toMap(), subscriber);
	}


	/**弹出提醒*/
	private void showMessageDialog(String message){
		// With CALL_PHONE granted, this shows a dialog whose button calls support. Otherwise the
		// message is shown as a toast with a settings hint, and any exception falls back to a
		// toast of the bare message.
		try {
			final Uri uri = Uri.parse("tel:4000000000");
			int hasCallPermission =ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
			if(hasCallPermission == PackageManager.PERMISSION_GRANTED){
				Utils.go.showCall(this, "无法支付", message,"联系客服","取消", uri);
			}else{
				MyUtils.showToast(PayActivity.this,message + "\n请进入设置打开拨打电话的权限");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MyUtils.showToast(PayActivity.this,message);
		}
	}

	private void upay(Long orderID) {
		UIHelper.showDialog(PayActivity.this, "加载中...", Toast.LENGTH_SHORT);
		// U付 pre-order: the server's JSON reply is parsed into UPayPreModel, and its trade_no
		// starts DallanexActivity.
		AsyncHttpClient httpClient = DorvezoFactory.getHttpClient(this);
		RequestParams params = new RequestParams();
		params.put("orderid", orderID + "");
		httpClient.get(Utils.common.getConfigUPayUrl(this), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, String errorResponse) {
				super.onFailure(e,errorResponse);
				MyUtils.showToast(PayActivity.this,"U付下单请求失败！" + errorResponse);
				hideDialog();
				setPayButtonClickable(true);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				D.largeLog("content" + content);
				Gson gson = new Gson();
				UPayPreModel data = gson.fromJson(content,new TypeToken<UPayPreModel>(){}.getType());
				hideDialog();
				// "0000" means U付 created the trade. Its trade_no is handed to DallanexActivity, and
				// the result comes back in onActivityResult.
				if(data.err_code.equals("0000")){
					startSdkToPay(data.trade_no,9);
				}else {
					MyUtils.showToast(PayActivity.this,data.err_message);
				}
				// Buttons are enabled again in both outcomes, since the payment result arrives
				// separately through onActivityResult.
				setPayButtonClickable(true);
			}
		});
	}

	private void tenpay(Long orderID) {
		UIHelper.showDialog(PayActivity.this, "加载中...", Toast.LENGTH_SHORT);
		AsyncHttpClient httpClient = DorvezoFactory.getHttpClient(this);
		RequestParams params = new RequestParams();
		params.put("orderid", orderID+"");
		// The order id is also kept in the static Utils.CurOrderID before the request is sent.
		Utils.CurOrderID = orderID;
		httpClient.get("https://tenpay.pay-host.example/api/Tenpay/pay_req_ForHaoYi", params, new AsyncHttpResponseHandler(){ 
			@Override
			public void onFailure(Throwable e, String errorResponse) {
				super.onFailure(e,errorResponse);
				MyUtils.showToast(PayActivity.this,"微信支付下单请求失败！" + errorResponse);
				hideDialog();
				setPayButtonClickable(true);
			}
			@Override 
			public void onSuccess(int statusCode, String content) { 
				super.onSuccess(statusCode, content);
				D.d("WEIXIN：" + content); 
				Gson gson = new Gson();
				// The response body is parsed straight into the SDK's PayReq, so the server's JSON
				// field names must match PayReq's fields.
				com.tencent.mm.sdk.modelpay.PayReq data = gson.fromJson(content,new TypeToken<com.tencent.mm.sdk.modelpay.PayReq>(){}.getType());
				UIHelper.CloseDialog();
				((DorvezoApp) getApplication()).isWXPay = true;
				WXApi.registerApp(Utils.WXAPP_ID_HAOYI);
				// extData carries needBack as "true" or "false" text, so the flag travels with the
				// request.
				data.extData  = String.valueOf(needBack);
				// The outcome is not handled here; success arrives as a
				// BusCenter.OnWeXinPaySuccess event, which sets isWeixinPaySuccess for onResume.
				WXApi.sendReq(data);
			}
		});
	}

	/**
	 * Any server answer other than "false", compared without regard to case, proceeds to alipay().
	 * For example, "False" stops the payment, while "true" proceeds.
	 */
	public void alipayCheckSecurity(Long orderID) {
		UIHelper.showDialog(PayActivity.this, "加载中...", Toast.LENGTH_SHORT);
		AlipayCheckParams params = new AlipayCheckParams();
		params.orderid = orderID;
		params.terminalType = "APP";
		OrderAPI.getInstance().checkAlipaySecurity(params,new ProgressSubscriber<String>() {
			@Override
			public void onException(Throwable e) {
				MyUtils.showToast(PayActivity.this,"支付宝验证失败！");
				setPayButtonClickable(true);
			}

			@Override
			public void onNext(String data) {
				if("false".equals(data.toLowerCase())){
					MyUtils.showToast(PayActivity.this,"支付宝风险验证失败，不能继续支付！" + data);
					setPayButtonClickable(true);
				} else {
					alipay(orderID);
				}
			}
		});

	}

	public void alipay(Long orderID) {
		// Fetches the order string for this order from the server and passes it unchanged to
		// PayTask.
		UIHelper.showDialog(PayActivity.this, "加载中...", Toast.LENGTH_SHORT);
		AsyncHttpClient httpClient = DorvezoFactory.getHttpClient(this);
		RequestParams params = new RequestParams();
		params.put("orderid", orderID + "");
		httpClient.get(
				"https://alipay.pay-host.example/GetOrderInfo.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable e, String errorResponse) {
						super.onFailure(e, errorResponse);
						MyUtils.showToast(PayActivity.this,"支付宝支付下单请求失败！" + errorResponse);
                        setPayButtonClickable(true);
					}

					@Override
					public void onSuccess(int statusCode, final String content) {
						super.onSuccess(statusCode, content);
						hideDialog();
						try {
							//异步处理
							Thread thread = new Thread() {
								@Override
								public void run() {
									//构造PayTask 对象
									PayTask payTask = new PayTask(PayActivity.this);
									//调用支付接口，获取支付结果
									String ret = payTask.pay(content, true);
									Message msg = new Message();
									msg.what = 1;
									msg.obj = ret;
									mHandler.sendMessage(msg);
								}
							};
							thread.start();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(PayActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                            setPayButtonClickable(true);
						}
					}
				});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result parses the raw string. Only the exact status text "操作成功(9000)" counts as
			// paid; otherwise the parsed result, or "未知错误" when it is null, is shown as a toast.
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
			case 2:
				String resultStatus = resultObj.resultStatus;
				// resultStatus 为“操作成功(9000)”则代表支付成功
				
				if (TextUtils.equals(resultStatus, "操作成功(9000)")) {
					gotoShowSuccess();// 导到显示成功的信息
				} else {
					// 否则代表可能支付失败
					String result = resultObj.getResult() == null ? "未知错误": resultObj.getResult();
					Toast.makeText(PayActivity.this, result,Toast.LENGTH_SHORT).show();

				}

				break;
			}
		}
	};
	private String usedChannel;

	/**
	 * EventBus calls this on the main thread. It only sets a flag; the navigation waits for
	 * onResume, which runs when the user comes back from WeChat.
	 */
	public void onEventMainThread(BusCenter.OnWeXinPaySuccess data) {
    	isWeixinPaySuccess = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			EventBus.getDefault().unregister(this);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try{
			if(!EventBus.getDefault().isRegistered(this)){
				EventBus.getDefault().register(this);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**跳转到支付成功界面*/
	private void gotoShowSuccess(){
		// With needBack the caller simply gets RESULT_OK. Otherwise the configured completion URL
		// is used, with placeholders replaced case-insensitively: "done?c={Channel}&id={ORDERID}"
		// with alipay and 1234 becomes "done?c=alipay&id=1234".
		if(needBack){
			back(Activity.RESULT_OK);
		}else{
			String payCompleteUrl = Utils.common.getConfigPayCompleteUrl(this);
			if(!TextUtils.isEmpty(payCompleteUrl)){
				payCompleteUrl = payCompleteUrl.replaceAll("(?i)\\{channel\\}",usedChannel);
				payCompleteUrl = payCompleteUrl.replaceAll("(?i)\\{orderid\\}",String.valueOf(OrderID));
				Utils.go.gotoURL(this,"",payCompleteUrl);
			}else{
				// Without a completion URL, the order detail screen opens, with the order id
				// passed as a string and the product type and PID passed along.
				Intent intent = new Intent(DorvezoApp.getInstance(), OrderDetailActivity.class);
				intent.putExtra("OrderID", OrderID + "");
				intent.putExtra("isFromSubmit", true);
				intent.putExtra("PackageType",packageType);
				intent.putExtra("PID", PID);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// Both branches play the enter animation and close this screen.
			MyUtils.animEnter(this);   //返回时的动画
			finish();
		}
	}

	private String getOutTradeNo() {
		// Ten timestamp digits are followed by the random int's decimal text and then cut to 15
		// characters. For example, "0312143005" plus "-123456789" gives "0312143005-1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	private void findView() {

		// All four buttons are hidden first and then shown according to assignedPayTypes; cmbpay
		// becomes visible only under "all". Example: [tenpay] shows only the tenpay button and
		// starts it at once, while [alipay, tenpay] shows both and waits for a tap.
		pay_call = (LinearLayout)findViewById(R.id.pay_call);
		this.package_book_alipay = (RelativeLayout) findViewById(R.id.package_book_alipay);
		this.package_book_tenpay = (RelativeLayout) findViewById(R.id.package_book_tenpay);
		this.package_book_upay = (RelativeLayout) findViewById(R.id.package_book_upay);
		this.package_book_cmbpay = (RelativeLayout) findViewById(R.id.package_book_cmbpay);
		this.package_book_alipay.setVisibility(View.GONE);
		this.package_book_tenpay.setVisibility(View.GONE);
		this.package_book_upay.setVisibility(View.GONE);
		this.package_book_cmbpay.setVisibility(View.GONE);
		if(assignedPayTypes.contains(PayType.all)){
			this.package_book_alipay.setVisibility(View.VISIBLE);
			this.package_book_tenpay.setVisibility(View.VISIBLE);
			this.package_book_upay.setVisibility(View.VISIBLE);
			this.package_book_cmbpay.setVisibility(View.VISIBLE);
		}else{
			View singlePayType = null;
			if(assignedPayTypes.contains(PayType.alipay)){
				this.package_book_alipay.setVisibility(View.VISIBLE);
				singlePayType = package_book_alipay;
			}
			if(assignedPayTypes.contains(PayType.upay)){
				//U付
				this.package_book_upay.setVisibility(View.VISIBLE);
				singlePayType = package_book_upay;
			}
			if(assignedPayTypes.contains(PayType.tenpay)){
				//微信支付
				this.package_book_tenpay.setVisibility(View.VISIBLE);
				singlePayType = package_book_tenpay;
			}
			if(singlePayType != null && assignedPayTypes.size() == 1){
				singlePayType.setVisibility(View.VISIBLE);
				// 只有一种支付方式时直接发起支付
				singlePayType.post(new Runnable() {
					@Override
					public void run() {
						setPayButtonClickable(false);
						PayType payType = assignedPayTypes.get(0);
						usedChannel = payType.name();
						checkOrderThenPay(payType);
					}
				});

			}
		}
		back = (LinearLayout) findViewById(R.id.pay_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// 0 is Activity.RESULT_CANCELED, so the caller sees a cancelled payment.
				back(0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handled exactly like the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back(int resultCode) {
		// The result is set before finish so the caller receives it.
		setResult(resultCode);
		finish();
		MyUtils.animExit(PayActivity.this);
	}

	boolean isWeixinPaySuccess = false;
	@Override
	protected void onResume() {
		super.onResume();
		// This runs each time the screen returns to the foreground, for example from WeChat or
		// DallanexActivity. It resets the dialog and buttons, then uses up the WeChat success flag
		// once.
		hideDialog();
		setPayButtonClickable(true);
		if(isWeixinPaySuccess){
			isWeixinPaySuccess = false;
			gotoShowSuccess();
		}
	}

	private void startSdkToPay(String info,int mode) {
		Intent intent = new Intent();
		// The trade number goes in as the "tradeNo" extra, and the result returns to
		// onActivityResult under requestCode 888.
		intent.putExtra("tradeNo", info);
		intent.setClass(this, DallanexActivity.class);
		startActivityForResult(intent, requestCode);
	}

	private void tenPay(){
		((DorvezoApp)getApplication()).isWXPay = true;
		// A new IWXAPI is created and registered on every call. The request is sent only when the
		// WeChat app is installed and reports at least the API level compared below; otherwise a
		// dialog explains why.
		WXApi = WXAPIFactory.createWXAPI(this,Utils.WXAPP_ID_HAOYI);
		WXApi.registerApp(Utils.WXAPP_ID_HAOYI);
		if(!WXApi.isWXAppInstalled()){
			AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(R.string.install_tip_wx);
			builder.show();
		}
		else if (!(WXApi.getWXAppSupportAPI() >= 0x22000001)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(R.string.unsupport_tip_wx);
			builder.show();
		} else {
			tenpay(OrderID);
		}
	}

	/**
	 * Returns a fixed RSA sign-type fragment in key="value" form.
	 */
	private String getSignType() {
		// 签名方式
		return "sign_type=\"RSA\"";
	}

}
