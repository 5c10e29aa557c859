// Stand-in for the umeng share SDK's WXCallbackActivity: the WeChat entry screen's base; a(Intent) is its hook for each incoming intent.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        a(intent);
    }

    /**
     * Takes an intent WeChat sent. Sign-in and share answer their callers directly here (see
     * UMShareAPI and ShareAction), so no result waits on it.
     */
    protected void a(Intent intent) {
    }
}
