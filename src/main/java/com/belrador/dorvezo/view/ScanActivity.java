/*
 * Starts a QR/barcode scan through QrManager as soon as it is created and returns the decoded text
 * to whoever launched it. A successful scan is returned under the "Result" extra with RESULT_OK. A
 * result that reaches onActivityResult with request code 1 is forwarded with RESULT_CODE instead,
 * so callers must handle both result codes.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.king.zxing.CaptureActivity;

public class ScanActivity extends AppCompatActivity {

    public static final String KEY_TITLE="key_title";
    /**
     * Matches the literal 1 checked in onActivityResult.
     */
    public static final int REQUEST_CODE=1;
    public static final int RESULT_CODE=111;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startScan(CaptureActivity.class,"测试");
    }


    private void startScan(Class<?> cls, String title) {

        QrConfig qrConfig=new QrConfig.Builder()
                .setDesText("(识别二维码)")//扫描框下文字
                .setShowDes(false)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(false)//显示Title
                .setShowAlbum(false)//显示从相册选择按钮
                .setCornerColor(Color.WHITE)//设置扫描框颜色
                .setLineColor(Color.WHITE)//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫描类型
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(25)//设置条形码编码格式
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setIsOnlyCenter(true)//是否只识别框中内容
                .create();

        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                //在这里对得到的条码做处理即可
                Intent intent = new Intent();
                intent.putExtra("Result",result);
                // Reports success with the platform's RESULT_OK, not this class's RESULT_CODE.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Data is forwarded only for request code 1 when it is non-null; otherwise no result is
        // set before finishing.
        if (requestCode==1)
        {
            if (data!=null)
            {
                setResult(RESULT_CODE,data);
            }
        }
        // Runs on every returned result, so this activity never stays open after a child activity
        // returns.
        finish();
    }
}
