/*
 * Shows the user's saved translation notes as a word dictionary with two views: a swipeable page
 * per word with paging buttons and tabs, and a letter-indexed list with a side letter bar. Each
 * resume starts a worker thread that loads the notes when the user is logged in, or builds four
 * fixed country entries otherwise. It sorts the words by their type key and posts them to
 * mHandler. The handler copies them into mWordBeans and rebuilds the pager, the tabs and the list
 * from that shared list. The list's letter index and its swipe-to-reveal rows are set up there
 * too.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.service.android.ToastService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.DictionaryWordBean;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.ui.adapter.DictionaryWordAdapter;
import com.misaza.lovelyreader.tre.util.PinYinUtil;
import com.misaza.lovelyreader.tre.util.StatusBarUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.misaza.lovelyreader.tre.widget.ChildViewPager;
import com.misaza.lovelyreader.tre.widget.MyQuickSideBarView;
import com.misaza.reader.sdk.SDKStressService;
import com.misaza.reader.sdk.Stress;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.jalnoto.trecorelib.util.DeviceUtils;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DictionaryFragment extends BaseFragment implements MyQuickSideBarView.OnSideBarTouchListener {

    /**
     * Shows one word per page; the prev/next buttons and the tab strip all move or follow this
     * pager.
     */
    private ChildViewPager viewPager;
    private ImageView iv_dictionary_title_right;
    private ImageView iv_dictionary_list;
    private TabLayout tab_dictionary;
    private TextView tv_dictionary_indicator;
    private TextView tv_dictionary_page_total;
    private ImageView iv_dictionary_pre, iv_dictionary_next;
    private LinearLayout li_dictionary_list;
    private RecyclerView mRecyclerView;
    private ItemTouchHelperCallback mCallback;
    private ItemTouchHelperExtension mHelperExtension;
    private DictionaryWordAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private MyQuickSideBarView mQuickSideBarView;
    /**
     * Holds the words currently shown. Only the handler replaces its contents, and the pager,
     * tabs, list and buttons all read their bounds from it.
     */
    private List<DictionaryWordBean> mWordBeans = new ArrayList<>();
    private ConstraintLayout constraint_dictionary_card;
    private CardView card_dictionary_empty;
    private LinearLayout li_find_search;
    private ImageView iv_dictionary_search;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the words into a new list on a worker thread, then posts it in message 100, so that
     * mWordBeans and the views change only on the handler's thread.
     */
    private void getData() {
        new Thread() {
            @Override
            public void run() {
                // A new list for each resume, so the list shown is never changed by this thread.
                final List<DictionaryWordBean> wordBeans = new ArrayList<>();
                boolean islogin = UserUtils.checkLoginStatus();
                if (islogin) {
                    SDKStressService stressService = new SDKStressService(DBHelper.getUserBean().getUid());
                    stressService.loadStressByType(Stress.StressType.TranslateNote, new SDKStressService.StressLoadCallBack() {
                        @Override
                        public void onLoadSuccess(List<Stress> list) {
                            // Success and failure both go through makeDictionary, so a failed load
                            // still shows whatever list the service hands back.
                            makeDictionary(list);
                        }

                        @Override
                        public void onFail(List<Stress> list) {
                            makeDictionary(list);
                        }

                        // Turns each note's content, comment text and sound URL into a bean. Its
                        // type key comes from PinYinUtil on the content, and this key is what the
                        // comparator and the letter index work on.
                        private void makeDictionary(List<Stress> list) {
                            int size = list.size();
                            // With no notes, the fixed default words are used, so a logged-in user
                            // with an empty notebook still sees entries.
                            if (size == 0) {//没数据，设置默认的国家名称

                                setDeftaultData(wordBeans);
                            } else {
                                for (int i = 0; i < size; i++) {
                                    Stress stress = list.get(i);
                                    wordBeans.add(new DictionaryWordBean(stress.content,
                                            stress.commentContent, "", PinYinUtil.getUpperCase(stress.content, false), stress.getSourceSoundUrl()));
                                }
                            }
                            //对list进行排序，实现首字母的排序
                            Collections.sort(wordBeans, new PinyinComparator());
                            // Hands the finished list to the handler's thread; the worker never
                            // touches mWordBeans or any view.
                            Message.obtain(mHandler, 100, wordBeans).sendToTarget();
                        }
                    });
                } else {//未登录,加载默认的数据
                    setDeftaultData(wordBeans);
                }
            }
        }.start();
    }

    /**
     * 添加默认的国家名称翻译记录
     */
    private void setDeftaultData(List<DictionaryWordBean> wordBeans) {
        // Clears first, so any words already in the list are replaced rather than joined by the
        // defaults.
        wordBeans.clear();
        createDefaultWord(wordBeans, "China", "中国", UrlConfig.CHINA_TRANSLATE_DEFAULT);
        createDefaultWord(wordBeans, "America", "美国", UrlConfig.AMERICA_TRANSLATE_DEFAULT);
        createDefaultWord(wordBeans, "Japan", "日本", UrlConfig.JAPAN_TRANSLATE_DEFAULT);
        createDefaultWord(wordBeans, "Russia", "俄罗斯", UrlConfig.RUSSIA_TRANSLATE_DEFAULT);
        // Sorted by first letter like the user's words, since the logged-out branch skips that sort.
        Collections.sort(wordBeans, new PinyinComparator());
        Message.obtain(mHandler, 100, wordBeans).sendToTarget();
    }

    /**
     * Default entries use the English name as content and the Chinese name as comment text, with
     * an empty voice field and a fixed sound URL.
     */
    private void createDefaultWord(List<DictionaryWordBean> wordBeans, String content, String commentContent, String sourceUrl) {
        wordBeans.add(new DictionaryWordBean(content,
                commentContent, "", PinYinUtil.getUpperCase(content, false), sourceUrl));
    }

    /**
     * Reloads on every resume, so notes added elsewhere appear when the user comes back to this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params from the XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_dictionary, null);
        viewPager = view.findViewById(R.id.vp_dictionary);
        iv_dictionary_list = view.findViewById(R.id.iv_dictionary_list);
        li_find_search = view.findViewById(R.id.li_find_search);
        iv_dictionary_search = view.findViewById(R.id.iv_dictionary_search);
        iv_dictionary_title_right = view.findViewById(R.id.iv_dictionary_title_right);
        tab_dictionary = view.findViewById(R.id.tab_dictionary);
        tv_dictionary_indicator = view.findViewById(R.id.tv_dictionary_page_selected);
        tv_dictionary_page_total = view.findViewById(R.id.tv_dictionary_page_total);
        iv_dictionary_pre = view.findViewById(R.id.iv_dictionary_pre);
        iv_dictionary_next = view.findViewById(R.id.iv_dictionary_next);
        li_dictionary_list = view.findViewById(R.id.li_dictionary_list);
        constraint_dictionary_card = view.findViewById(R.id.constraint_dictionary_card);
        card_dictionary_empty = view.findViewById(R.id.card_dictionary_empty);
        mRecyclerView = view.findViewById(R.id.rv_dictionary_list);
        mQuickSideBarView = view.findViewById(R.id.quickSideBarView);
        // Pushes the list panel below the status bar, because the layout draws up under it.
        Utils.setViewMargin(li_dictionary_list, 0, StatusBarUtils.getStatusHeight(mContext), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inirListener();
    }

    /**
     * Wires only the header buttons; the pager, tab and list listeners are attached later, once
     * data has arrived.
     */
    private void inirListener() {
        // The list and the card pager take turns on screen: this button shows the list and hides
        // the cards, and the title's right button does the opposite.
        iv_dictionary_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li_dictionary_list.setVisibility(View.VISIBLE);
                constraint_dictionary_card.setVisibility(View.GONE);
            }
        });
        iv_dictionary_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar between visible and gone on each tap.
                if(li_find_search.getVisibility()==View.GONE) {
                    li_find_search.setVisibility(View.VISIBLE);
                }else{
                    li_find_search.setVisibility(View.GONE);
                }
            }
        });

        iv_dictionary_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li_dictionary_list.setVisibility(View.GONE);
                constraint_dictionary_card.setVisibility(View.VISIBLE);
            }
        });
        iv_dictionary_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 0 with a toast instead of asking the pager for page -1.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                } else {
                    ToastUtils.show("已经到第一页了");
                }
            }
        });
        iv_dictionary_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page index is mWordBeans.size() - 1. With 4 words, a tap on page 3
                // shows the toast instead of moving.
                if (viewPager.getCurrentItem() < mWordBeans.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    ToastUtils.show("已经到最后一页了");
                }
            }
        });
    }

    /**
     * Runs on every data message and rebuilds the letter index, the side bar, the adapter, the
     * scroll listener and the swipe helper for the current mWordBeans.
     */
    private void initRecycleView() {
        // The side bar always shows all 26 letters, whether or not any word starts with them.
        List<String> lett = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
        //确定每一个字母在 adapter里的位置
        int position = 0;
        letters.clear();

        // The list is already sorted by type, so the first time a type is seen is where its group
        // starts. For types C, C, J the map gets C→0 and J→2.
        for (DictionaryWordBean bean : mWordBeans) {
            String type = "" + bean.getType();
            LogUtils.i("letter", type);
            if (!letters.containsKey(type)) {
                letters.put(type, position);//保存每一个字母的位置
            }
            position++;
        }
        mQuickSideBarView.setLetters(lett);
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);
        // The 26-letter list is never empty, so the first letter is always highlighted to start.
        mQuickSideBarView.drawChooseLetter(lett.size() <= 0 ? -1 : 0);
        mAdapter = new DictionaryWordAdapter(mContext, mWordBeans);
        mRecyclerView.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_rl_dictionary_list) {
                    // Tapping the selected row clears the selection (-1); tapping any other row
                    // selects it in its place.
                    mAdapter.setSelectedIndex(position == mAdapter.getSelectedIndex() ? -1 : position);
                    mAdapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.tv_slide) {
                    LogUtils.i(TAG, "删除生词");
                } else if (view.getId() == R.id.iv_dictionary_translate_voice) {
                    //播放声音
                    String soundUrl = mAdapter.getData().get(position).getSoundUrl();
                    // An empty or null URL both land in the else branch; "".equalsIgnoreCase(null)
                    // returns false and does not throw.
                    if (!"".equalsIgnoreCase(soundUrl) && soundUrl != null) {
                        MediaPlayer mediaPlayer;
                        // MediaPlayer.create returns null when the source can't be prepared, which
                        // is what the null check below catches.
                        mediaPlayer = MediaPlayer.create(mContext, Uri.parse(soundUrl));
                        if (mediaPlayer == null) {
                            ToastService.showMsgLong(mContext, "找不到发音对象，请重新翻译!!");
                        } else {
                            // Each tap makes its own player, which releases itself once playback
                            // completes.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mediaPlayer.start();
                        }
                    } else {
                        ToastService.showMsgLong(mContext, "找不到发音，请重新翻译!!");
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Called when the scroll state changes, including when a scroll comes to rest. The
                // first visible row's type decides which side-bar letter is lit.
                int visiblePos = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (visiblePos != -1 && visiblePos < mWordBeans.size()) {
                    DictionaryWordBean wordBean = mWordBeans.get(visiblePos);
                    // Only the first character of the type is matched against the side-bar
                    // letters, and a type outside A–Z leaves the highlight as it was.
                    if (wordBean.getType().length() > 0) {
                        String type = wordBean.getType().substring(0, 1);
                        if (mQuickSideBarView.getLetters().contains(type)) {
                            mQuickSideBarView.drawChooseLetter(mQuickSideBarView.getLetters().indexOf(type));
                        }
                    }
                }
            }
        });
        // A new swipe helper is attached to the list each time the list is rebuilt.
        mCallback = new ItemTouchHelperCallback();
        mHelperExtension = new ItemTouchHelperExtension(mCallback);
        mHelperExtension.attachToRecyclerView(mRecyclerView);


    }

    private void initTabLayout() {
        // The total reads as "/N" next to the current page number. It starts at "1", or at "0"
        // when there are no words.
        tv_dictionary_page_total.setText("/" + mWordBeans.size());
        tv_dictionary_indicator.setText(mWordBeans.size() > 0 ? "1" : "0");
        // A zero-height indicator hides the tab underline; the tabs only track the pager position.
        tab_dictionary.setSelectedTabIndicatorHeight(0);
        // Old tabs are removed first, so after a reload the tab count again equals the word count
        // and matches the pager's pages.
        tab_dictionary.removeAllTabs();
        for (int i = 0; i < mWordBeans.size(); i++) {
            TabLayout.Tab tab = tab_dictionary.newTab();
            tab_dictionary.addTab(tab);
        }
        tab_dictionary.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is moved only for tabs that carry a custom view; the tabs added above
                // are created with plain newTab().
                View custom = tab.getCustomView();
                if (custom != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tv_dictionary_page_total.setText("/" + mWordBeans.size());

    }

    private void initViewPager() {

        // Keeps the list button below the status bar in card mode as well.
        Utils.setViewMargin(iv_dictionary_list, 0, StatusBarUtils.getStatusHeight(mContext), 0, 0);
        viewPager.setPageMargin(DipUtils.dp2px(mContext, 20));

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int width = DeviceUtils.getScreenWidth(mContext);
        // Height is set to the screen width, which makes each card page square.
        int height = width;
        layoutParams.height = height;
        layoutParams.width = width;
        viewPager.setLayoutParams(layoutParams);
        // The adapter copies the list into its own, so the pager keeps this snapshot until the
        // next data message builds a new adapter.
        DictionaryViewPagerAdapter adapter = new DictionaryViewPagerAdapter(getContext(), mWordBeans);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip and the 1-based page counter in step with swipes, e.g. page
                // index 2 shows "3".
                tab_dictionary.setScrollPosition(position, 0, true);
                tab_dictionary.getTabAt(position).select();
                tv_dictionary_indicator.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        LogUtils.i("letter", letter);
        // Letters with no words in the list have no entry in the map and are ignored, so the list
        // does not move.
        if (letters.containsKey(letter)) {
            Integer integer = letters.get(letter);
            int headLayoutCount = mAdapter.getHeaderLayoutCount();
            // The map stores positions in the word data; the adapter's header rows come first, so
            // their count is added to get the list row.
            int i = integer + headLayoutCount;
            mRecyclerView.smoothScrollToPosition(i);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {

    }


    /**
     * Allows only swipes toward the start edge and no drag-reordering, so a row slides to reveal
     * the action view behind it.
     */
    class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(0, ItemTouchHelper.START);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        /**
         * Draws the swipe by hand instead of letting the helper move the whole item view.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder instanceof DictionaryWordAdapter.TranslateViewHolder) {
                DictionaryWordAdapter.TranslateViewHolder itemVIewHolder = (DictionaryWordAdapter.TranslateViewHolder) viewHolder;
                float actionWidth = itemVIewHolder.getActionWidth();
                // Limits how far the row slides to the action view's width. With actionWidth 200
                // and a drag of dX -350, dX becomes -200 and the action view sits at 0, fully
                // shown.
                if (dX < -actionWidth) {
                    dX = -actionWidth;
                }
                itemVIewHolder.item_rl_dictionary_list.setTranslationX(dX);
                // The row and the action view move by the same dX from their rest positions, so the
                // action view follows the row's trailing edge.
                itemVIewHolder.tv_slide.setTranslationX(actionWidth + dX);
            }

        }

        /**
         * Puts the row back at 0 and moves the action view out by its own width, off the trailing
         * edge again, when the swipe ends.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof DictionaryWordAdapter.TranslateViewHolder) {
                DictionaryWordAdapter.TranslateViewHolder itemVIewHolder = (DictionaryWordAdapter.TranslateViewHolder) viewHolder;
                float actionWidth = itemVIewHolder.getActionWidth();
                itemVIewHolder.item_rl_dictionary_list.setTranslationX(0);
                itemVIewHolder.tv_slide.setTranslationX(actionWidth);
            }

        }
    }

    /**
     * A smooth scroller that always scrolls the target row to the start of the list, whatever snap
     * preference it is given.
     */
    class AdvertiseLinearSmoothScroller extends LinearSmoothScroller {

        public AdvertiseLinearSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns how far to scroll to bring the view's start to the box's start. A view
            // starting at 300 in a box starting at 0 gives -300, which moves it up to the top
            // edge.
            return boxStart - viewStart;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return super.calculateSpeedPerPixel(displayMetrics);

        }
    }

    /**
     * Maps each type key to the data index of its first word. It is cleared and refilled on each
     * rebuild and read by onLetterChanged.
     */
    HashMap<String, Integer> letters = new HashMap<String, Integer>();

    /**
     * A LinearLayoutManager whose smooth scrolls go through AdvertiseLinearSmoothScroller, so a
     * scrolled-to row lands at the top.
     */
    public class AdvertiseLinearLayoutManager extends LinearLayoutManager {

        public AdvertiseLinearLayoutManager(Context context) {
            super(context);
        }

        public AdvertiseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public AdvertiseLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            AdvertiseLinearSmoothScroller linearSmoothScroller = new AdvertiseLinearSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }


    }

    /**
     * Sorts "@" types to the front and "#" types to the back, and orders all other types by plain
     * String comparison. For example, "C" comes before "J".
     */
    public class PinyinComparator implements Comparator<DictionaryWordBean> {

        public int compare(DictionaryWordBean o1, DictionaryWordBean o2) {
            // Checked before the general case, so a word typed "@" is ordered before any other,
            // and any word is ordered before a "#".
            if (o1.getType().equals("@") || o2.getType().equals("#")) {
                return -1;
            } else if (o1.getType().equals("#") || o2.getType().equals("@")) {
                return 1;
            } else {
                return o1.getType().compareTo(o2.getType());
            }
        }

    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment.
     * Message 100 carries the loaded word list, which replaces mWordBeans here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Replaces the contents instead of the list object, so the RecyclerView
                    // adapter and the button listeners, which read mWordBeans, see the new words.
                    mWordBeans.clear();
                    mWordBeans.addAll((List<DictionaryWordBean>) msg.obj);
                    // With no words, only the empty card is shown and both the list and the card
                    // pager are hidden.
                    if (mWordBeans.size() == 0) {//没数据，显示提示没有数据
                        card_dictionary_empty.setVisibility(View.VISIBLE);
                        li_dictionary_list.setVisibility(View.GONE);
                        constraint_dictionary_card.setVisibility(View.GONE);
                    } else {
                        // The pager goes first because onPageSelected selects tabs by index, and
                        // initTabLayout then builds one tab for every pager page.
                        initViewPager();
                        initTabLayout();
                        initRecycleView();
                    }
                    break;
            }
        }
    };

    /**
     * Builds one page per word from its own copy of the list, so the pager's count can't change
     * between notifyDataSetChanged calls.
     */
    public class DictionaryViewPagerAdapter extends PagerAdapter {
        private List<DictionaryWordBean> data = new ArrayList<>();
        private Context mContext;

        public DictionaryViewPagerAdapter(Context context, List<DictionaryWordBean> list) {
            data.addAll(list);
            mContext = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root view, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the page is added to the container by hand further down.
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_dictionary_viewpager, null);
            final DictionaryWordBean wordBean = data.get(position);
            TextView translateContetn = rootView.findViewById(R.id.tv_tranlate_content);
            // Each text field is filled only if the page layout has it, so the layout can leave a
            // field out.
            if (translateContetn != null) {
                translateContetn.setText(wordBean.getTranslatedStr());
            }

            TextView translateVoice = rootView.findViewById(R.id.tv_translate_grammar);
            if (translateVoice != null) {
                translateVoice.setText(wordBean.getVoice());
            }
            TextView translateResult = rootView.findViewById(R.id.tv_translate_result);
            if (translateResult != null) {
                translateResult.setText(wordBean.getTransateResult());
            }
            // This lookup has no null check, so the page layout must contain the voice button.
            View view = rootView.findViewById(R.id.iv_dictionary_translate_voice);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //播放声音
                    String soundUrl = wordBean.getSoundUrl();
                    if (!"".equalsIgnoreCase(soundUrl) && soundUrl != null) {
                        MediaPlayer mediaPlayer;
                        mediaPlayer = MediaPlayer.create(mContext, Uri.parse(soundUrl));
                        if (mediaPlayer == null) {
                            ToastService.showMsgLong(mContext, "找不到发音对象，请重新翻译!!");
                        } else {
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mediaPlayer.start();
                        }
                    } else {
                        ToastService.showMsgLong(mContext, "找不到发音，请重新翻译!!");
                    }
                }
            });
            container.addView(rootView);
            // Tags the page with its index so the page view can be matched back to its word.
            rootView.setTag(position);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }


}
