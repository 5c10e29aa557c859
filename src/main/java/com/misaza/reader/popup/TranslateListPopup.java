/*
 * Shows the reader's saved translation notes in a popup list where each row can be swiped to
 * delete it or tapped to hear its pronunciation. initUI builds the views once, show brings the
 * panel forward and calls getData, and loadData reads the TranslateNote stresses on a worker
 * thread before refilling two lists on the UI thread. mList feeds the adapter and stresses holds
 * the matching Stress objects in the same order, so a row position indexes both. Deletion removes
 * the stress from memory, pages, the local database and the cloud, then reloads the list.
 */
package com.misaza.reader.popup;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.base.service.android.AndroidAppService;
import com.app.base.service.android.ToastService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.DictionaryWordBean;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.util.PinYinUtil;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.BaseSwipListAdapter;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenu;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenuCreator;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenuItem;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenuListView;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.Stress;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the popup service under ID; the panel is parked rather than destroyed, so hide
 * and show only move it and change its visibility.
 */
public class TranslateListPopup extends PopupPanel implements View.OnClickListener{

    public static final String ID = "TranslateListPopup";

    private AndroidAppService androidAppService;
    private RelativeLayout rl_translate;
    /**
     * Row data for the list; the adapter holds this same list object, so refilling it in place
     * changes what the list shows.
     */
    private List<DictionaryWordBean> mList = new ArrayList<>();
    private TranslateSwipAdapter mSwipAdapter;
    private RelativeLayout rl_translate_empty;
    private SwipeMenuListView swip_lv; //翻译列表
    private ImageView exit;//退出翻译列表

    /**
     * Kept in step with mList: both are cleared and refilled together from one load, so index i in
     * each refers to the same note.
     */
    private List<Stress> stresses = new ArrayList<>();

