/*
 * Pager adapter that creates one ImageView per page for the image numbers in the list. It shows a
 * gray placeholder, then loads and decodes the image bytes on a background thread and posts the
 * bitmap back on the UI thread. The view returned from instantiateItem is the page key, which is
 * why isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.misaza.lovelyreader.tre.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.Global;

import java.util.List;

/**
 * 图片浏览适配器
 *
 */
public class ImageShowAdapter extends PagerAdapter {

    private Context mContext;
    private List<Long> mList;

    public ImageShowAdapter(Context context, List<Long> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null. ImageShowActivity builds this adapter only when its list is
        // non-null.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // final so the background Runnable can capture the number and the view.
        final Long imageNumber = mList.get(position);
        final ImageView ivImage = new ImageView(mContext);
        if (ivImage != null && Global.mReaderDynamicSDK != null) {
            // runOnUiThread needs an Activity. With any other context, or without the SDK, no
            // placeholder or image is set and the page stays empty.
            if (mContext != null && mContext instanceof Activity) {
                ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tc_shape_rect_solid_gray_light));
                // A new thread is started for each instantiated page, which keeps the byte fetch
                // and the decoding off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] imageByte = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
                        // Decoded on the worker thread; only setting the bitmap is posted back,
                        // because views must be changed on the UI thread.
                        final Bitmap bmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivImage.setImageBitmap(bmp);
                            }
                        });
                    }
                }).start();
            }
        }

        // The view must be added to the container before it is returned. It fills the page.
        container.addView(ivImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return ivImage;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the view that instantiateItem returned for this page.
        collection.removeView((View) view);
    }

}
