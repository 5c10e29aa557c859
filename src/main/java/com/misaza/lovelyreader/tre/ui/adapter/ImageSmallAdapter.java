/*
 * Shows book images as thumbnails. It decodes each image number's bytes from the reader SDK in
 * Global and shows a stroke view around the thumbnail at selectedIndex. selectedIndex defaults to
 * 0, so the first thumbnail starts outlined. setSelectedIndex only stores the value, so the caller
 * must notify the adapter for the outline to move.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.Global;

import java.util.List;

public class ImageSmallAdapter extends BaseQuickAdapter<Long, BaseViewHolder> {
    private int selectedIndex;

    public ImageSmallAdapter(@Nullable List<Long> data) {
        super(R.layout.item_image_small, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Long item) {
        int position = helper.getAdapterPosition();
         Long imageNumber = getData().get(position);
        // Without the SDK, the image and stroke keep whatever the layout or an earlier binding
        // left in them.
        if (Global.mReaderDynamicSDK != null) {
            byte[] bytes = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);//imageNumber转出bitmap数据
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            helper.setImageBitmap(R.id.iv_ietm_image, bitmap);
            helper.setVisible(R.id.view_image_stroke, selectedIndex == helper.getAdapterPosition());
        }
    }

    /**
     * Only stores the index; the stroke moves after a rebind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
