/*
 * Shows book images as square tiles. Each tile is identified by a Long image number whose bytes
 * come from the reader SDK held in Global. The tile at selectedIndex hides the smaller inset image
 * and shows a full-size copy plus a save button. The tile size is computed from the screen width
 * in the constructor and applied to both image views on every bind.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.Global;
import com.jalnoto.trecorelib.util.DeviceUtils;
import com.jalnoto.trecorelib.util.DipUtils;

import java.util.List;

public class ImageBigAdapter extends BaseQuickAdapter<Long, BaseViewHolder> {
    /**
     * Defaults to 0, so the first tile starts selected; the setter does not refresh rows.
     */
    private int selectedIndex;
    private int itemWidth;

    public ImageBigAdapter(@Nullable List<Long> data, Context context) {
        super(R.layout.item_image_big, data);
        this.mContext = context;
        // Three tiles share the screen width minus 80dp. Example: a 1080px screen where 80dp is
        // 240px gives (1080 - 240) / 3 = 280px per tile.
        itemWidth = (DeviceUtils.getScreenWidth(mContext) - DipUtils.dp2px(mContext, 80)) / 3;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Long item) {
        int position = helper.getAdapterPosition();
        Long imageNumber = getData().get(position);
        // Without the SDK, no bitmap or visibility is set, but the three click targets below are
        // still registered.
        if (Global.mReaderDynamicSDK != null) {
            byte[] bytes = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);//imageNumber转出bitmap数据
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            helper.setImageBitmap(R.id.iv_item_image, bitmap);
            helper.setImageBitmap(R.id.iv_item_image1, bitmap);
            // Both image views hold the same bitmap, and the selection only switches which one
            // shows.
            helper.setVisible(R.id.iv_item_image, selectedIndex != helper.getAdapterPosition());
            helper.setVisible(R.id.iv_item_image1, selectedIndex == helper.getAdapterPosition());
            helper.setVisible(R.id.iv_save, selectedIndex == helper.getAdapterPosition());
        }
        helper.addOnClickListener(R.id.iv_save);
        helper.addOnClickListener(R.id.iv_item_image);
        helper.addOnClickListener(R.id.iv_item_image1);

    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Sets a minimum tile size of 110dp. Example: if 110dp is 330px, the 280px from the
        // constructor becomes 330px and stays that size on later binds.
        itemWidth = Math.max(itemWidth, DipUtils.dp2px(mContext, 110));

        View itemView1 = holder.getView(R.id.iv_item_image1);
        itemView1.getLayoutParams().width = itemWidth;
        itemView1.getLayoutParams().height = itemWidth;

        View itemView = holder.getView(R.id.iv_item_image);
        // The unselected inset view is 12dp smaller than the tile in both dimensions.
        itemView.getLayoutParams().width = itemWidth - DipUtils.dp2px(mContext, 12);
        itemView.getLayoutParams().height = itemWidth - DipUtils.dp2px(mContext, 12);
    }
}
