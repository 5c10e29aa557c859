/*
 * At process start, stores the application Context in a static field and reads appId and appKey
 * from the manifest meta-data. It then authorizes with them, runs the static init of TextPage,
 * TextLine and ElementArea, and copies the asset xhtml.temp into the book parse cache directory.
 * Every step after storing the context runs only when the package's ApplicationInfo was found.
 */
package com.misaza.reader.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.misaza.reader.link.AuthorizationService;
import com.misaza.reader.service.BookParseCacheService;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReaderApplication extends Application {
    private static Context context = null;
    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            // appId is read as int meta-data and turned into a string, so 1234 becomes "1234",
            // before it is passed with appKey to authorize.
            int appIdInt = appInfo.metaData.getInt("appId");
            String appKey = appInfo.metaData.getString("appKey");

            String appId = String.valueOf(appIdInt);

            AuthorizationService authorizationService = new AuthorizationService();
            authorizationService.authorize(appId, appKey, this);

            TextPage.init();
            TextLine.init();
            ElementArea.init();
            BookParseCacheService bookParseCacheService = new BookParseCacheService();
            String tempName = "xhtml.temp";
            String cachePath = bookParseCacheService.getCacheBasePath();
            // 将assets中的xhtml模板复制到缓存目录
            copyXHtmlTemplate(tempName, cachePath + File.separator + tempName);
        }
    }

    private void copyXHtmlTemplate(String assetsCssFileName, String targetCssName) {

        File targetCss = new File(targetCssName);
        // Any existing copy is deleted first, so each launch rewrites it from the asset. If the
        // asset cannot be opened, the IOException is printed and no file is left behind.
        if (targetCss.exists()) {
            targetCss.delete();
        }
        AssetManager assetManager = getAssets();
        try {
            InputStream is = assetManager
                    .open(assetsCssFileName);
            if (is != null) {
                try {
                    writeBytesToFile(is, targetCss);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeBytesToFile(final InputStream is, final File file)
            throws IOException {
        FileOutputStream fos = null;

        try {
            // Copies in 2048-byte chunks until read returns -1. Errors during the copy are logged
            // rather than thrown. Only a failure in close propagates as an IOException, which
            // copyXHtmlTemplate then prints.
            byte[] data = new byte[2048];
            int nbread = 0;

            fos = new FileOutputStream(file);
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
            fos.flush();
        } catch (Exception ex) {
            Log.d("tag", ex.getMessage());
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

}
