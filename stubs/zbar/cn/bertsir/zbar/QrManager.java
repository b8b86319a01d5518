// Stand-in for the ZBar scanner's (cn.bertsir.zbar) QrManager: the camera scanner is a device
// feature not rebuilt here, so a scan finds nothing and the callback is never called, as when the
// user backs out of the scanner.
package cn.bertsir.zbar;

import android.app.Activity;

public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
    }
}
