/*
 * Shows a book's images in a full-screen overlay and lets the user page through them, jump between
 * them, save them, share them, or jump the reader to them. initUI inflates and wires the views
 * once per activity, and showData then fills the shared mList from Global.mImageBlockIndexList and
 * chooses the starting image, so it must run after initUI. The same list feeds three views: the
 * ViewPager, a horizontal thumbnail strip and a 3-column grid. switchMode toggles between the
 * pager-with-strip view and the grid, and updateTitle keeps the title and the strip selection in
 * step with the current pager page. Save and share both fetch the image bytes from the reader SDK
 * by image number and decode them into a Bitmap.
 */
package com.misaza.reader.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.Configs;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.ImageShowAdapter;
import com.misaza.lovelyreader.tre.ui.adapter.ImageBigAdapter;
import com.misaza.lovelyreader.tre.ui.adapter.ImageSmallAdapter;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Overlay panel registered under ID; it is hidden by moving it off-screen and making it invisible
 * rather than removing it, so its views and adapters survive between show and hide calls.
 */
public class ImageShowPopup extends PopupPanel {

    public static final String ID = "ImageShowPopup";
    AndroidAppService androidAppService;

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivShare;
    private ImageView ivSave;
    private ImageView ivBig;
    private ImageView ivPlay;
    private ImageView ivSearch;
    private View titleView;
    private ViewPager vpImage;

    private ConstraintLayout constraint_image_list;
    private ImageView iv_image_list_small;
    private ImageView iv_image_list_left;
    private ImageView iv_image_list_right;
    private RecyclerView rv_image;
    private RecyclerView rv_image_big;
    private ImageSmallAdapter mAdapter;

    private ImageBigAdapter mBigAdapter;
    private ImageShowAdapter mImageShowAdapter;

    /**
     * Long image numbers used as keys both for the SDK image lookup and for
     * Global.mImageBlockIndexMap; it is cleared and refilled in place by updateData, never
     * replaced.
     */
    private List<Long> mList = new ArrayList<>();

    /**
     * Kept so that a repeated showData can detach the previous listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public ImageShowPopup(ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    /**
     * Lets a caller register this panel under an ID other than the default.
     */
    public ImageShowPopup(String ID, ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    @Override
    public void initUI(RelativeLayout relativeLayout) {
        // Views are built on first use, or again when the hosting activity differs from the one
        // the existing views were inflated in, so a new activity never reuses views that belong to
        // another.
        if (windowView == null || activity != windowView.getContext()) {
            androidAppService = new AndroidAppService(activity);
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.activity_image_show, relativeLayout);
            windowView = view.findViewById(R.id.llRoot2);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivBack = view.findViewById(R.id.ivBack);
            ivShare = view.findViewById(R.id.ivShare);
            ivSave = view.findViewById(R.id.ivSave);
            ivBig = view.findViewById(R.id.ivBig);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivSearch = view.findViewById(R.id.ivSearch);
            vpImage = view.findViewById(R.id.vpImage);
            constraint_image_list = view.findViewById(R.id.constraint_image_list);
            iv_image_list_small = view.findViewById(R.id.iv_image_list_small);
            iv_image_list_left = view.findViewById(R.id.iv_image_list_left);
            iv_image_list_right = view.findViewById(R.id.iv_image_list_right);
            rv_image = view.findViewById(R.id.rv_image);
            rv_image_big = view.findViewById(R.id.rv_image_big);
            titleView = view.findViewById(R.id.imageTitle);

            initImages();
            initListener();
            // Starts parked far off-screen; show later moves it to 0,0.
            setPosition(-10000, -10000);
        }
    }

