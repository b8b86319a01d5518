// Stand-in for the Umeng push SDK (not served): nothing registers for pushes here. The activity a
// notification click opens hands its intent to onMessage, as the SDK delivers a click.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