    public TranslateListPopup(ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    @Override
    public void initUI(RelativeLayout rl_menu_anchor) {
        // Inflation and listener setup run only the first time; later calls keep the existing
        // views and adapter.
        if (this.windowView == null) {
            androidAppService = new AndroidAppService(activity);
            LayoutInflater inflater = this.activity.getLayoutInflater();
            // Because a root is passed, the layout is attached to rl_menu_anchor and the anchor is
            // returned, so the lookups below search the whole anchor.
            View translateList =
                    inflater.inflate(R.layout.hy_translate_list, rl_menu_anchor);
            this.windowView = translateList.findViewById(R.id.rl_translate);
            rl_translate_empty = (RelativeLayout) translateList.findViewById(R.id.rl_translate_empty);
            swip_lv = (SwipeMenuListView) translateList.findViewById(R.id.swip_lv);
            exit = (ImageView) translateList.findViewById(R.id.exitTranslateList);
            initListener();

            // The adapter starts with a reference to mList, so it sees updates made by loadData.
            mSwipAdapter = new TranslateSwipAdapter(mList);
            swip_lv.setAdapter(mSwipAdapter);

            // Every row gets a single menu item, which is why the click handler treats index 0 as
            // delete.
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                    deleteItem.setBackground(R.color.color_E14A07);
                    deleteItem.setWidth(DipUtils.dp2px(activity, 60));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(16);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }
            };
            swip_lv.setMenuCreator(creator);
            swip_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // Position is a row index in the current list; it is valid because mList and
                    // stresses were filled together.
                    final DictionaryWordBean wordBean = mList.get(position);
                    switch (index) {
                        case 0:
                            delete(position);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The stress is found by the row position in stresses, which matches the position of the
     * swiped row in mList.
     */
    private void delete(int position) {
        Stress stress = stresses.get(position);
        //local
        if(stress!=null&&stress.getStressType()== Stress.StressType.TranslateNote){
            // The stress is removed from memory and the pages that show it, from memory by its
            // number and type, and from the local database, all before the reload starts.
            readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(stress);
            readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(stress.getNumber(),stress.stressType);
            readerDynamicSDK.getSDKStressManager().deleteStressFromLocalDB(stress);
            //刷新列表
            getData();
            //cloud
            deleteStressFromCloud(stress, null);
        }
    }

    public void setBook(Book book) {

    }

    /**
     * With no notes the empty view replaces the list; otherwise the adapter is handed mList and
     * told the data changed.
     */
    private void initTranslates() {
        if (mList.size() == 0) {
            rl_translate_empty.setVisibility(View.VISIBLE);
            swip_lv.setVisibility(View.GONE);
        } else {
            rl_translate_empty.setVisibility(View.GONE);
            swip_lv.setVisibility(View.VISIBLE);
            mSwipAdapter.setWordBeans(mList);
        }
    }

    private void getData() {
        loadData(readerDynamicSDK);
    }

    private void initListener() {
        windowView.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    public void hide() {
        // The panel is made invisible and given the position -10000, -10000 through setPosition;
        // show reverses both.
        windowView.setVisibility(View.INVISIBLE);
        setPosition(-10000, -10000);
    }

    @Override
    public void show() {
        // The panel is placed at 0, 0, made visible and raised above its siblings so it covers the
        // reader.
        setPosition(0, 0);
        windowView.setVisibility(View.VISIBLE);
        relativeLayout.bringChildToFront(windowView);
        // The notes are reloaded on every show, so deletions made while the panel was hidden are
        // picked up.
        getData();
    }

    @Override
    public void updateTheme() {
        // Colours come from the current page style when updateTheme runs; rows read the style
        // again each time they are bound.
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        windowView.setBackgroundColor(readerPageStyle.panelBackgroundColor.rgb());
        exit.setImageDrawable(getDrawable("exit_reader",androidAppService));
    }

    @Override
    public void onClick(View v) {
        // Both the panel and the exit image send clicks here, but only the exit image's id leads
        // to hide.
        if(R.id.exitTranslateList==v.getId()){
            hide();
        }
    }

    /**
     * The stresses are loaded off the UI thread. Both lists are then cleared, refilled and the
     * views updated back on the UI thread through runOnUiThread.
     */
    private void loadData(final ReaderDynamicSDK readerDynamicSDK) {
        new Thread(){
            @Override
            public void run() {
                final List<Stress> stressList = readerDynamicSDK.getSDKStressManager().loadStressesByStressType(Stress.StressType.TranslateNote);
                final List<DictionaryWordBean> wordBeans = new ArrayList<>();
                // Each stress becomes one word bean built from its content, comment, an empty
                // string, the PinYinUtil result for its content and its sound URL, in the same
                // order as stressList.
                for (int i = 0; i < stressList.size(); i++) {
                    Stress stress = stressList.get(i);
                    wordBeans.add(new DictionaryWordBean(stress.content, stress.commentContent, "", PinYinUtil.getUpperCase(stress.content,false),stress.getSourceSoundUrl()));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are cleared and refilled on the UI thread so the adapter
                        // never sees them change from the worker thread.
                        mList.clear();
                        stresses.clear();
                        stresses.addAll(stressList);
                        mList.addAll(wordBeans);
                        initTranslates();
                        LogUtils.i("***", JSON.toJSONString(mList));
                    }
                });
            }
        }.start();
    }

    class TranslateSwipAdapter extends BaseSwipListAdapter {


        private List<DictionaryWordBean> mWordBeans;

        public TranslateSwipAdapter(List<DictionaryWordBean> mWordBeans) {
            this.mWordBeans = mWordBeans;
        }

        @Override
        public int getCount() {
            // The count follows whatever list was last set, which is mList itself.
            return mWordBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mWordBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids change as earlier rows are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 如果convertView没有缓存，创建一个view,并创建一个viewHolder方便复用
            if (convertView == null) {
                convertView = View.inflate(activity,
                        R.layout.item_translate_list, null);
                // The ViewHolder constructor stores itself as the view's tag, which is what getTag
                // reads back on the next line.
                ViewHolder holder = new ViewHolder(convertView);
            }
            // Recycled rows already carry their holder, so only new rows pay for the findViewById
            // lookups.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ReaderPageStyle mReaderPageStyle = PageStyleService.getcurrentReaderStyle();
            final DictionaryWordBean bean = mWordBeans.get(position);
            holder.tv_tranlate_content.setText(bean.getTranslatedStr());
            holder.tv_translate_grammar.setText(bean.getVoice());
            holder.tv_translate_result.setText(bean.getTransateResult());
            holder.item_rl_translate_list.setBackgroundColor(mReaderPageStyle.noteListItemBgColor.rgb());
            holder.tv_tranlate_content.setTextColor(mReaderPageStyle.translateTextColor.rgb());
            holder.tv_translate_grammar.setTextColor(mReaderPageStyle.translateTextColor.rgb());
            // An empty listener makes the row itself clickable without doing anything.
            holder.item_rl_translate_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The listener is set again on every bind so it captures the bean for the current
            // position, not one from an earlier use of a recycled row.
            holder.iv_dictionary_translate_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String soundUrl = bean.getSoundUrl();
                    // An empty URL and a null URL both lead to the same message instead of
                    // playback.
                    if("".equalsIgnoreCase(soundUrl) ||soundUrl ==null){
                        ToastService.showMsgLong(activity,"找不到发音，请重新翻译!!");
                    }else{
                        // MediaPlayer.create returns null when the URI cannot be prepared, which
                        // leads to the second message.
                        MediaPlayer mp = MediaPlayer.create(activity, Uri.parse(soundUrl));
                        if(mp == null){
                            ToastService.showMsgLong(activity,"找不到发音对象，请重新翻译!!");
                        }else{
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    // Each tap makes a new player, and releasing it when playback
                                    // ends frees it.
                                    player.release();
                                }
                            });
                            mp.start();
                        }
                    }
                }
            });

            return convertView;
        }

        public void setWordBeans(List<DictionaryWordBean> mWordBeans) {
            // Replacing the list and notifying makes the ListView ask for count and views again.
            this.mWordBeans = mWordBeans;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView tv_tranlate_content;
            TextView tv_translate_result;
            TextView tv_translate_grammar;
            ImageView iv_dictionary_translate_voice;
            RelativeLayout item_rl_translate_list;

            /**
             * The tag links the holder to its row view so getView can reuse it.
             */
            public ViewHolder(View convertView) {
                item_rl_translate_list = (RelativeLayout) convertView.findViewById(R.id.item_rl_translate_list);
                tv_tranlate_content = (TextView) convertView.findViewById(R.id.tv_tranlate_content);
                tv_translate_grammar = (TextView) convertView.findViewById(R.id.tv_translate_grammar);
                tv_translate_result = (TextView) convertView.findViewById(R.id.tv_translate_result);
                iv_dictionary_translate_voice = (ImageView) convertView.findViewById(R.id.iv_dictionary_translate_voice);
                convertView.setTag(this);
            }
        }
    }


}
