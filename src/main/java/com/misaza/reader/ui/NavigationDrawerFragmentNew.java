/*
 * Builds the reader's side drawer, which has two swipeable pages: a tree of chapters (page 0) and
 * a list of bookmarks (page 1), with two tabs underneath that pick the page and show which one is
 * active. The host must call onCreateView, then setUp, then init in that order: setUp needs
 * androidAppService from onCreateView, and init writes into the bound views and creates the
 * catalog adapter that open() and updateCatalog rely on. Chapter data arrives through
 * updateCatalog, and the bookmark list is pulled from the SDK's in-memory bookmarks whenever page
 * 1 is shown. Deleting a bookmark means swiping its row left to reveal a button and confirming in
 * a dialog. Every color is read from PageStyleService's current style each time something is
 * drawn.
 */
package com.misaza.reader.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.util.Utils;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.ui.adapter.BookMarkAdapter;
import com.misaza.reader.utils.ViewUtil;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.jalnoto.trecorelib.dialog.DialogHelper;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NavigationDrawerFragmentNew extends Fragment implements View.OnClickListener {

    /**
     * Assigned only in setUp; isDrawerOpen checks it for null, but open and close assume setUp has
     * already run.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * A reference to the fragment's container view of NavigationDrawerFragment
     */
    private View mFragmentContainerView;

    private int mCurrentSelectedPosition = 0;
    private boolean catalogEnable;
    private BookCatalogAdapter mCatalogAdapter;
    private BookMarkAdapter mMarkAdapter;
    private NavigationViewpagerAdapter mViewpagerAdapter;
    /**
     * Holds the pager's pages in a fixed order, catalog container at index 0 and bookmark
     * RecyclerView at index 1; onPageSelected, onClick and the show methods all rely on this
     * order.
     */
    private List<View> mRecyclerViews = new ArrayList<>();

    /**
     * 一些控件
     **/
    private TextView tv_read_book_name;
    private TextView tv_read_category_name;
    private ViewPager vp_navigation;
    private RelativeLayout rl_read_navigation;
    private CardView card_read_navigation;
    private CardView card_read_category;
    /**
     * lv_read_category and rv_read_mark are not in the fragment's root layout; init inflates them
     * separately for each pager page.
     */
    private ListView lv_read_category;
    private RecyclerView rv_read_mark;
    private CardView card_read_mark;
    private TextView tv_read_category;  //目录
    private TextView tv_read_mark;   //书签


    //控件
    private TextView tv_switch_category;  //切换目录
    /**
     * Visible only while the catalog page is current; onPageSelected hides it on the bookmark
     * page.
     */
    private CardView card_switch_category;

    /**
     * 一些sdk
     **/
    private ReaderDynamicSDK readerDynamicSDK;
    /**
     * The SDK references are set by init, except androidAppService, which onCreateView creates.
     */
    private ConfigServiceSDK configServiceSDK;
    private Book book;
    private ReaderPopupService readerPopupService;
    private AndroidAppService androidAppService;

    /**
     * 侧滑删除书签相关代码
     */
    private ItemTouchHelperCallback mCallback;
    /**
     * Attached to rv_read_mark in initMark and driven by ItemTouchHelperCallback.
     */
    private ItemTouchHelperExtension mHelperExtension;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化 book Catalog
     *
     * @param book
     */
    public void init(Book book, ReaderDynamicSDK readerDynamicSDK, ConfigServiceSDK configServiceSDK, ReaderPopupService readerPopupService) {
        // Needs onCreateView to have run, because it writes tv_read_book_name and vp_navigation;
        // calling it again replaces both pages and both adapters.
        this.book = book;
        this.readerDynamicSDK = readerDynamicSDK;
        this.configServiceSDK = configServiceSDK;
        this.readerPopupService = readerPopupService;

        // The name is set here even though onCreateView hides this view.
        tv_read_book_name.setText(book.getBookName());
        // Without this clear, a second init would append two more pages and the pager would report
        // 4.
        mRecyclerViews.clear();
        // The whole inflated layout is the catalog page, so the sibling empty view that
        // BookCatalogAdapter.init looks up through the ListView's parent goes along with it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hy_navigation_item_lv, null);
        lv_read_category = (ListView) view.findViewById(R.id.rv_navigation_item);
        // The root of this layout is the RecyclerView itself, so it serves directly as the
        // bookmark page.
        rv_read_mark = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.hy_navigation_item, null);
        mRecyclerViews.add(view);
        mRecyclerViews.add(rv_read_mark);
        // The adapter keeps a reference to mRecyclerViews rather than a copy of it.
        mViewpagerAdapter = new NavigationViewpagerAdapter(mRecyclerViews);
        vp_navigation.setAdapter(mViewpagerAdapter);
        // The listeners and adapters are created only after the views above exist, since each of
        // these calls binds to them.
        initListener();
        initCatalog();
        initMark();

    }

    /**
     * The last tree passed to updateCatalog; kept so that collapsing with the switch button can
     * rebuild from the top level.
     */
    private BookCatalog catalogRoot;

    /**
     * 初始化目录
     */
    private void initCatalog() {
        // Until this runs, catalogAdapter is null and updateCatalog discards whatever it receives.
        catalogAdapter = new BookCatalogAdapter(getActivity(), lv_read_category);
    }

    /**
     * 初始化书签
     */
    private void initMark() {
        //设置适配器
        mMarkAdapter = new BookMarkAdapter(null, readerPopupService, androidAppService);
        // The adapter starts with no list; reLoadBookMarkList fills it through setNewData when
        // page 1 is selected or showBookmarkPage is called.
        rv_read_mark.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_read_mark.setAdapter(mMarkAdapter);

        //设置没有书签时的空白布局
        addEmptyView();

        /*
        * 下面设置点击删除图标的事件
        * */
        mMarkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                                     @Override
                                                     public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                                                         //跳转到对应的书签
                                                         if (view.getId() == R.id.item_book_mark) {
                                                             // Tapping the row body jumps the reader to that
                                                             // bookmark and then closes the drawer.
                                                             Stress bookStress = mMarkAdapter.getData().get(position);
                                                             readerDynamicSDK.getSDKPageEntryManager().entryBookStressPage(bookStress);
                                                             close();
                                                         } else if (view.getId() == R.id.tv_slide) {
                                                             // tv_slide is the delete button that a left swipe
                                                             // reveals, and tapping it asks for confirmation.
                                                             showDeleteMarkConfirmDialog(position);
                                                         }
                                                     }
                                                 }
        );

        /*
        * 侧滑删除书签的代码 start
        * */
        mCallback = new ItemTouchHelperCallback();
        // Swiping is controlled by ItemTouchHelperCallback below, which allows only a swipe toward
        // START and never removes the row by itself.
        mHelperExtension = new ItemTouchHelperExtension(mCallback);
        mHelperExtension.attachToRecyclerView(rv_read_mark);
        /*
        * 侧滑删除书签的代码 end
        * */


    }

    /**
     * On "是", the bookmark is read before remove() so that shifted indices cannot change which
     * entry is deleted. It is then dropped from the local DB and from memory, and the read area
     * repaints. Both the DB and the memory removal are needed, because reLoadBookMarkList reads
     * from memory.
     */
    private void showDeleteMarkConfirmDialog(final int position) {
        DialogHelper.createAlertBuilder(getContext(),
                "提示", "是否确认删除书签?", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取到当前书签
                        Stress bookStress = mMarkAdapter.getData().get(position);
                        // 从 adapter 中 删除
                        mMarkAdapter.remove(position);

                        //更新界面重绘
                        readerDynamicSDK.getSDKStressManager().deleteStressFromLocalDB(bookStress);
                        // The in-memory store is keyed by the bookmark's number together with its
                        // stressType.
                        readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(bookStress.getNumber(), bookStress.stressType);
                        // The repaint makes the page being read stop drawing the deleted mark.
                        readerDynamicSDK.getSDKReadAreaManager().repaint();
                        mMarkAdapter.notifyDataSetChanged();
                    }
                }, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "否" only closes the dialog and leaves the list unchanged.
                        dialog.dismiss();
                    }
                }
        ).create().show();
    }


    /**
     * 添加空白布局
     */
    private void addEmptyView() {
        // A new view is inflated on every call, but it is installed only when the adapter has no
        // empty view yet.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.book_mark_empty, null);
        if (mMarkAdapter.getEmptyViewCount() == 0)
            mMarkAdapter.setEmptyView(emptyView);
    }

    /**
     * The fragment's root view; updateTheme paints its background.
     */
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, so setUp, initMark and every catalog row's getView depend on onCreateView
        // having run first.
        androidAppService = new AndroidAppService(getActivity());
        // The layout is resolved by its resource name at runtime rather than through R.layout.
        int layoutId = androidAppService.getLayoutResource("hy_navigation_new");
        view = inflater.inflate(layoutId,
                container, false);
        rl_read_navigation = (RelativeLayout) view.findViewById(R.id.rl_read_navigation);
        tv_read_book_name = (TextView) view.findViewById(R.id.tv_read_book_name);
        // Hidden from the start, so the tv_read_book_name branch in onClick has no visible target.
        tv_read_book_name.setVisibility(View.GONE);
        tv_read_category_name = (TextView) view.findViewById(R.id.tv_read_category_name);
        card_read_navigation = (CardView) view.findViewById(R.id.card_read_navigation);
        card_read_category = (CardView) view.findViewById(R.id.card_read_category);
        card_read_mark = (CardView) view.findViewById(R.id.card_read_mark);
        tv_read_category = (TextView) view.findViewById(R.id.tv_read_category);
        tv_read_mark = (TextView) view.findViewById(R.id.tv_read_mark);
        vp_navigation = (ViewPager) view.findViewById(R.id.vp_navigation);
        tv_switch_category = (TextView) view.findViewById(R.id.tv_switch_category);
        card_switch_category = (CardView) view.findViewById(R.id.card_switch_category);

        //使根布局可点击, 拦截点击不穿透到下层
        view.setOnClickListener(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener() {
        // Both tabs route to onClick, which switches the pager page.
        card_read_category.setOnClickListener(this);
        card_read_mark.setOnClickListener(this);
        // Every page change recolors the tabs, toggles the switch button and, on page 1, reloads
        // bookmarks; tab clicks reach this path through setCurrentItem.
        vp_navigation.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动时
            }

            @Override
            public void onPageSelected(int position) {
                //滑动后回调界面 position = 0 为阅读目录界面
                ReaderPageStyle mode = PageStyleService.getcurrentReaderStyle();
                // Passes true only for page 0, the catalog.
                showNavigationBottom(mode, position == 0);
                if (position != 0) {
                    card_switch_category.setVisibility(View.GONE);
                    // The bookmark list is reloaded each time page 1 is shown, so bookmarks added
                    // while reading appear.
                    reLoadBookMarkList();
                } else {
                    card_switch_category.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 当点击切换显示目录按钮时  展开|收起 目录
        tv_switch_category.setOnClickListener(new View.OnClickListener() {
            // Starting from false, the first tap sets expand-all mode and shows "收起". The next tap
            // rebuilds from catalogRoot, which resets the tree to top-level chapters, turns the
            // mode off and shows "展开".
            @Override
            public void onClick(View v) {
                // catalogRoot is null until updateCatalog has delivered a tree; in that case only
                // the mode flag changes.
                if (isOpenShow) {
                    if (catalogRoot != null) {
                        catalogAdapter.init(catalogRoot);
                    }
                    isOpenShow = false;
                } else {
                    isOpenShow = true;
                }
                catalogAdapter.setOpenAll(isOpenShow);
                tv_switch_category.setText(isOpenShow ? "收起" : "展开");
            }
        });
    }

    /**
     * True while expand-all mode is on; it mirrors the value most recently passed to
     * catalogAdapter.setOpenAll.
     */
    private boolean isOpenShow = false;

    /**
     * Only stored in catalogEnable.
     */
    public void setCatalogEnable(boolean enable) {
        catalogEnable = enable;
    }

    /**
     * Users of this fragment must call this method to set up the
     * navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's
     *                     layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must be the drawer's container in the activity layout; androidAppService must
        // already exist, which onCreateView ensures.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The shadow drawable is looked up by resource name and applied to the START edge.
        int drawerShadowId = androidAppService.getDrawableResource("drawer_shadow");
        mDrawerLayout.setDrawerShadow(drawerShadowId,
                GravityCompat.START);
        mDrawerLayout.openDrawer(mFragmentContainerView);
        // Locking closed stops the user from opening the drawer by gesture, so it opens only
        // through open() and the show methods.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void open() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
        // Each opening re-selects the chapter currently being read and queues a scroll to it; this
        // throws if init has not run.
        catalogAdapter.setCatalogForCurrent();
    }

    public void close() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp instead of failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void showCatalogPage() {
        open();
        ReaderPageStyle mode = PageStyleService.getcurrentReaderStyle();
        showNavigationBottom(mode, true);
        // If page 0 is already current, onPageSelected may not fire, so the tabs are recolored
        // explicitly just above.
        vp_navigation.setCurrentItem(0);
    }

    /**
     * Only opens the drawer; the page shown stays whatever it was.
     */
    public void showNotePage() {
        open();
    }

    public void showBookmarkPage() {
        open();
        ReaderPageStyle mode = PageStyleService.getcurrentReaderStyle();
        showNavigationBottom(mode, false);
        vp_navigation.setCurrentItem(1);
        // The explicit reload covers the case where page 1 is already current and no page-selected
        // event fires.
        reLoadBookMarkList();
    }

    /**
     * 添加点击事件
     */
    private NavigationDrawerCallbacks navigationDrawerCallback;

    /**
     * Created in initCatalog, so it is null before init.
     */
    private BookCatalogAdapter catalogAdapter;

    public void setNavigationDrawerCallback(NavigationDrawerCallbacks navigationDrawerCallback) {
        this.navigationDrawerCallback = navigationDrawerCallback;
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * 在 viewPage 中添加 RecyclerView
     */

    public static class NavigationViewpagerAdapter extends PagerAdapter {
        /**
         * The same list instance the fragment passes in; pages are read by position from it.
         */
        private List viewList;

        public NavigationViewpagerAdapter(List viewLists) {
            viewList = viewLists;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page is matched by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page that sits at the same index in viewList.
            container.removeView((View) viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) viewList.get(position));
            return viewList.get(position);
        }
    }

    @Override
    public void onClick(View v) {

        // The style is read once per click and used for the tab colors; setCurrentItem then
        // triggers onPageSelected as well.
        int id = v.getId();
        ReaderPageStyle mode = PageStyleService.getcurrentReaderStyle();
        if (R.id.card_read_category == id) {
            //目录
            showNavigationBottom(mode, true);
            vp_navigation.setCurrentItem(0);
        } else if (R.id.card_read_mark == id) {
            //书签
            showNavigationBottom(mode, false);
            vp_navigation.setCurrentItem(1);
        } else if (R.id.tv_read_book_name == id) {
            //隐藏
            close();
        }

    }

    /**
     * 重新加载 BookMark list 数据
     */
    public void reLoadBookMarkList() {
        // The list comes from the SDK's in-memory bookmarks, not the DB, and replaces the
        // adapter's data; init must have run.
        List<Stress> mStresses = readerDynamicSDK.getSDKStressMemoryManager().getBookMarkList();
        mMarkAdapter.setNewData(mStresses);
    }

    /**
     * 更新book Catalog 的数据
     *
     * @param bookCatalog
     */
    public void updateCatalog(final BookCatalog bookCatalog) {
        // Posted to the UI thread so it can be called from any thread; the ListView is touched
        // only there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tree that arrives before init is dropped, and catalogRoot is not stored
                // either.
                if (catalogAdapter != null) {
                    catalogRoot = bookCatalog;
                    catalogAdapter.init(catalogRoot);
                }
            }
        });
    }

    /**
     * 更新 颜色
     */
    public void updateTheme() {
        // Catalog rows take their colors only when getView runs next, because getView reads the
        // current style each time.
        ReaderPageStyle mode = PageStyleService.getcurrentReaderStyle();
        view.setBackgroundColor(mode.panelBackgroundColor.rgb());
        tv_read_book_name.setTextColor(mode.navigationBookNameTextColor.rgb());
        tv_read_category_name.setTextColor(mode.navigationBookCatalogTextColor.rgb());
        card_read_navigation.setCardBackgroundColor(mode.markBottomBgColor.rgb());
        // Marks the tab of the page currently shown as selected.
        showNavigationBottom(mode, vp_navigation.getCurrentItem() == 0);
    }

    /**
     * 设置底部选择 item 以及 对应的颜色值
     *
     * @param mode
     * @param isCatelog
     */
    private void showNavigationBottom(ReaderPageStyle mode, boolean isCatelog) {
        // The active tab takes the panel background so it blends into the page above it; the other
        // tab takes the bar color. The two text colors swap in the same way.
        if (isCatelog) {
            //目录
            card_read_category.setCardBackgroundColor(mode.panelBackgroundColor.rgb());
            card_read_mark.setCardBackgroundColor(mode.markBottomBgColor.rgb());
            tv_read_category.setTextColor(mode.markBottomSelectedTextColor.rgb());
            tv_read_mark.setTextColor(mode.markBottomUnSelectedTextColor.rgb());
        } else {
            //书签
            card_read_category.setCardBackgroundColor(mode.markBottomBgColor.rgb());
            card_read_mark.setCardBackgroundColor(mode.panelBackgroundColor.rgb());
            tv_read_mark.setTextColor(mode.markBottomSelectedTextColor.rgb());
            tv_read_category.setTextColor(mode.markBottomUnSelectedTextColor.rgb());
        }
    }

    /**
     * 根据主题模式 (白天 还是 黑夜) 获取对应的 Drawable
     */

    private Drawable getDrawable(String drawableName) {
        // The base name is first mapped by readerPopupService according to the current style and
        // then resolved as a drawable resource by name.
        String menuProgressDrawableName = readerPopupService.getResourceNameByStyle(drawableName);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), androidAppService.getDrawableResource(menuProgressDrawableName));
        // The bounds are set to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    /**
     * A catalog tree list on top of TreeAdapter. It hands its own row list, open set and
     * user-toggled set to TreeAdapter.init, and it tracks the highlighted chapter plus a row
     * position for a pending scroll.
     */
    private final class BookCatalogAdapter extends TreeAdapter {

        /**
         * The ListView fades its edges over 100 px.
         */
        BookCatalogAdapter(Activity activity, ListView listView) {
            super(activity);
            this.listView = listView;
            this.listView.setFadingEdgeLength(100);
            this.listView.setVerticalFadingEdgeEnabled(true);
        }

        /**
         * Rebuilds from the top-level chapters only and clears the open and user-toggled state.
         * While the list is empty it shows "目录解析中". Every call replaces the previous layout listener.
         */
        public void init(BookCatalog catalogRoot) {
            willShowTrees.clear();
            openItems.clear();
            myUnOpenAll.clear();
            // If there are no subchapters, the list stays empty and the "目录解析中" empty view is
            // shown.
            List<BookCatalog> subtrees = catalogRoot.subCatalogList();
            if (subtrees != null) {
                willShowTrees.addAll(subtrees);
            }
            super.init(willShowTrees, openItems, myUnOpenAll, catalogRoot);
            listView.setAdapter(this);
            // The empty view is found through the ListView's parent, which is the catalog page
            // layout inflated in the fragment's init.
            View emptyCatalog = ((ViewGroup) listView.getParent()).findViewById(R.id.noContentHY);
            ((TextView) emptyCatalog.findViewById(R.id.noContentTextHY)).setText("目录解析中");
            listView.setEmptyView(emptyCatalog);
            // Removing the previous listener keeps a single scroll listener across repeated init
            // calls.
            if (layoutChangeListener != null) {
                listView.removeOnLayoutChangeListener(layoutChangeListener);
            }
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 300 ms after any layout pass, the list scrolls to the pending position once
                    // and then clears it. For example, if setCatalogForCurrent stored 12, the next
                    // layout scrolls to row 12 and sets -1, so later layouts do not scroll again.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPosition != -1) {
                                listView.smoothScrollToPosition(currentPosition);
                                currentPosition = -1;
                            }
                        }
                    }, 300);
                }
            };
            listView.addOnLayoutChangeListener(layoutChangeListener);
            notifyDataSetChanged();
        }

        /**
         * The rows currently shown, in display order; click handlers index it with the same
         * position used by getItem.
         */
        private volatile List<BookCatalog> willShowTrees = new ArrayList<BookCatalog>();
        /**
         * Handed to TreeAdapter.init and emptied on every rebuild.
         */
        private volatile HashSet<BookCatalog> openItems = new HashSet<BookCatalog>();
        /**
         * Chapters the user has toggled by tapping; expand-all mode skips them so it does not undo
         * the user's choice. It is cleared on every rebuild.
         */
        private volatile HashSet<BookCatalog> myUnOpenAll = new HashSet<BookCatalog>();
        /**
         * Compared by reference in getView to decide which row gets the bold highlight.
         */
        private BookCatalog selectedItem;
        private ListView listView;
        private View.OnLayoutChangeListener layoutChangeListener;
        /**
         * Row index of a pending scroll, where -1 means none. It starts at 0, so the first layout
         * scrolls to row 0.
         */
        private int currentPosition;


        /**
         * Row views are reused, so every property set here is reset on both branches as well.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            int general_catalog_tree_itemLayout = androidAppService.getLayoutResource("hy_general_catalog_tree_item");

            // A recycled row is reused when one is offered; otherwise the layout is inflated
            // without being attached.
            final View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(general_catalog_tree_itemLayout, parent, false);

            final ReaderPageStyle mode = PageStyleService.getcurrentReaderStyle();
            view.setBackgroundColor(mode.panelBackgroundColor.rgb());
            final BookCatalog tree = (BookCatalog) getItem(position);


            int toc_tree_item_iconId = androidAppService.getIdResource("toc_tree_item_icon");
            ImageView iconImageView = ViewUtil.findImageView(view, toc_tree_item_iconId);
            int tocIconId = androidAppService.getIdResource("toc_icon");
            View iconView = ViewUtil.findView(view, tocIconId);

            LogUtils.i("***", "currentPosition=" + currentPosition + "position:" + position);


            // In expand-all mode, each row the user has not tapped is passed to switchCategory as
            // it is bound.
            if (isOpenAll()) {
                if (!myUnOpenAll.contains(willShowTrees.get(position))) {
                    switchCategory(willShowTrees.get(position), position);
                }
            }


            setIcon(iconImageView, tree);
            // Tapping the icon only toggles the node; recording it in myUnOpenAll stops expand-all
            // from toggling it again on the next bind.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final BookCatalog bookCatalog = willShowTrees.get(position);
                    runTreeItem(bookCatalog, position, view);
                    if (!myUnOpenAll.contains(bookCatalog)) {
                        myUnOpenAll.add(bookCatalog);
                    }
                }
            });

            int tocItemId = androidAppService.getIdResource("toc_item");
            View tocItemView = ViewUtil.findView(view, tocItemId);
            // Tapping the title toggles the node, makes it the highlighted chapter and sends the
            // reader to that chapter.
            tocItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final BookCatalog bookCatalog = willShowTrees.get(position);
                    runTreeItem(bookCatalog, position, view);
                    selectedItem = bookCatalog;
                    if (!myUnOpenAll.contains(bookCatalog)) {
                        myUnOpenAll.add(bookCatalog);
                    }
                    // The page jump happens before the refresh, so the highlight follows the
                    // selected chapter.
                    readerDynamicSDK.getSDKPageEntryManager().entryBookCatalogPage(bookCatalog);
                    notifyDataSetChanged();
                }
            });

            int toc_tree_item_textId = androidAppService.getIdResource("toc_tree_item_text");
            TextView catalogTitleTextView = ViewUtil.findTextView(view, toc_tree_item_textId);

            StringBuffer sb = new StringBuffer();
            // The margin is reset first because rows are reused. Each loop pass sets the same 10
            // dp, so level 1 gets 0 and every deeper level gets 10 dp; for example, level 3 runs
            // twice and still ends at 10 dp.
            Utils.setViewMargin(catalogTitleTextView, 0, 0, 0, 0);
            for (int i = 1; i < tree.getLevel(); i++) {
                Utils.setViewMargin(catalogTitleTextView, DipUtils.dp2px(activity, 10.0F), 0, 0, 0);
            }
            ReaderPageStyle currentReaderPageStyle = PageStyleService.getcurrentReaderStyle();
            //判断当前的目录是否是 选中的目录  如果 是 着重显示
            if (tree == selectedItem) {
                catalogTitleTextView.setTextColor(currentReaderPageStyle.catalogItermSelectedTextColor.rgb());
                final TextPaint paint = catalogTitleTextView.getPaint();
                paint.setFakeBoldText(true);
                // Brings the highlighted chapter into view while setCatalogForCurrent's scroll to it
                // is pending, and leaves the list where the user scrolls it after that.
                if (position == currentPosition) {
                    listView.setSelection(position);
                }
            } else {
                catalogTitleTextView.setTextColor(currentReaderPageStyle.navigationBookNameTextColor.rgb());
                final TextPaint paint = catalogTitleTextView.getPaint();
                paint.setFakeBoldText(false);
            }
            String title = tree.getTitle();
            // Titles are trimmed only when present.
            if (title != null) {
                title = title.trim();
            }
            catalogTitleTextView.setText(sb.toString() + title);
            return view;
        }


        /**
         * Chapters without children show no icon; the others show the open or closed drawable,
         * resolved for the current style.
         */
        @Override
        protected void setIcon(ImageView imageView, BookCatalog bookCatalog) {
            if (bookCatalog.hasChildren()) {
                if (isOpen(bookCatalog)) {
                    imageView.setImageDrawable(getDrawable("catalog_open"));
                } else {
                    imageView.setImageDrawable(getDrawable("catalog_close"));
                }
            } else {
                imageView.setImageDrawable(null);
            }
        }

        /**
         * Returns the opposite tone's prefix: a dark style gives "light_catalog_open" for
         * "catalog_open", and a light style gives "dark_catalog_open".
         */
        @Override
        public String getResourceNameBySuffix(String resourceName) {
            ReaderPageStyle docStyle = PageStyleService.getcurrentReaderStyle();
            String type;
            if (docStyle.isDark) {
                type = "light_";
            } else {
                type = "dark_";
            }
            return type + resourceName;
        }

        /**
         * Row click path from TreeAdapter: it highlights the chapter, jumps to it and shows its
         * title in tv_read_category_name.
         */
        @Override
        public void click(int position, View convertView) {
            BookCatalog bookCatalog = (BookCatalog) getItem(position);
            selectedItem = bookCatalog;

            readerDynamicSDK.getSDKPageEntryManager().entryBookCatalogPage(bookCatalog);


            /**
             * 渲染上次阅读目录
             */
            tv_read_category_name.setText(bookCatalog.getTitle());
            notifyDataSetChanged();
        }

        /**
         * Called by open(); if the reader reports no current chapter, selection and scroll are
         * left as they were.
         */
        public void setCatalogForCurrent() {
            BookCatalog catalog = readerDynamicSDK.getSDKReaderManager().getCurrentCatalog();
            if (catalog != null) {
                selectItem(catalog);
                // The position is stored for the layout listener installed by init, which scrolls
                // there after the refresh lays out again.
                currentPosition = calcTreePosition(catalog);
                selectedItem = catalog;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Swipe-to-reveal for bookmark rows: rows move only toward START, and the drag is clamped to
     * the width of the delete action so the row stays in the list.
     */
    class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 0 drag flags disables reordering; only a swipe toward START is allowed.
            return makeMovementFlags(0, ItemTouchHelper.START);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        /**
         * Empty on purpose, so a completed swipe does not remove the row; deletion happens only
         * through the tv_slide click.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        /**
         * With width 200 and dX -350, the offset is clamped to -200, the row sits at -200 and
         * tv_slide at 0, fully shown. With dX -50, the row sits at -50 and tv_slide at 150.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder instanceof BookMarkAdapter.MarkViewHolder) {
                BookMarkAdapter.MarkViewHolder markViewHolder = (BookMarkAdapter.MarkViewHolder) viewHolder;
                float width = markViewHolder.getActionWidth();
                // This clamp keeps the row from sliding further than the action button is wide.
                if (dX < -width) {
                    dX = -width;
                }
                markViewHolder.item_book_mark.setTranslationX(dX);
                // tv_slide starts one action width to the right and moves in step with the row.
                markViewHolder.tv_slide.setTranslationX(width + dX);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs after the interaction ends and puts both views back to their resting offsets.
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof BookMarkAdapter.MarkViewHolder) {
                BookMarkAdapter.MarkViewHolder markViewHolder = (BookMarkAdapter.MarkViewHolder) viewHolder;
                float width = markViewHolder.getActionWidth();
                markViewHolder.item_book_mark.setTranslationX(0);
                // tv_slide goes back to one action width to the right, which is its resting
                // position.
                markViewHolder.tv_slide.setTranslationX(width);
            }
        }
    }
}
