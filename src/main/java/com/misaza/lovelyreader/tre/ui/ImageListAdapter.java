/*
 * Grid adapter that shows one cell per image number, fetching each image's bytes from the reader
 * SDK and decoding them on a new background thread started per bind. getView reuses or builds a
 * 100dp-high ImageView, shows a gray placeholder, then posts the decoded bitmap back to the UI
 * thread. The view's tag, written in getView and read in the UI callback, decides whether the
 * bitmap still belongs to that cell.
 */
package com.misaza.lovelyreader.tre.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.Global;

import java.util.List;

/**
 * 图片列表适配器（网格）：按图片号从阅读器取图，后台解码
 *
 */
public class ImageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Long> mList;

    public ImageListAdapter(Context context, List<Long> imageNumbers) {
        this.mContext = context;
        this.mList = imageNumbers;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView ivImage;
        if (convertView == null) {
            ivImage = new ImageView(mContext);
            // 100 times the density gives 100dp in pixels, e.g. 300px on a screen of density 3.0;
            // the width fills the grid column.
            int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
            ivImage.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ivImage = (ImageView) convertView;
        }
        final Long imageNumber = mList.get(position);
        // 复用的格子可能还在等上一张图，以 tag 判断结果是否仍属于它
        ivImage.setTag(imageNumber);
        // The placeholder is set on every bind, so a reused cell does not show its previous image
        // while the new one loads.
        ivImage.setImageResource(R.drawable.tc_shape_rect_solid_gray_light);
        // With no reader SDK, or a context that is not an Activity (runOnUiThread needs one), the
        // cell keeps only the placeholder.
        if (Global.mReaderDynamicSDK != null && mContext instanceof Activity) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] imageByte = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
                    // No bytes for this number: the cell keeps the placeholder.
                    if (imageByte == null) {
                        return;
                    }
                    final Bitmap bmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // equals compares the Long values, so a cell rebound to another image
                            // number after this thread started drops this bitmap.
                            if (imageNumber.equals(ivImage.getTag())) {
                                ivImage.setImageBitmap(bmp);
                            }
                        }
                    });
                }
            }).start();
        }
        return ivImage;
    }
}