    /**
     * 初始化图片列表
     */
    private void initImages() {
        //小图 横向
        mAdapter = new ImageSmallAdapter(mList);
        // CenterLayoutManager makes the smoothScrollToPosition in updateTitle end with the
        // selected thumbnail centred rather than just scrolled into view.
        rv_image.setLayoutManager(new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv_image.setAdapter(mAdapter);
        // Tapping a thumbnail marks it selected and moves the pager; the resulting page change
        // then runs updateTitle through the page listener.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view1, int position) {
                mAdapter.setSelectedIndex(position);
                vpImage.setCurrentItem(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        //大图 网格
        mBigAdapter = new ImageBigAdapter(mList,activity);
        rv_image_big.setLayoutManager(new GridLayoutManager(activity, 3));
        rv_image_big.setAdapter(mBigAdapter);
        // Example: adapter position 7 gives 7 % 3 = 1, the middle column, so it gets 6dp on both
        // sides. Neighbouring columns then sit 6+6 = 12dp apart, which matches the 12dp outer
        // margin. Every cell gets 4dp above and below.
        rv_image_big.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int outerGap = DipUtils.dp2px(activity, 12);
                int innerGap = DipUtils.dp2px(activity, 6);
                int verticalGap = DipUtils.dp2px(activity, 4);
                int column = parent.getChildAdapterPosition(view) % 3; // item column
                if(column==0){
                    outRect.set(outerGap, verticalGap, innerGap, verticalGap);
                }else if(column==1){
                    outRect.set(innerGap, verticalGap, innerGap, verticalGap);
                }else if(column==2){
                    outRect.set(innerGap, verticalGap, outerGap, verticalGap);
                }
            }
        }); // add item decoration
        // Three child views are handled: the save icon, the image that marks a selection, and the
        // second image view that jumps the reader.
        mBigAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_save) {
                    // The bounds check keeps a stale click position from reading past the end of
                    // mList after updateData has shrunk it.
                    if (position < mList.size()) {
                        long imageNumber = mList.get(position);
                        byte[] data = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        saveFile(bitmap, getStringDate("/yyMMddHHmmss") + ".jpg");
                    }
                } else if (view.getId() == R.id.iv_item_image) {
                    mBigAdapter.setSelectedIndex(position);
                    mBigAdapter.notifyDataSetChanged();
                }else if(view.getId() == R.id.iv_item_image1){
                    // Looks up the reader position stored for this image number, moves the reader
                    // to that entry, then refreshes the read area before closing the overlay.
                    readerDynamicSDK.getSDKPageEntryManager()
                            .entryPageByPosition(Global.mImageBlockIndexMap.get(mList.get(position)));
                    readerDynamicSDK
                            .getSDKReadAreaManager()
                            .refresh();
                    hide();
                }
            }
        });
    }

    private void initListener() {
        iv_image_list_left.setOnClickListener(this);
        iv_image_list_right.setOnClickListener(this);
        iv_image_list_small.setOnClickListener(this);
        ivBig.setOnClickListener(this);
        windowView.setOnClickListener(this);
    }

    @Override
    public void hide() {
        // Mirrors initUI's off-screen parking so the hidden panel takes no touches in its old
        // place.
        setPosition(-10000, -10000);
        windowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        setPosition(0, 0);
        windowView.setVisibility(View.VISIBLE);
        // Brought to front so it covers sibling panels in the shared RelativeLayout.
        relativeLayout.bringChildToFront(windowView);
        // Showing always opens the pager view on whichever page the pager last held, not the grid.
        switchMode(vpImage.getCurrentItem(),true);
    }

    @Override
    public void updateTheme() {
        //得到当前皮肤
        PageStyleService.getcurrentReaderStyle();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // This control shows the grid (showPager false), starting from the strip's selection.
        if (i == R.id.iv_image_list_small) {//切小图
            switchMode(mAdapter.getSelectedIndex(),false);
        } else if (i == R.id.ivBig) {//切大图
            // This control shows the pager and strip, opening on the grid's selected image.
            switchMode(mBigAdapter.getSelectedIndex(),true);
        }
    }

    /**
     * 切换大图和小图
     *
     * @param showPager
     */
    private void switchMode(int pagerIndex,boolean showPager) {
        // The strip container and the grid are always in opposite states, as are the save/share
        // icons and the grid toggle icon.
        constraint_image_list.setVisibility(showPager ? View.VISIBLE : View.GONE);
        rv_image_big.setVisibility(showPager ? View.GONE : View.VISIBLE);

        ivSave.setVisibility(showPager ? View.VISIBLE : View.GONE);
        ivShare.setVisibility(showPager ? View.VISIBLE : View.GONE);
        ivBig.setVisibility(showPager ? View.GONE : View.VISIBLE);
        vpImage.setVisibility(showPager ? View.VISIBLE : View.GONE);
        if (showPager) {
            vpImage.setCurrentItem(pagerIndex);
        } else {
            // In grid mode pagerIndex is ignored; the grid highlight is copied from the strip
            // selection so that it starts on the image last viewed.
            mBigAdapter.setSelectedIndex(mAdapter.getSelectedIndex());
            mBigAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据刷新
     *
     * @param list
     */
    public void updateData(List<Long> list) {
        // Clearing and refilling in place keeps the mList reference given to the adapters'
        // constructors as the one being updated; a null list would throw here.
        mList.clear();
        mList.addAll(list);
        // Null checks let this run before initUI or showData has created the adapters.
        if (mImageShowAdapter != null) {
            mImageShowAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mBigAdapter != null) {
            mBigAdapter.notifyDataSetChanged();
        }
    }
    public void showData(int position,long number) {
        tvTitle.setText("大图");
        // Click listeners are replaced on every showData call, so each button keeps one handler
        // however often this runs.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vpImage != null && mList != null && Global.mReaderDynamicSDK != null) {
                    // Shares the page currently in the pager, not the one selected in the grid.
                    int index = vpImage.getCurrentItem();
                    if (index < mList.size()) {
                        long imageNumber = mList.get(index);
                        byte[] data = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The decoded bitmap is set as its own thumbnail and offered to two WeChat
                        // targets; only a successful result produces a toast.
                        UMImage image = new UMImage(activity, bitmap);
                        image.setThumb(image);
                        new ShareAction(activity).withMedia(image)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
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

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                })
                                .open();
                    }
                }
            }
        });
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vpImage != null && mList != null && Global.mReaderDynamicSDK != null) {
                    // Saves the pager's current page, using the same decode and file naming as the
                    // grid's save icon.
                    int index = vpImage.getCurrentItem();
                    if (index < mList.size()) {
                        long imageNumber = mList.get(index);
                        byte[] data = Global.mReaderDynamicSDK.getSDKBookImageManager().getImageByImageNumber(imageNumber);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        saveFile(bitmap, getStringDate("/yyMMddHHmmss") + ".jpg");
                    }
                }
            }
        });



        // Reloads mList from the global image list before building the pager adapter, so the new
        // adapter is created over the current contents.
        updateData(Global.mImageBlockIndexList);
        // A fresh pager adapter is created on every call.
        mImageShowAdapter = new ImageShowAdapter(activity, mList);
        vpImage.setAdapter(mImageShowAdapter);

        // Without this removal each showData call would add another listener, and updateTitle
        // would run once per stale listener on every page change.
        if (mPageChangeListener != null) {
            vpImage.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position, mList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpImage.addOnPageChangeListener(mPageChangeListener);

        // A non-negative position selects that page directly. Otherwise a non-negative number is
        // looked up in Global.mImageBlockIndexMap. If neither resolves, the pager is not moved and
        // the title is built from position 0, the first image.
        if (position>=0)
            vpImage.setCurrentItem(position);
        else if(number>=0){
            // Defaults to the first image so the title has a valid index if the map lookup fails.
            position = 0;
            Map<Long, Integer> imageBlockIndexMap = Global.mImageBlockIndexMap;
            if (imageBlockIndexMap != null) {
                Integer positionInteger = imageBlockIndexMap.get(number);
                if(positionInteger!=null && positionInteger>=0) {
                    position = positionInteger;
                    vpImage.setCurrentItem(position);
                }
            }
        } else {
            position = 0;
        }

        // Pushes the refreshed list into both BaseQuickAdapter lists after the pager is
        // positioned.
        mAdapter.setNewData(mList);
        mBigAdapter.setNewData(mList);

        // An empty list still gets a title update so that the text from an earlier showData is not
        // left on screen.
        if (mList.size() == 0) {
            ToastUtils.show("暂无图片可预览");
            updateTitle(0, mList.size());
        } else {
            updateTitle(position, mList.size());
        }
    }

    /**
     * 更新标题
     *
     * @param position
     * @param size
     */
    private void updateTitle(int position, int size) {
        if (tvTitle != null) {
            // Shows a 1-based counter, for example position 2 of 10 reads "3/10".
            String title = (position + 1) + "/" + size;
            tvTitle.setText(title);
        }
        // Also moves the strip selection to the same position, which is how the pager drives the
        // thumbnail highlight.
        rv_image.smoothScrollToPosition(position);
        mAdapter.setSelectedIndex(position);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 保存图片的方法
     *
     * @param bm
     * @param fileName
     */
    private void saveFile(Bitmap bm, String fileName) {
        // Creates the picture directory, along with any missing parent directories, before the
        // file is opened.
        File dirFile = new File(Configs.DIR_SDCARD_PROJECT_PICTURE);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // fileName already begins with "/" from the date pattern, so it is appended straight to
        // the directory path.
        File myCaptureFile = new File(Configs.DIR_SDCARD_PROJECT_PICTURE + fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            // Always written as JPEG at quality 80, whatever the source image's format.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing returns early, so the media scan and the success toast run
            // only after a completed write.
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the system media scanner to index the new file so it shows up in gallery apps.
        activity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)));// 通知媒体库扫描该文件
        ToastUtils.show("图片已保存至" + Configs.DIR_SDCARD_PROJECT_PICTURE + "文件夹");
    }

    /**
     * 按给定格式格式化当前时间
     *
     * @return
     */
    public static String getStringDate(String dataFormat) {
        Date currentTime = new Date();
        // Pattern letters are replaced by date fields and the "/" is copied literally. With
        // "/yyMMddHHmmss" this gives a slash and twelve digits, so two saves in the same second
        // get the same name and the later one overwrites the earlier.
        SimpleDateFormat formatter = new SimpleDateFormat(dataFormat);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * LinearLayoutManager whose smooth scrolls end with the target item centred in the
     * RecyclerView.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Replaces the default scroller so that each smoothScrollToPosition call uses the centring
         * calculation below.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private static class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that puts the view's centre on the box's centre. Example: box
                // 0..1000 and view 700..800 give 500 + 0 - 50 - 700 = -250, which moves the view
                // to 450..550. Integer division can leave it one pixel off centre.
                return (boxEnd - boxStart) / 2 + boxStart - (viewEnd - viewStart) / 2 - viewStart;
            }
        }
    }
}
