/*
 * Gives per-book helpers for layout: it reports an image's pixel size from data read out of the
 * book and measures the advance of text with the current typeface. The constructor builds the
 * style and measuring services from the read area's density and binds a BookMetaDataService to the
 * same Book. Both methods reuse these objects across calls.
 */
package com.misaza.reader.link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.app.base.common.util.Size;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.paint.MeasureTextService;
import com.misaza.reader.service.style.StyleService;
import com.misaza.reader.service.style.TextStyleService;
import com.misaza.reader.service.text.ReaderCurrentTypeFaceManager;

public class LocalService
{
    private Book book;
    private BookMetaDataService bookMetaDataService;
    private BitmapFactory.Options options;

    private ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager;
    private MeasureTextService measureTextService;
    private TextStyleService textStyleService;



    public LocalService(Book book, ReadAreaConfig readAreaConfig ,ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager) {
        this.book = book;
        this.readerCurrentTypeFaceManager=readerCurrentTypeFaceManager;
        StyleService styleService = new StyleService(readAreaConfig.density);
        textStyleService = new TextStyleService(styleService);
        measureTextService = new MeasureTextService();

        bookMetaDataService = new BookMetaDataService(this.book);
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
    }

    public void setTypeface(Typeface typeface) {
    }

    public void recoverTypeface() {
    }

    /**
     * Returns 500 by 500 when the book yields no data for the addresses or the bytes do not
     * decode. Otherwise it returns the decoded width and height, so an 800 by 600 image gives
     * Size(800, 600).
     */
    public Size getImageSize(String internalAddress, String externalAddress)
    {
        Size size;
        byte[] data = bookMetaDataService.getData(internalAddress, externalAddress);
        if (data == null) {
            size = new Size(500, 500);
        } else {
            // Decodes the full bitmap only to read its size, then recycles it below to free its
            // pixels.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                // undecodable image data falls back to the default size
                return new Size(500, 500);
            }
            int imageHeight = bitmap.getHeight();
            int imageWidth = bitmap.getWidth();
            size = new Size(imageWidth, imageHeight);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return size;
    }

    public int measureText(int fontSizeID ,String content ,String family){
        // The typeface is fetched from the manager on every call, so a change there takes effect
        // at the next measurement without rebuilding this service.
        Typeface typeface=readerCurrentTypeFaceManager.getCurrentTypeFace();
        measureTextService.setTextTypeface(typeface);
        textStyleService.setTextTypeface(family,measureTextService);
        int charAdvance=measureTextService.measure(fontSizeID, content);
        return  charAdvance;
    }

}
