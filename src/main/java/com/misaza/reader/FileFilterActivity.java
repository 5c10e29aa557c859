/*
 * Lets the user pick .ttf font files from external storage and returns them to the caller.
 * onCreate builds a themed screen from resources looked up by name and restores previously found
 * font paths from SharedPreferences into the adapter list. When that list is empty, onStart starts
 * a scan, first asking for read permission on API 23 and above. The scan walks the storage tree on
 * a background thread, posts each match to the UI thread, then persists every listed path. Tapping
 * a row toggles its selection, and submit returns the selected FileBeans under EXTRA_FILE_LIST
 * with RESULT_OK.
 */
package com.misaza.reader;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.popup.ReaderPopupService;
import com.java.common.service.file.FileNameService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FileFilterActivity extends AppCompatActivity {
    private AndroidAppService androidAppService;
    /**
     * Resource ids are resolved by name at runtime through AndroidAppService instead of generated
     * R constants.
     */
    private int titleID;
    private int refreshId;
    private int submitSelectedFileId;
    private int searchFileListId;

    /**
     * Backing list shared with fileAdapter. Every change to it here happens on the UI thread and
     * is followed by notifyDataSetChanged; scan results reach it through runOnUiThread.
     */
    private List<FileBean> fileAdapterList ;
    private FileAdapter fileAdapter;
    /**
     * Assigned in loadData. saveData needs it, so loadData must run first, which onCreate ensures
     * before any scan can start.
     */
    private SharedPreferences sharedPreferences;
    private FileNameService mFileNameService;
    /**
     * Key under which the selected FileBean list travels in the result Intent.
     */
    public static final String EXTRA_FILE_LIST = "fileList";

    /**
     * Compared case-sensitively with the text after the last dot, so "a.ttf" matches while "a.TTF"
     * and "a.otf" do not.
     */
    private final String FILE_SUFFIX =  "ttf";

    /**
     * Selected beans in tap order. The item click listener keeps membership in step with each
     * bean's selected flag.
     */
    private ArrayList<FileBean> selectedFileBeanList = new ArrayList<>();
    private int selectedCountId;

    public FileFilterActivity(){
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework action bar may be absent under an AppCompat theme, hence the null check.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        androidAppService = new AndroidAppService(this);
        int layoutId = androidAppService.getLayoutResource("hy_typeface_search");
        View view = getLayoutInflater().inflate(layoutId, null);
        setContentView(view);

        titleID = androidAppService.getIdResource("titleHY");
        TextView titleView = (TextView) findViewById(titleID);
        titleView.setText("所有字体列表");

        refreshId = androidAppService.getIdResource("refreshHY");
        final TextView refresuView = (TextView) findViewById(refreshId);
        refresuView.setText("刷新");
        refresuView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                // Empties the shown list, then rescans. From API 23 it asks again for permission
                // and the rescan starts from onRequestPermissionsResult.
                fileAdapterList.clear();
                fileAdapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT < 23) {
                    searchLocalFile();
                    return;
                }
                String[] readPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // Request code 1 is the case handled in onRequestPermissionsResult, which starts
                // the rescan when access is granted.
                requestPermissions(readPermissions, 1);

            }
        });

        searchFileListId = androidAppService.getIdResource("searchFileListHY");
        final ListView listView = (ListView) findViewById(searchFileListId);

        submitSelectedFileId = androidAppService.getIdResource("submitSelectedFileHY");
        final TextView submitSelectedView = (TextView) findViewById(submitSelectedFileId);
        submitSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the tap is ignored: no result is set and the screen stays
                // open.
                if(selectedFileBeanList.size() == 0){
                    return;
                }

                Intent intent=new Intent();
                // putParcelableArrayListExtra takes only Parcelable elements, so the caller reads
                // back the same FileBean type under EXTRA_FILE_LIST.
                intent.putParcelableArrayListExtra(EXTRA_FILE_LIST, selectedFileBeanList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        fileAdapterList = new ArrayList<FileBean>();
        fileAdapter = new FileAdapter(this,fileAdapterList);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<FileBean> list = fileAdapter.getList();
                // Guards against a position past the end, which can happen if the list was cleared
                // by refresh, and against null entries.
                if(list.size() > position && list.get(position) != null){
                    FileBean fileBean = list.get(position);
                    // Toggles the bean and mirrors the change in selectedFileBeanList; the
                    // contains checks stop a bean from being added twice.
                    if(fileBean.isSelected()){
                        fileBean.setSelected(false);
                        if(selectedFileBeanList.contains(fileBean)){
                            selectedFileBeanList.remove(fileBean);
                        }
                    }else {
                        fileBean.setSelected(true);
                        if(!selectedFileBeanList.contains(fileBean)){
                            selectedFileBeanList.add(fileBean);
                        }
                    }

                    // Redraws the rows so the new selection state shows.
                    fileAdapter.notifyDataSetChanged();

                }
            }
        });

        int topBottomLineId = androidAppService.getIdResource("topBottomLineHY");
        TextView topBottomLineView = (TextView)findViewById(topBottomLineId);

        int bottomTopLineId = androidAppService.getIdResource("bottomTopLineHY");
        TextView bottomTopLineView = (TextView)findViewById(bottomTopLineId);


        ReaderPopupService.getConfigServiceSDK();
        ReaderPageStyle currentReaderStyle = PageStyleService.getcurrentReaderStyle();

        // Panel, divider, text and button colours all come from the current reader style, so this
        // screen matches the reading theme.
        view.setBackgroundColor(currentReaderStyle.panelBackgroundColor.rgb());
        topBottomLineView.setBackgroundColor(currentReaderStyle.panelLineColor.rgb());
        bottomTopLineView.setBackgroundColor(currentReaderStyle.panelLineColor.rgb());
        titleView.setTextColor(currentReaderStyle.panelTextColor.rgb());

        refresuView.setTextColor(currentReaderStyle.panelHighColor.rgb());
        submitSelectedView.setTextColor(currentReaderStyle.panelHighColor.rgb());


        if(currentReaderStyle.isInk){
            int drawableResource = androidAppService.getDrawableResource("button_cancel");
            Drawable foreDrawable = getResources().getDrawable(drawableResource);
            refresuView.setBackground(foreDrawable);
        }else{
            int drawableResource = androidAppService.getDrawableResource("button_cancel");
            Drawable foreDrawable = getResources().getDrawable(drawableResource);
            refresuView.setBackground(foreDrawable);
        }

        // Ink styles get the ink variant of the confirm button background.
        if(currentReaderStyle.isInk){
            int drawableResource = androidAppService.getDrawableResource("button_sure_ink");
            Drawable foreDrawable = getResources().getDrawable(drawableResource);
            submitSelectedView.setBackground(foreDrawable);
        }else{
            int drawableResource = androidAppService.getDrawableResource("button_sure");
            Drawable foreDrawable = getResources().getDrawable(drawableResource);
            submitSelectedView.setBackground(foreDrawable);
        }



        listView.setBackgroundColor(currentReaderStyle.panelBackgroundColor.rgb());

        // The list is filled from saved paths before onStart runs, so a saved non-empty list
        // suppresses the automatic scan there.
        loadData();
        fileAdapter.notifyDataSetChanged();
    }



    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the scan restarts each time as long
        // as the list is still empty.
        if(fileAdapter.getList().size() == 0) {
            if (Build.VERSION.SDK_INT < 23) {
                searchLocalFile();
            } else {
                String[] readPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(readPermissions, 1);
            }
        }
    }

    /**
     * Stores every listed path as one string set; duplicate paths collapse into one entry. commit
     * writes synchronously, and here it runs on the UI thread.
     */
    private void saveData(){
        Set<String> fileBeanSet = new LinkedHashSet();
        for (FileBean fileBean: fileAdapterList){
            fileBeanSet.add(fileBean.getPath());
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet("typeTypeSourceList", fileBeanSet);
        edit.commit();
    }

    /**
     * Rebuilds FileBeans from stored paths. A path is skipped if it has no separator or its file
     * name has no dot. For example, "/sdcard/fonts/a.ttf" gives name "a.ttf" and suffix "ttf". The
     * files are not checked for existence, and the selected flag is left at its default.
     */
    private void loadData(){
         sharedPreferences = this
                .getSharedPreferences("readerTypeFace", 0);
        // Null when nothing has been saved yet, in which case the list stays empty.
        Set<String> fileBeanSet = sharedPreferences.getStringSet("typeTypeSourceList", null);

        if(fileBeanSet != null){
            Iterator<String> iterator = fileBeanSet.iterator();
            while (iterator.hasNext()){
                String filePath = iterator.next();
                int pos = filePath.lastIndexOf(File.separator);
                if(pos == -1){
                    continue;
                }

                String fileNameAll = filePath.substring(pos + 1);

                pos =  fileNameAll.lastIndexOf(".");
                if(pos == -1){
                    continue;
                }

                String fileExtendName = fileNameAll.substring(pos +1);

                FileBean fileBean = new FileBean();
                fileBean.setName(fileNameAll);
                fileBean.setSuffix(fileExtendName);
                fileBean.setPath(filePath);
                fileAdapterList.add(fileBean);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // the request may be interrupted and come back with no permissions
                if(permissions.length == 0){
                    break;
                }
                // Only the first permission is examined, since each request made here asks for
                // exactly one.
                String permissionRead = permissions[0];
                switch (permissionRead){
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if(grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                            searchLocalFile();
                        }else
                            Toast.makeText(this,"You denied the permission",Toast.LENGTH_SHORT).show();
                        break;
                    case Manifest.permission.CALL_PHONE:
                        if(grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                        }
                        break;
                    default:
                }
                break;
        }
    }


    /**
     * Recursively collects files under filePath whose extension equals FILE_SUFFIX. Besides
     * building the returned list, it posts each match to the UI thread and inserts it at the top
     * of fileAdapterList, which is how the screen fills while the scan runs.
     */
    private List<FileBean> getEpubFileList(File filePath){
        List<FileBean> list = new ArrayList<FileBean>();
        if(filePath.exists()){
            // listFiles returns null for a directory that cannot be read, so such directories are
            // skipped.
            File[] files = filePath.listFiles();
            if(files != null)
            for (File file : files){
                if(file.isDirectory()){
                    List<FileBean> epubFileList = getEpubFileList(file);
                    // Subdirectory results are prepended, as single matches are below.
                    list.addAll(0, epubFileList);
                }else{
                    String filePathAll = file.getAbsolutePath();
                    int pos = filePathAll.lastIndexOf(File.separator);
                    if(pos == -1){
                        continue;
                    }
                    String fileNameAll = filePathAll.substring(pos + 1);
                    pos =  fileNameAll.lastIndexOf(".");
                    if(pos == -1){
                        continue;
                    }
                    String fileExtendName = fileNameAll.substring(pos +1);
                    // A trailing dot leaves an empty extension, which isEmpty rejects before the
                    // suffix comparison.
                    if(!TextUtils.isEmpty(fileExtendName) && fileExtendName.equals(FILE_SUFFIX)){
                        final FileBean fileBean = new FileBean();
                        fileBean.setName(fileNameAll);
                        fileBean.setSuffix(fileExtendName);
                        fileBean.setPath(filePathAll);
                        fileBean.setFolder(false);

                        list.add(0,fileBean);
                        // This runs on the scanning thread, so the shared adapter list is only
                        // changed inside a runOnUiThread post.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileAdapterList.add(0,fileBean);
                                fileAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }
        }

        return list;
    }

    private void searchLocalFile(){
        Toast t = Toast.makeText(this,
                "搜索需要几分钟完成，请耐心等待", Toast.LENGTH_LONG);
        t.show();
        // The walk covers the whole external storage tree, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File rootFile = Environment.getExternalStorageDirectory();
                // Matches are added to fileAdapterList on the UI thread. saveData then stores its paths.
                getEpubFileList(rootFile);

                // This post is queued after every per-file post from the scan, so those run first
                // and saveData sees every match.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveData();
                        Toast t = Toast.makeText(FileFilterActivity.this,
                                "字体搜索完成", Toast.LENGTH_LONG);
                        t.show();
                    }
                });
            }
        }).start();
    }
}
