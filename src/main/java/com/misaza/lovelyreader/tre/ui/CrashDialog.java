/*
 * Shows a crash screen with three tappable texts: one closes the activity, and the other two try
 * to open a chat or group link in the app named by qqPackage. Each contact handler checks for that
 * package with ComUtils.isAppInstall and launches an ACTION_VIEW intent on a custom-scheme URI. If
 * the package is absent or the launch throws, it shows a toast and copies the matching number to
 * the clipboard.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.util.ComUtils;
import com.jalnoto.trecorelib.util.ToastUtils;

public class CrashDialog extends AppCompatActivity {

    /**
     * Both contact handlers check for this package before launching their deep link.
     */
    private String qqPackage = "com.tencent.mobileqq";
    /**
     * Appended as the uin parameter of the chat URI, and copied to the clipboard when that URI
     * cannot be opened.
     */
    private String qqServiceNumber = "10000001";
    /**
     * Used only as the clipboard fallback, because the group link carries its own key inside the
     * URL.
     */
    private String qqGroupNumber = "100000002";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_crash_dialog);

        TextView qqGroupServiceTextView = (TextView) findViewById(R.id.QQGroupService);
        TextView qqServiceTextView = (TextView) findViewById(R.id.QQService);
        TextView goonTextView = (TextView) findViewById(R.id.closeError);

        goonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        finish();
            }
        });
        qqServiceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ComUtils.isAppInstall(CrashDialog.this, qqPackage)) { //已安装
                    // The package being installed does not guarantee an activity handles this
                    // scheme, so startActivity can still throw and the catch falls back to copying
                    // the number.
                    try {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqServiceNumber;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                        ComUtils.copyToClipboard(CrashDialog.this, qqServiceNumber);
                    }
                } else { // 未安装
                    ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                    ComUtils.copyToClipboard(CrashDialog.this, qqServiceNumber);
                }
            }
        });

        qqGroupServiceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ComUtils.isAppInstall(CrashDialog.this, qqPackage)) { //已安装
                    try {
                        // The inner web address is percent-encoded so it stays a single url query
                        // value of the outer URI.
                        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                        ComUtils.copyToClipboard(CrashDialog.this, qqGroupNumber);
                    }
                } else { // 未安装
                    ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                    ComUtils.copyToClipboard(CrashDialog.this, qqGroupNumber);
                }
            }
        });
    }
}
