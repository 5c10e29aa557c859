/*
 * Shows the splash screen and, on launches before the user has accepted the agreement, a
 * service-agreement dialog; after acceptance it waits 2 s and then checks storage permission. The
 * control path is initView, then showService or a delayed requestStoragePermission, then either
 * gotoMainActivity directly or a runtime permission request whose answer arrives in
 * onRequestPermissionsResult. gotoMainActivity first runs parseIntent, which turns the launching
 * intent's data URI into a FileBean stored in mFileBean. It then starts MainActivity with that
 * bean when one was built, and finishes the splash.
 */
package com.misaza.lovelyreader.tre.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.util.FileSizeUtil;
import com.java.common.service.file.FileNameService;
import com.jalnoto.trecorelib.util.HandlerUtils;
import com.jalnoto.trecorelib.util.ToastUtils;

import java.io.File;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Extra key under which gotoMainActivity attaches the parsed FileBean for MainActivity.
     */
    public static String EXTRA_FILE_BEAN = "extra_file_bean";
    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's storage
     * request.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 300;

    /**
     * Holds a single permission, so onRequestPermissionsResult only needs to inspect
     * grantResults[0].
     */
    private String[] mStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Stays null unless parseIntent accepts the opened file; while null, gotoMainActivity starts
     * MainActivity without the extra.
     */
    private FileBean mFileBean = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        /*
         *  通过判断 ShowService字段 判断是否显示服务条款
         */
        // ShowService stays 0 until the user accepts the agreement. Accepting stores 1 and
        // declining stores 0 again, so the dialog returns on every launch until accepted.
        int value = new SharedPreferenceService(this).getValue("ShowService", 0);

        if (value == 0) {
            showService();
        } else {
            // The same 2000 ms delay is used after the user accepts the agreement, so both paths
            // keep the splash visible before the permission step.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestStoragePermission();
                }
            }, 2000);
        }

    }

    /**
     * Builds the agreement dialog from an HTML string rendered by Html.fromHtml, so the anchor
     * tags become tappable link spans in the inflated content view.
     */
    private void showService() {
        String str = "请您务必审慎阅读、充分理解、\"服务协议和隐私政策\"各条款, "
                + "包括但不限于：为了向您提供即时通讯内容分享等服务，"
                + " 我们需要收集您的设备信息、操作日志等个人信息。"
                + "您可以在\"设置\"中查看、变更、删除个人信息并管理您的授权。" +
                "<br>您可阅读<a href=\"https://app.example/appUserPrivate.html\">《服务协议》</a>和" +
                "<a href=\"https://app.example/appUserPrivate.html\">《隐私政策》</a>了解详细信息。如您同意，请点击同意开始接受我们的服力";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies the container once setView
        // attaches it.
        View view = getLayoutInflater().inflate(R.layout.activity_user_service, null);

        TextView tv = (TextView) view.findViewById(R.id.content);
        Spanned span = Html.fromHtml(str);
        // 让超链接可以使用
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(view);

        builder.setTitle("服务协议和隐私政策");
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Storing 1 makes initView skip this dialog on later launches and go straight to
                // the delayed permission step.
                new SharedPreferenceService(SplashActivity.this).putValue("ShowService", 1);

                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestStoragePermission();
                    }
                }, 2000);
            }
        });

        builder.setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining stores 0 and closes the splash, so nothing past the dialog runs on
                // this launch.
                new SharedPreferenceService(SplashActivity.this).putValue("ShowService", 0);
                SplashActivity.this.finish();
            }
        }).create();

        builder.show();
    }

    /**
     * parseIntent must run before the Intent is built because it is what fills mFileBean; finish()
     * removes the splash so Back from MainActivity does not return here.
     */
    private void gotoMainActivity() {
        parseIntent();

        Intent intent = new Intent(mContext, MainActivity.class);
        if (mFileBean != null) {
            intent.putExtra(EXTRA_FILE_BEAN, mFileBean);
        }

        startActivity(intent);
        finish();
    }

    private void finishSplashActivity() {
        finish();
    }

    /**
     * Below API 23 permissions are granted at install time, so the app proceeds at once. On newer
     * versions a missing grant triggers the system prompt, and the flow continues in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gotoMainActivity();
        } else {
            if (checkPermission(this, mStoragePermissions)) {
                gotoMainActivity();
            } else {
                requestPermissions(mStoragePermissions, REQUEST_CODE_STORAGE_PERMISSION);
            }
        }
    }

    /**
     * Returns true below API 23 without looking at the arguments. On API 23+ a null context
     * throws, the first permission not granted returns false, and an empty array returns true.
     */
    public static boolean checkPermission(final Context context, @NonNull @Size(min = 1) final String... perms) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context == null) {
                throw new IllegalArgumentException("Can't check permissions for null context");
            }

            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; any other code falls through the switch
        // untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSION:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial: a toast is shown and the splash finishes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoMainActivity();
                } else {
                    ToastUtils.show("授权失败");
                    finishSplashActivity();
                }
                break;
        }
    }

    /**
     * Asks the content resolver for the MediaStore DATA column of the URI and reads the first row.
     * A null cursor or a missing column lands in the catch and yields "", which parseIntent treats
     * as a cue to fall back to uri.getPath(). The cursor is closed in finally on every path.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        String result;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Leaves mFileBean null on every failure: no data URI, a non-existent file, an empty name or
     * suffix, an unlisted suffix, or a zero size. Only some of these show a toast, and the caller
     * starts MainActivity in every case.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String pathOrigin = getRealPathFromUri(mContext, uri);
            String pathReal = pathOrigin;
            if (TextUtils.isEmpty(pathReal)) {
                pathReal = uri.getPath();
            }
            // Rewrites provider-style paths onto the external storage root, for example
            // "/external_files/storage/emulated/0/Android/data/x/b.epub" becomes
            // "<root>/Android/data/x/b.epub". String.replace substitutes every occurrence of the
            // prefix, not only the leading one.
            if (pathReal != null && pathReal.startsWith("/external/tencent/")) {
                String sdCardRoot = Environment.getExternalStorageDirectory().getPath();
                pathReal = pathReal.replace("/external/tencent/", sdCardRoot + "/tencent/");
            }
            if (pathReal != null && pathReal.startsWith("/external_files/storage/emulated/0/Android/")) {
                String sdCardRoot = Environment.getExternalStorageDirectory().getPath();
                pathReal = pathReal.replace("/external_files/storage/emulated/0/Android/", sdCardRoot + "/Android/");
            }
            if (!TextUtils.isEmpty(pathReal)) {
                File file = new File(pathReal);
                // A path that does not exist on disk is dropped silently, with no toast.
                if (file.exists()) {
                    FileNameService mFileNameService = new FileNameService();
                    String filePath = file.getAbsolutePath();
                    String fileName = mFileNameService.getFileName(filePath);
                    String fileSuffix = mFileNameService.getFileExtendName(filePath);

                    if (TextUtils.isEmpty(fileName)) {
                        ToastUtils.show("文件解析失败，请重试");
                    } else {
                        // String.equals is case-sensitive, so a suffix is accepted only when it
                        // matches one of these lowercase strings exactly; anything else gets the
                        // unsupported-format toast.
                        if (TextUtils.isEmpty(fileSuffix)) {
                            ToastUtils.show("文件解析失败，请重试");
                        } else if (fileSuffix.equals("epub")
                                || fileSuffix.equals("txt")
                                || fileSuffix.equals("pdf")
                                || fileSuffix.equals("ttf")
                                || fileSuffix.equals("otf")
                                || fileSuffix.equals("ttc")
                                || fileSuffix.equals("woff")
                                || fileSuffix.equals("woff2")
                                || fileSuffix.equals("png")
                                || fileSuffix.equals("jpg")
                                || fileSuffix.equals("jpeg")
                                || fileSuffix.equals("bmp")
                                || fileSuffix.equals("gif")
                                || fileSuffix.equals("mindz")
                                || fileSuffix.equals("azw3")
                                || fileSuffix.equals("rtf")
                                || fileSuffix.equals("html")
                                || fileSuffix.equals("zip")
                                || fileSuffix.equals("rar")
                                || fileSuffix.equals("7z")
                                || fileSuffix.equals("tar")
                                || fileSuffix.equals("xz")) {

                            // A file whose size is reported as exactly 0 is rejected with a toast
                            // instead of producing a FileBean.
                            if (FileSizeUtil.getFileOrFilesSize(filePath, 1) == 0) {
                                ToastUtils.show("文件为空，请重试");
                            } else {
                                mFileBean = new FileBean();
                                mFileBean.setName(fileName);
                                mFileBean.setSuffix(fileSuffix);
                                mFileBean.setPath(filePath);
                                // Always marked as not a folder, since only a single existing file
                                // can reach this point.
                                mFileBean.setFolder(false);
                            }
                        } else {
                            ToastUtils.show("不支持的文件格式");
                        }
                    }
                }
            }
        }
    }

}
