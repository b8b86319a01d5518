/*
 * A full-screen popup of share buttons that sends one link to a chosen target through the Umeng
 * share SDK, the system chooser or the clipboard. Callers set the url, title, content, photoUrl
 * and mini-program fields through the setters before show(), because each share method reads those
 * fields at click time. A single click listener routes every button to its share method, then
 * dismisses the popup and logs an analytics event. Static helpers share a standalone image to
 * WeChat chat or Moments, either through Umeng or directly through the WeChat SDK, and
 * shareToWechatImage opens a preview dialog whose buttons call them.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvatix.rangepickerlibrary.Util;
import com.bumptech.glide.Glide;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.utils.Base64;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow{
	Activity activity;
	View layout;
	String appID = Utils.WXAPP_ID;
	String appSecret = "YOUR_WX_APP_SECRET";
	String qqAppID ="YOUR_QQ_APP_ID";
	String qqAppKEY = "YOUR_QQ_APP_KEY";
	String url;
	String content;
	String title;
	String titleWeixinFriends;
	Boolean useMiniApp;
	String miniAppShareLink;
	String miniAppId;
	String photoUrl;
	/**
	 * Only shareToQQ and shareToQZone pass this to their ShareAction; the other targets share
	 * without a result callback.
	 */
	private UMShareListener onShareFinishListener;
	View grayBackground;
	View buttonShareToFriends;
	View buttonShareToWeixin;
	View buttonShareToWeibo;
	View textViewShareToQQ;
	View buttonShareQzone;
	View buttonShareCopy;
	View buttonShareOther;
	View buttonShareCancel;
	View buttonShareToFavorite;
	
	/**
	 * The layout must contain all ten view ids looked up below, or findViewById returns null and
	 * the matching setOnClickListener call throws.
	 */
	public SharePopupWindow(Activity activity, View layout) {
		// MATCH_PARENT in both directions lets the gray backdrop cover the screen so a tap outside
		// the buttons reaches textViewShareGray.
		super(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.activity = activity;
		this.layout = layout;
		 
		grayBackground  = layout.findViewById(R.id.textViewShareGray);
		buttonShareToFriends = layout.findViewById(R.id.textViewShareToWeixinFriends);
		buttonShareToWeixin = layout.findViewById(R.id.textViewShareToWeixin);
		buttonShareToWeibo = layout.findViewById(R.id.textViewShareToWeibo);
		textViewShareToQQ = layout.findViewById(R.id.textViewShareToQQ);
		buttonShareQzone = layout.findViewById(R.id.textViewShareToQZone);
		buttonShareCopy = layout.findViewById(R.id.textViewShareToCopy);
		buttonShareOther = layout.findViewById(R.id.textViewShareToOther);
		buttonShareCancel = layout.findViewById(R.id.textViewShareCancel);
		buttonShareToFavorite = layout.findViewById(R.id.textViewShareToWeixinFavorite);

		// The listener field is already assigned here, because field initializers run right after
		// super() and before the rest of the constructor body.
		grayBackground.setOnClickListener(listener);
		buttonShareToFriends.setOnClickListener(listener);
		buttonShareToWeibo.setOnClickListener(listener);
		buttonShareToWeixin.setOnClickListener(listener);
		textViewShareToQQ.setOnClickListener(listener);
		buttonShareQzone.setOnClickListener(listener);
		buttonShareCopy.setOnClickListener(listener);
		buttonShareOther.setOnClickListener(listener);
		buttonShareCancel.setOnClickListener(listener);
		buttonShareToFavorite.setOnClickListener(listener);
	}
	
	/**
	 * Every branch falls through to the dismiss() below, so the popup always closes after a click;
	 * the gray-area case dismisses twice. Cancel, gray and unknown ids leave analyticTitle empty,
	 * so only the real share targets submit an analytics event.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String analyticTitle = "";

			switch (view.getId()) {
			case R.id.textViewShareGray:
				dismiss();
				break;
			case R.id.textViewShareToOther:
				shareToOther();
				analyticTitle = "EVDefault_Share";
				break;

			case R.id.textViewShareCancel:
				break;

			case R.id.textViewShareToWeibo:
				shareToWeibo();
				analyticTitle = "EVSinaWeiBo_Share";
				break;
			case R.id.textViewShareToWeixinFriends:
				shareToWeixinFriends();
				analyticTitle = "EVSession_Share";
				break;
			case R.id.textViewShareToWeixinFavorite:
				shareToWeixinFavorite();
				analyticTitle = "EVFavorite_Share";
				break;
			case R.id.textViewShareToWeixin:
				// The timeline button shares a mini-program card instead of a web link when
				// useMiniApp is true; a null flag counts as false.
				if(getUseMiniApp()) {
					shareToMiniWeixin();
				}else {
					shareToWeixin();
				}

				analyticTitle = "EVTimeLine_Share";
				break;
			case R.id.textViewShareToQQ:
				shareToQQ();
				analyticTitle = "EVQQ_Share";
				break;
			case R.id.textViewShareToQZone:
				shareToQZone();
				analyticTitle = "EVQQZone_Share";
				break;

			case R.id.textViewShareToCopy:
				shareToCopy();
				analyticTitle = "EVPaste_Share";
				break;

			default:
				break;
			}
			dismiss();
			if (!TextUtils.isEmpty(analyticTitle)) {
				AnalyticsUtil.AnalyticsEventBuilder.newInstance(analyticTitle).submit();
			}
		}
	};

	/**
	 * Builds a web card from url, title, content and photoUrl and sends it to WeChat chat; fields
	 * left unset are passed to the SDK as they are.
	 */
	public void shareToWeixin() {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);//标题
		web.setDescription(content);//描述
        web.setThumb(new UMImage(activity, photoUrl));

        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
	}

	// 分享图片到微信或朋友圈
	public static void shareToImage(Context context, String url, int scene){
		UMImage image;
		if (url.contains("data:image")) {
			//base64编码
			byte[] bytes = Base64.decode(url.substring(url.indexOf("base64,")).replace("base64,",""));
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			image = new UMImage(context, bitmap);//bitmap文件
		}else{
			image = new UMImage(context, url);//网络图片
		}
		image.setThumb(image);  //缩略图
		new ShareAction((Activity) context).withMedia(image)
				.setPlatform(scene==0?SHARE_MEDIA.WEIXIN:SHARE_MEDIA.WEIXIN_CIRCLE).share();
	}

	/**
	 * Same as the url overload but takes an already decoded bitmap, so no base64 handling is
	 * needed.
	 */
	public static void shareToImage(Context context, Bitmap bitmap, int scene) {
		UMImage image = new UMImage(context, bitmap);//bitmap文件
		image.setThumb(image);  //缩略图
		new ShareAction((Activity) context).withMedia(image)
				.setPlatform(scene==0?SHARE_MEDIA.WEIXIN:SHARE_MEDIA.WEIXIN_CIRCLE).share();
	}

	/**
	 * Returns null for a null bitmap or when an IOException occurs. Otherwise it returns the JPEG
	 * bytes at quality 100, base64-encoded. toByteArray still works after close() because closing
	 * a ByteArrayOutputStream has no effect, which also makes the second close in finally
	 * harmless.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encode(bitmapBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sends the decoded image straight through the WeChat SDK rather than Umeng. Like
	 * shareToImage, it needs a "base64," marker in url, and scene 0 targets chat while any other
	 * value targets Moments.
	 */
	public static void shareToImageData(Context context, String url, int scene){
		//base64编码
		byte[] bytes = Base64.decode(url.substring(url.indexOf("base64,")).replace("base64,",""));
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		UMImage image = new UMImage(context, bitmap);//bitmap文件
		image.setThumb(new UMImage(context, bitmap));  //缩略图


		IWXAPI api = WXAPIFactory.createWXAPI(context, Utils.WXAPP_ID, false);
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The 150x150 thumbnail must be scaled before recycle() on the next line, because
		// createScaledBitmap reads the source pixels.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		bitmap.recycle();
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		req.userOpenId = Utils.WXAPP_ID;
		api.sendReq(req);
	}

	/**
	 * @Title: shareToMiniWeixin
	 * @Description: 微信小程序消息接入
	 */
	public void shareToMiniWeixin() {
		// The url is the fallback web link for clients that cannot open mini-programs. The path
		// and user name come from miniAppShareLink and miniAppId, so set both before sharing.
		UMMin umMin = new UMMin(url); // 兼容低版本的网页链接
		umMin.setThumb(new UMImage(activity, photoUrl)); // 小程序消息封面图片
		umMin.setTitle(title); // 小程序消息title
		umMin.setDescription(content); // 小程序消息描述
		umMin.setPath(miniAppShareLink); //小程序页面路径
		umMin.setUserName(Utils.common.getMiniWeixinID(activity, miniAppId)); // 小程序原始id,在微信平台查询
		new ShareAction(activity).withMedia(umMin)
				.setPlatform(SHARE_MEDIA.WEIXIN).share();
	}

	/**
	 * Uses titleWeixinFriends, not title. setTitle fills that field when it is still empty, so a
	 * title is normally present.
	 */
	public void shareToWeixinFriends() {
	    UMWeb web = new UMWeb(url);
        web.setTitle(titleWeixinFriends);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(activity, photoUrl));

        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();
	}
	
	public void shareToWeixinFavorite() {
	    UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        UMImage thumb = new UMImage(activity, photoUrl);
        // SCALE sets how the SDK shrinks the thumbnail for the favorites target.
        thumb.compressStyle= UMImage.CompressStyle.SCALE;
        web.setThumb(thumb);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).withMedia(web).share();
	}
	
	// 查看大图分享
	public void shareToWechatImage(final String url) {
		try {
			final Dialog bgSetDialog = new Dialog(activity, R.style.CenterDialog);
			View imageView = LayoutInflater.from(activity).inflate(R.layout.share_image_view, null);

			ImageView iv = (ImageView) imageView.findViewById(R.id.share_image_view);
			Button closeBtn = (Button) imageView.findViewById(R.id.share_close_btn);
			ViewGroup shareImageLayout = (ViewGroup)imageView.findViewById(R.id.share_image_layout);
			RelativeLayout shareWxBtn = (RelativeLayout)imageView.findViewById(R.id.share_wx_btn);
			RelativeLayout sharePyqBtn = (RelativeLayout)imageView.findViewById(R.id.share_pyq_btn);
			RelativeLayout shareSaveBtn = (RelativeLayout)imageView.findViewById(R.id.share_save_btn);
			Glide.with(activity).load(url).into(iv);

			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bgSetDialog.dismiss();
				}
			});

			shareWxBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bgSetDialog.dismiss();
					shareToImage(activity, url, 0);
				}
			});

			sharePyqBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bgSetDialog.dismiss();
					shareToImage(activity, url, 1);
				}
			});

			shareSaveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyShareUtil.saveImageTask(url);
				}
			});

			bgSetDialog.setContentView(imageView);
			Window dialogWindow = bgSetDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.y = 0;//设置Dialog距离底部的距离
			// The width comes from the app-wide Utils.screenWidth rather than from the dialog, so
			// it depends on that value having been set.
			lp.width = Utils.screenWidth;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);
			bgSetDialog.show();
		} catch (Exception e) {

		}
	}
	
	public void shareToWeibo() {
	    UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(activity, photoUrl));

        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(web).share();
	}
	
	public void shareToQQ() {
	    UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(activity, photoUrl));

	    // The callback is attached only when one has been registered through
	    // setOnShareFinishListener.
	    if (onShareFinishListener != null) {
	        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(onShareFinishListener).share();
	    } else {
	        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).share();
	    }
	}
	
	public void shareToQZone() {
	    UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(activity, photoUrl));

	    if (onShareFinishListener != null) {
	        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).setCallback(onShareFinishListener).share();
	    } else {
	        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).share();
	    }
	}
	
	/**
	 * Nothing happens for a null or empty url. Otherwise the URL-decoded link is placed on the
	 * clipboard and a toast confirms it.
	 */
	public void shareToCopy() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
	    ClipboardManager clipboard = (ClipboardManager)
	            DorvezoApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = ClipData.newPlainText(null, getDecodeUrl());
	    clipboard.setPrimaryClip(clip);
	    MyAppUtils.showToast("已经拷贝好了，赶快去分享吧！");
	}
	
	/**
	 * Decodes percent-escapes in url using the JVM file.encoding property, or UTF-8 when that
	 * property is absent, e.g. "a%20b" becomes "a b". On an unsupported charset it logs the error
	 * and returns "".
	 */
	protected String getDecodeUrl() {
	    String decodedUrl = "";
	    try {
	        decodedUrl = URLDecoder.decode(url, System.getProperty("file.encoding","UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
	    return decodedUrl;
	}

	/**
	 * Static form of the instance decoder for a caller-supplied url, with the same charset choice
	 * and the same "" result on failure.
	 */
	public static String getDecodeUrl(String url) {
		String decodedUrl = "";
		try {
			decodedUrl = URLDecoder.decode(url, System.getProperty("file.encoding","UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodedUrl;
	}

	/**
	 * Repeats the listener's tail, dismissing and then logging when the title is non-empty, for
	 * callers that share by other means.
	 */
	public void shareClick(String analyticTitle) {
		dismiss();
		if (!TextUtils.isEmpty(analyticTitle)) {
			AnalyticsUtil.AnalyticsEventBuilder.newInstance(analyticTitle).submit();
		}
	}

	// 使用系统自带的分享功能
	public void shareToOther() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		try {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			DorvezoApp application=DorvezoApp.getInstance();
			PackageManager packageManager = application.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			if (list != null) {
				final List<Intent> targetedShareIntents = new ArrayList<Intent>();
				Intent shareIntent;
				ResolveInfo resInfo;
				ActivityInfo activityInfo;
				String packageName;
				for (ResolveInfo info : list) {
				    shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					resInfo = info;
					activityInfo = resInfo.activityInfo;
					shareIntent.putExtra(Intent.EXTRA_TEXT, getDecodeUrl());
					packageName = activityInfo.packageName;
					shareIntent.setPackage(packageName);
					targetedShareIntents.add(shareIntent);
				}
				// With an empty resolve list, remove(0) throws IndexOutOfBoundsException, which
				// the outer catch turns into the debug toast.
				final Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				try {
					// NEW_TASK is required because the chooser is started from the application
					// context, not from an Activity.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.startActivity(chooserIntent);
				} catch (ActivityNotFoundException ex) {
					D.toastWhileDebug(application, "Can't find sharecomponent to share");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			D.toastWhileDebug(DorvezoApp.getInstance(), "ERROR!\n打开分享错误！");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void show() {
		// Focusable and outside-touchable let the popup take input and close on taps outside it.
		// update() applies the flags to the window.
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		update();
	}

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Also copies the title into titleWeixinFriends when that is still empty. After setTitle("A")
     * then setTitle("B"), titleWeixinFriends stays "A", while a later setTitleWeixinFriends call
     * always replaces it.
     */
    public void setTitle(String title) {
        this.title = title;
        if (TextUtils.isEmpty(titleWeixinFriends)) {
            titleWeixinFriends = title;
        }
    }

    public String getTitleWeixinFriends() {
        return titleWeixinFriends;
    }

    public void setTitleWeixinFriends(String titleWeixinFriends) {
        this.titleWeixinFriends = titleWeixinFriends;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public interface OnShareFinishListener {
        public void onShareFinish(boolean success, SHARE_MEDIA share_meida, int return_code);
    }
    
    /**
     * Takes the Umeng UMShareListener rather than the nested OnShareFinishListener interface, and
     * it affects only the QQ and QZone shares.
     */
    public void setOnShareFinishListener(UMShareListener listener) {
        onShareFinishListener = listener;
    }

	public void setUseMiniApp(Boolean useMiniApp) {
		this.useMiniApp = useMiniApp;
	}

	/**
	 * A null flag is reported as false, so calling setUseMiniApp is optional.
	 */
	public Boolean getUseMiniApp() {
		return useMiniApp != null ? useMiniApp.booleanValue() : false;
	}

	public void setMiniAppId(String miniAppId) {
		this.miniAppId = miniAppId;
	}

	public String getMiniAppId() {
		return miniAppId;
	}

	public void setMiniAppShareLink(String miniAppShareLink) {
		this.miniAppShareLink = miniAppShareLink;
	}

	public String getMiniAppShareLink() {
		return miniAppShareLink;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
