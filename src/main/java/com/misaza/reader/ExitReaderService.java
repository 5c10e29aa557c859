/*
 * Decides how to leave the reader. A logged-out user, or a logged-in user with nothing pending,
 * exits at once. Otherwise a modal progress dialog opens, the stress memory manager uploads the
 * pending notes, bookmarks and underlines, and the reader exits once the upload reports back. Both
 * the success and the failure callback cancel the shared progress dialog and call exitReader, so
 * the reader closes whatever the upload outcome.
 */
package com.misaza.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.ResultListener;
import com.jalnoto.trecorelib.util.UserUtils;

public class ExitReaderService {

    private Activity activity;
    private ReaderDynamicSDK readerDynamicSDK;
    /**
     * Created just before an upload starts and cancelled in both upload callbacks; it must be
     * assigned before uploadLoccalStressToCloud runs, or the callbacks would dereference null.
     */
    private ProgressDialog uploadLoccalStressToCloudProgressDialog;

    public ExitReaderService(Activity activity, ReaderDynamicSDK readerDynamicSDK){

        this.activity = activity;
        this.readerDynamicSDK = readerDynamicSDK;
    }

    public void exitReader(){
        // Without a login there is no cloud to sync to, so the reader exits without checking
        // pending data.
        if(!UserUtils.checkLoginStatus()){
            readerDynamicSDK.exitReader();
        }else{
            boolean hasUpLoad = readerDynamicSDK.getSDKStressManager().hasUnUpload();

            if(!hasUpLoad){
                readerDynamicSDK.exitReader();
            }else {
                // Indeterminate and not cancelable, so the user cannot dismiss it while the upload
                // is in flight.
                uploadLoccalStressToCloudProgressDialog = ProgressDialog.show(activity, "上传", "数据上传中...", true, false);
                uploadLoccalStressToCloudProgressDialog.show();
                uploadLoccalStressToCloud();
            }
        }
    }

    private void showUploadLoccalStressToCloudDialog(){
        AlertDialog uploadLoccalStressToCloudAlertDialog = new AlertDialog.Builder(activity).setTitle("温馨提示")
                .setMessage("有笔记、书签、划线数据需要上传到云端, 是否上传?")
                .setPositiveButton("上传并退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {


                        uploadLoccalStressToCloudProgressDialog = ProgressDialog.show(activity, "上传", "数据上传中...", true, false);
                        uploadLoccalStressToCloudProgressDialog.show();
                        uploadLoccalStressToCloud();
                    }
                })
                .setNegativeButton("继续退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        readerDynamicSDK.exitReader();
                    }
                }).create();

        uploadLoccalStressToCloudAlertDialog.show();

    }

    private void uploadLoccalStressToCloud(){

        // Each callback posts its dialog and exit work through runOnUiThread before touching the
        // UI.
        readerDynamicSDK.getSDKStressMemoryManager().uploadNoneUpLoadStressToCloud(new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLoccalStressToCloudProgressDialog.cancel();
                        readerDynamicSDK.exitReader();
                    }
                });
            }

            @Override
            public void onFail(final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLoccalStressToCloudProgressDialog.cancel();
                        readerDynamicSDK.exitReader();
                    }
                });

                // A null failure result skips the toast. A non-null one is cast to String, so
                // onFail must receive a String or null, or the cast throws.
                if(result != null){
                    final String message = (String)result;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity, "上传失败 : "+ message, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                }
            }
        });
    }
}
