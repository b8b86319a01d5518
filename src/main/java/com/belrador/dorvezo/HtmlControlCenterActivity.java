/*
 * Reads the Intent's data Uri and its "action" extra, then runs a share or a pay flow driven by
 * the Uri's query parameters. The activity closes at once if either input is missing. Sharing
 * copies the title, content, photo and link parameters into a CommentShareInfo and opens the share
 * window. Paying puts the order id into the configured pay URL, starts the pay screen and
 * finishes. onActivityResult handles a pay result by reading "finishurl" from the Uri stored in
 * onCreate.
 */
package com.belrador.dorvezo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.HTML5WebView;

public class HtmlControlCenterActivity extends BaseActivity {
	/**
	 * These are matched against the "action" extra in onCreate; any other value leaves the
	 * activity open with nothing started.
	 */
	public static final String ACTION_SHARE = "ACTION_SHARE";
	public static final String ACTION_PAY = "ACTION_PAY";
	public static final String ACTION_PAY2 = "ACTION_PAY2";

	/**
	 * REQUEST_CODE_PAY is the code onActivityResult compares against to treat a result as a pay
	 * result.
	 */
	public static final int REQUEST_CODE_SHARE = 89;
	public static final int REQUEST_CODE_PAY = 91;

    /**
     * This is set once in onCreate, and every later step reads its query parameters.
     */
    private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_control_center);
		hideDialog();

        uri = getIntent().getData();
        String action = getIntent().getStringExtra("action");

		// Both checks run before dispatch, because each handler calls getQueryParameter on the
		// Uri.
		if (uri == null || Utils.isEmpty(action)) {
			finish();
			return;
		}

		if (ACTION_SHARE.equals(action)) {
			doAppShare();
		} else if (ACTION_PAY.equals(action)) {
			doAppPay();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the caller gets ACTION_CLOSE_THEN_LOAD_URL and the Uri's "finishurl" value. On
		// cancel the activity closes without setting a result.
		if (requestCode == REQUEST_CODE_PAY) {
			if (resultCode == RESULT_OK) {
				MyAppUtils.showToast("支付成功");

				Intent gotoIntent = new Intent();
				gotoIntent.putExtra("action", HTML5WebView.ACTION_CLOSE_THEN_LOAD_URL);
				gotoIntent.putExtra("url", uri.getQueryParameter("finishurl"));
				setResult(RESULT_OK, gotoIntent);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				MyAppUtils.showToast("支付取消");
				finish();
			}
		}
	}

	private void doAppPay() {
		String orderId = uri.getQueryParameter("orderid");
		// The "(?i)" flag makes the placeholder match in any letter case, so "{orderid}" and
		// "{OrderId}" are both replaced; with orderid=123 the text "id={OrderId}" becomes
		// "id=123", and an absent orderid becomes "null".
		Utils.go.gotoPayActivity(this, null, Utils.common.getConfigOrderPayUrl(this).replaceAll("(?i)\\{orderid\\}", String.valueOf(orderId)));
		finish();
	}

	private void doAppShare() {
		// The type is taken from "shareType", then from "type", then falls back to "2"; a Uri
		// carrying only type=1 yields "1".
		String shareType = uri.getQueryParameter("shareType");
		if (shareType == null) {
			shareType = uri.getQueryParameter("type");
		}
		if (shareType == null) {
			shareType = "2";
		}

		String shareTitle = uri.getQueryParameter("title");
		String shareContent = uri.getQueryParameter("content");
		String sharePhotoUrl = uri.getQueryParameter("photoUrl");

		// url里 appurl中 的shareLink所带的链接
		String shareLink = uri.getQueryParameter("shareLink");

		// Parameters missing from the Uri are stored as null.
		CommentShareInfo commentShareInfo = new CommentShareInfo();
		commentShareInfo.setContent(shareContent);
		commentShareInfo.setTitle(shareTitle);
		commentShareInfo.setShareLink(shareLink);
		commentShareInfo.setPhotoUrl(sharePhotoUrl);

		showShareWindow(commentShareInfo, shareType);
	}

	private void showShareWindow(final CommentShareInfo shareInfo, String shareType) {
		Utils.go.showShareWindow(this, shareInfo);
	}

}
