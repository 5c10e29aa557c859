/*
 * Static helpers with no shared state: a phone-number check, focus, rendering QR codes and views
 * to bitmaps, saving a bitmap as JPEG in the cache, sharing an image to one platform, and reading
 * the system font list. turnDocumentToString and parseXMLWithPull pair up. The first returns the
 * raw fonts XML, or an empty string when the file is missing or unreadable, and the second turns
 * that into font file names, giving an empty list for the empty string.
 */
package com.misaza.lovelyreader.tre.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 系统字体配置文件
     */
    private static final String SYSTEM_FONTS_XML = "/system/etc/fonts.xml";

    /**
     * 是否为大陆手机号（1开头的11位数字）
     */
    public static boolean isMobile(String phone) {
        // The pattern needs 11 digits in all: a 1, then a digit from 3 to 9, then any nine; null
        // is rejected before matching.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 让输入框获得焦点
     */
    public static void addFocusToView(View view) {
        // requestFocus is refused by views that aren't focusable, so the flags come first;
        // focusable in touch mode lets focus land while the user is touching the screen.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 生成二维码图片（黑码白底）
     */
    public static Bitmap createQRCode(Context context, String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // MARGIN 1 leaves a one-module white border around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are row-major: pixel (x, y) sits at y * width + x, the layout setPixels reads
            // with a stride of width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Only encoding failures are caught here, and the caller gets null for them and must
            // check for it.
            return null;
        }
    }

    /**
     * 空间占用文字，如 10M/1024M（参数单位为字节）
     */
    public static String getSizeInfo(long usedSize, long totalSize) {
        // Integer division truncates each side to whole megabytes: 1572864 used of 1073741824
        // bytes gives 1M/1024M.
        return usedSize / 1024 / 1024 + "M/" + totalSize / 1024 / 1024 + "M";
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margins need MarginLayoutParams; with any other params, or none yet, the call does
        // nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 把控件画成图片；未布局过的控件先按自身需要的大小测量布局
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view that was never laid out has zero size; measuring with UNSPECIFIED lets it take
        // the size its content wants.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap rejects a zero width or height, so each side is kept at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到应用缓存目录
     *
     * @return 图片路径；保存失败时为 null
     */
    public static String savePicture(Activity activity, Bitmap bitmap, String name) {
        // The external cache can be null when shared storage isn't available, so the internal
        // cache is the fallback.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress reports failure by returning false rather than throwing; the finally block
            // still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                return null;
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getPath();
    }

    /**
     * 分享图片到指定平台
     */
    public static void shareCommonUtil(Activity activity, UMImage image, SHARE_MEDIA media) {
        // Only the one given platform is offered; success and error each show a toast, while start
        // and cancel do nothing.
        new ShareAction(activity).withMedia(image)
                .setDisplayList(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .open();
    }

    /**
     * 读出系统字体配置文件的内容，读不到时为空串
     */
    public static String turnDocumentToString() {
        String content = "";
        if (!new File(SYSTEM_FONTS_XML).exists()) {
            return content;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(SYSTEM_FONTS_XML);
            // Bytes are gathered first and decoded once at the end, so a UTF-8 character split
            // across two 4096-byte reads isn't broken.
            byte[] buffer = new byte[4096];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            content = bos.toString("UTF-8");
        } catch (IOException e) {
            // content is only assigned after a full read, so a failure part way through leaves the
            // empty string.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * 用Pull解析字体配置，取出每个 font 标签里的字体文件名（去重）
     */
    public static List<String> parseXMLWithPull(String xml) {
        List<String> fontList = new ArrayList<>();
        if (xml == null || xml.length() == 0) {
            return fontList;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            String lastTag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // next is called before each check, so the START_DOCUMENT event is never examined
                // and reaching END_DOCUMENT ends the loop.
                eventType = parser.next();
                // 文件名是 font 标签里的第一段文字（后面可能还有 axis 子标签）
                if (eventType == XmlPullParser.TEXT && "font".equals(lastTag)) {
                    String fileName = parser.getText().trim();
                    // contains keeps names in order of first appearance and drops repeats.
                    if (fileName.length() > 0 && !fontList.contains(fileName)) {
                        fontList.add(fileName);
                    }
                }
                // lastTag survives TEXT events but any other event clears it, so text that follows
                // a closed nested axis tag, such as a line break before the font end tag, is not
                // taken as a name.
                if (eventType == XmlPullParser.START_TAG) {
                    lastTag = parser.getName();
                } else if (eventType != XmlPullParser.TEXT) {
                    lastTag = null;
                }
            }
        } catch (Exception e) {
            // Any parse error stops the walk, and the names found before it are still returned.
            e.printStackTrace();
        }
        return fontList;
    }
}
