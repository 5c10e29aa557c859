/*
 * Main screen with three tab pages in a ViewPager, and the place where files passed on by
 * SplashActivity are opened. afterOnCreate restores the saved user into Global first, builds the
 * reader page styles, sets up the pages and then handles any file in the launch intent;
 * onNewIntent repeats the file step for later intents. A txt or epub file opens in the reader at
 * its saved position, a font file is stored as a FontBean, and any other suffix only shows a
 * toast.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalnoto.trecorelib.util.ToastUtils;
import com.java.common.service.MD5EncryptService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.bean.FontBean;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.frgament.DictionaryFragment;
import com.misaza.lovelyreader.tre.ui.frgament.FindFragment;
import com.misaza.lovelyreader.tre.ui.frgament.MineFragmentNew;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderSDK;
import com.misaza.reader.service.text.BookReadHistoryService;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签切换各页面；打开启动页传来的文件（书籍进阅读器，字体导入字体列表）
 */
public class MainActivity extends BaseActivity {

    /**
     * 未登录时阅读器使用的用户标识
     */
    private static final String GUEST_USER_ID = "0";

    private ViewPager vp_main;
    private TabLayout tab_main;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        // 恢复上次登录的用户
        Global.mCurrentUser = DBHelper.getUserBean();
        // 阅读器的主题列表
        PageStyleService.makeReaderPageStyleList();
        initView();
        openFile(getIntent());
    }

    @Override
    public void initView() {
        super.initView();
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        tab_main = (TabLayout) findViewById(R.id.tab_main);

        // 页面顺序即 switchFragmentToHome 的下标
        addPage(new FindFragment(), "发现");
        addPage(new DictionaryFragment(), "生词");
        addPage(new MineFragmentNew(), "我的");

        // The limit equals the page count, so every page stays alive off-screen and switching tabs
        // does not rebuild a fragment's view.
        vp_main.setOffscreenPageLimit(mFragments.size());
        // The adapter indexes mFragments and mTitles with the same position, so both lists must be
        // filled first; addPage keeps them the same length.
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so the tab labels are the mTitles
        // entries.
        tab_main.setupWithViewPager(vp_main);
    }

    private void addPage(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    /**
     * 切换到第 index 个页面
     */
    public void switchFragmentToHome(int index) {
        // false skips the scroll animation; index follows the addPage order: 0 发现, 1 生词, 2 我的.
        vp_main.setCurrentItem(index, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        openFile(intent);
    }

    /**
     * 打开其它应用传来的文件
     */
    private void openFile(Intent intent) {
        FileBean fileBean = intent.getParcelableExtra(SplashActivity.EXTRA_FILE_BEAN);
        // Intents without the file extra, such as a normal launch, open nothing.
        if (fileBean == null) {
            return;
        }
        String suffix = fileBean.getSuffix();
        // Suffixes are matched with equals, so the comparison is case-sensitive against the lists
        // here.
        if ("txt".equals(suffix) || "epub".equals(suffix)) {
            Book book = new Book();
            // The id is derived from the path alone, so reopening the same path finds the same
            // reading history, while a copy at another path is treated as a different book.
            book.bookId = new MD5EncryptService().StringToMD5(fileBean.getPath());
            book.bookName = fileBean.getName();
            book.bookPath = fileBean.getPath();
            book.bookType = ReaderSDK.getInstance().getBookType(fileBean.getPath());
            // Without a restored user, GUEST_USER_ID is used; the same id goes onto the Book and
            // into startReader.
            String userId = Global.mCurrentUser != null ? Global.mCurrentUser.getUid() : GUEST_USER_ID;
            // 从上次读到的位置打开
            book.userId = userId;
            // book.userId must be set before this, because the history service is built from that
            // book.
            long startReadPosition = new BookReadHistoryService(book).getBookHistory();
            PageStyleService.startReader(this, book, userId, startReadPosition, null);
        } else if ("ttf".equals(suffix) || "otf".equals(suffix) || "ttc".equals(suffix)
                || "woff".equals(suffix) || "woff2".equals(suffix)) {
            DBHelper.addFontBean(new FontBean(fileBean.getName(), fileBean.getPath()));
            ToastUtils.show("字体已导入：" + fileBean.getName());
        } else {
            ToastUtils.show("暂不支持打开该格式的文件");
        }
    }
}
