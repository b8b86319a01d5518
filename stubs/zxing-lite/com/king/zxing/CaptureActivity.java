// Stand-in for zxing-lite's (com.king.zxing) CaptureActivity, the camera scanning screen; the app
// only names the class, and the scanner is a device feature not rebuilt here.
package com.king.zxing;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
