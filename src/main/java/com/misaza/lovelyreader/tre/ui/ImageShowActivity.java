/*
 * Full-size image viewer that pages through the image numbers in Global.mImageBlockIndexList, with
 * a "current/count" title and a share menu. The start page comes from the "position" extra; if
 * that is absent it comes from the "number" extra, mapped through Global.mImageBlockIndexMap;
 * otherwise it is the first page. Sharing fetches the current page's image bytes from the SDK
 * image manager, decodes them to a bitmap and opens a Umeng ShareAction. The menu listener is set
 * before mList is assigned and reads mList only when clicked.
 */
package com.misaza.lovelyreader.tre.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.helper.Global;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.Map;

/**
 * 图片大图查看
 *
 */
public class ImageShowActivity extends BaseActivity {

    // Title
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvMenu;

    private ViewPager vpImage;

    private List<Long> mList;
    private ImageShowAdapter mImageShowAdapter;// 图片浏览适配器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_show;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);

        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvMenu = (TextView) findViewById(R.id.tvMenu);

        vpImage = (ViewPager) findViewById(R.id.vpImage);

        tvTitle.setText("大图");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText("分享");
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mList stays null when the global list was null, and then the pager has no
                // adapter.
                if (vpImage != null && mList != null && Global.mReaderDynamicSDK != null) {
                    int position = vpImage.getCurrentItem();
                    // With an empty list, getCurrentItem is 0 and 0 < 0 fails, so nothing is
                    // shared.
                    if (position < mList.size()) {
                        long imageNumber = mList.get(position);
                        byte[] imageByte = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                        UMImage thumb = new UMImage(mContext, bmp);
                        // The same UMImage is set as its own thumbnail, so the preview uses the
                        // full bitmap.
                        thumb.setThumb(thumb);

                        // The panel offers only the two listed targets. Only onResult reacts, with
                        // a toast; start, error and cancel do nothing.
                        new ShareAction(mActivity).withMedia(thumb)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        ToastUtils.show("分享成功");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                    }
                                }).open();
                    }
                }
            }
        });

        // If the global list is null, no adapter is set and the title stays "大图".
        mList = Global.mImageBlockIndexList;
        if (mList != null) {
            mImageShowAdapter = new ImageShowAdapter(mContext, mList);
            vpImage.setAdapter(mImageShowAdapter);
            vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the title in step with swipes. The size is read from mList at each
                    // call.
                    updateTitle(position, mList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // num is the 1-based page number. It defaults to 1, so without usable extras the title
            // reads "1/N".
            int num = 1;
            // Both extras default to -1, which means absent, so only values of 0 or more are used.
            int position = -1;
            long imageNumber = -1;
            if (getIntent() != null) {
                position = getIntent().getIntExtra("position", -1);
                imageNumber = getIntent().getLongExtra("number", -1);
            }
            // When both extras are present, position wins.
            if (position >= 0) {// 传过来位置
                vpImage.setCurrentItem(position);
                num = position + 1;
            } else if (imageNumber >= 0) {// 传过来图片号
                // Maps an image number to its list index. For example, if number 42 maps to 3,
                // page 3 is selected and num becomes 4, giving the title "4/N".
                Map<Long, Integer> imageBlockIndexMap = Global.mImageBlockIndexMap;
                if (imageBlockIndexMap != null) {
                    Integer pos = imageBlockIndexMap.get(imageNumber);
                    if (pos != null && pos >= 0) {
                        num = pos + 1;
                        vpImage.setCurrentItem(pos);
                    }
                }
            }
            // Called explicitly because selecting the page that is already current, such as 0,
            // does not fire onPageSelected.
            updateTitle(num - 1, mList.size());
        }
    }

    /**
     * current is 0-based and the text is 1-based: current 2 with count 10 shows "3/10".
     */
    private void updateTitle(int current, int count) {
        if (tvTitle != null) {
            String text = (current + 1) + "/" + count;
            tvTitle.setText(text);
        }
    }

}
