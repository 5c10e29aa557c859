/*
 * Shows the reader's saved highlights and notes in a slide-in panel, with a swipe menu on each row
 * to jump to the note's page or delete it. The panel's views are inflated once by initUI, and each
 * show() starts a background load that refills the shared notes list on the UI thread. NoteAdapter
 * reads that same list instance, so changes made by loadData and delete are what the rows display.
 * hide() makes the panel invisible and moves it off-screen rather than removing it, so show() can
 * restore it in place.
 */
package com.misaza.reader.popup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.BaseSwipListAdapter;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenu;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenuCreator;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenuItem;
import com.misaza.lovelyreader.tre.widget.swipemenulistview.SwipeMenuListView;
import com.misaza.reader.sdk.Stress;
import com.java.common.service.DateFormatService;
import com.java.common.utils.DateUtils;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteListPopup extends PopupPanel implements View.OnTouchListener{
    public static final String ID = "NoteListPopup";
    private AndroidAppService androidAppService;

    private ImageView exit;
    private SwipeMenuListView rv_swip;
    private RelativeLayout rl_note_list_empty;


    /**
     * Backing list shared by reference with mNoteAdapter; it is only ever mutated in place (clear,
     * addAll, remove), so the adapter keeps seeing the current contents.
     */
    private List<Stress> notes = new ArrayList<>();
    private NoteAdapter mNoteAdapter;

    public NoteListPopup(ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    @Override
    public void initUI(RelativeLayout relativeLayout) {
        // Inflation happens only on the first call; later calls find windowView set and keep the
        // existing views, listeners and adapter.
        if (null == windowView) {
            androidAppService = new AndroidAppService(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
            // Passing relativeLayout as root attaches the inflated layout to it and returns the
            // root itself, so the lookups below search within the whole parent layout.
            View view = inflater.inflate(R.layout.hy_note_list, relativeLayout);

            windowView =  view.findViewById(R.id.rl_note_list);

            rv_swip = (SwipeMenuListView) view.findViewById(R.id.rv_swip);
            rl_note_list_empty = (RelativeLayout) view.findViewById(R.id.rl_note_list_empty);

            exit = ((ImageView) view.findViewById(R.id.exitNoteList));
            initNotes();
            initListener();
        }
    }

    /**
     * Binds the adapter to the empty notes list and installs a two-item swipe menu; rows stay
     * empty until show() triggers loadData.
     */
    private void initNotes() {
        //设置适配器
        mNoteAdapter = new NoteAdapter(notes);
        rv_swip.setAdapter(mNoteAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem gotoItem = new SwipeMenuItem(activity);
                // set item background
                gotoItem.setBackground(R.color.color_3090FB);
                // set item width
                gotoItem.setWidth(DipUtils.dp2px(activity, 60));
                // set item title
                gotoItem.setTitle("跳转");
                // set item title fontsize
                gotoItem.setTitleSize(16);
                // set item title font color
                gotoItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(gotoItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                // set item background
                deleteItem.setBackground(R.color.color_E14A07);
                // set item width
                deleteItem.setWidth(DipUtils.dp2px(activity,  60));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        rv_swip.setMenuCreator(creator);

        // step 2. listener item click event
        rv_swip.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // The index follows the order items were added in create(): 0 is the jump item, 1 is
            // the delete item; any other index does nothing.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                final Stress stress = notes.get(position);
                switch (index) {
                    case 0:
                        Stress bookStress = notes.get(position);
                        // Navigation is handed to the SDK's page entry manager, and the panel is
                        // then hidden so the opened page is not covered.
                        readerDynamicSDK.getSDKPageEntryManager().entryBookStressPage(bookStress);
                        hide();
                        break;
                    case 1:
                        delete(position);

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Removes one note everywhere it is kept, in this order: rendered pages and memory, memory by
     * number and type, local database, cloud (with a null callback), and finally this list.
     */
    private void delete(int position) {
        Stress bookStress = notes.get(position);

// 删除内存缓存与对应的渲染页中的数据
        if (null != bookStress) {
            // 删除内存中的划线
            readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryAndAllPage(bookStress);

            // 按编号与类型删除内存中的划线
            readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemory(bookStress.getNumber(), bookStress.stressType);

            // 删除本地数据库中的划线
            readerDynamicSDK.getSDKStressManager().deleteStressFromLocalDB(bookStress);

            // 删除云端的划线
            deleteStressFromCloud(bookStress, null);

            // 删除数据源中对应的划线
            notes.remove(position);
            // notes is already the adapter's list, so setData only re-points to the same instance
            // and triggers a refresh; the extra notify below refreshes again.
            mNoteAdapter.setData(notes);
            mNoteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both views route to onClick, which acts only on the exit button's id, so taps on the panel
     * background are taken by the panel and do nothing.
     */
    private void initListener() {
        windowView.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    public void setNotes() {
        loadData();
    }

    private void loadData() {
        // The list is cleared and refilled in the UI-thread callback once the background load
        // finishes. Rows are shown again only once that callback runs.
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread; only the UI-thread callback below touches the list and
                // views.
                final List<Stress> stressList = readerDynamicSDK.getSDKStressManager().loadNotes();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notes.clear();
                        notes.addAll(stressList);
                        // With no notes the empty-state layout replaces the list, and the adapter
                        // is not notified because the list view is gone.
                        if (notes.size() == 0) {
                            rl_note_list_empty.setVisibility(View.VISIBLE);
                            rv_swip.setVisibility(View.GONE);
                        } else {
                            rl_note_list_empty.setVisibility(View.GONE);
                            rv_swip.setVisibility(View.VISIBLE);
                            mNoteAdapter.setData(notes);
                            mNoteAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void hide() {
        // Hiding only changes visibility and position; the loaded notes and adapter stay in memory
        // until the next show() reloads them.
        windowView.setVisibility(View.INVISIBLE);
        //隐藏后仍可能接收触摸事件，因此将它移到屏幕外。
        setPosition(-10000, -10000);
    }

    @Override
    public void show() {
        // Undoes hide() in reverse: back to the origin, visible, moved above sibling views, then a
        // fresh load, so every open shows current notes.
        setPosition(0, 0);
        windowView.setVisibility(View.VISIBLE);
        //置于最上层
        relativeLayout.bringChildToFront(windowView);
        setNotes();
    }

    @Override
    public void updateTheme() {
        // Colors come from the current page style at call time, so this must be called again after
        // the reader theme changes.
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        windowView.setBackgroundColor(readerPageStyle.panelBackgroundColor.rgb());
        exit.setImageDrawable(getDrawable("exit_reader", androidAppService));
    }


    /**
     * Adapter for the swipe list; it holds a reference to whatever list setData or the constructor
     * gave it and never copies it.
     */
    class NoteAdapter extends BaseSwipListAdapter {
        private List<Stress> mStresses;

        public NoteAdapter(List<Stress> stresses) {
            this.mStresses = stresses;
        }

        @Override
        public int getCount() {
            return mStresses.size();
        }

        @Override
        public Object getItem(int position) {
            return mStresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across deletions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view gets a ViewHolder whose constructor stores itself as the view's tag,
            // so the getTag below works for both new and recycled views.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_note, null);
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            //设置数据
            ReaderPageStyle mReaderPageStyle = PageStyleService.getcurrentReaderStyle();

            viewHolder.constraint_note_item.setBackgroundColor(mReaderPageStyle.noteListItemBgColor.rgb());

            Stress stress = mStresses.get(position);

            viewHolder.tv_category_name.setTextColor(mReaderPageStyle.noteListItemCatelogTextColor.rgb());

            // Formats the note's stored time with the shared formattime pattern.
            viewHolder.tv_note_time.setText(DateFormatService.formatDate(stress.getTimes(), DateUtils.formattime));
            viewHolder.tv_note_time.setTextColor(mReaderPageStyle.noteListItemTimeTextColor.rgb());

            viewHolder.tv_book_content.setText(stress.getContent());
            viewHolder.tv_book_content.setTextColor(mReaderPageStyle.noteListItemBookContentTextColor.rgb());

            viewHolder.card_note_content.setCardBackgroundColor(mReaderPageStyle.noteListItemCardViewBgColor.rgb());

            String commentContent = stress.getCommentContent();
            // A null or empty comment hides the comment card; INVISIBLE rather than GONE keeps its
            // space, so rows with and without comments keep the same layout height.
            if (commentContent != null && !"".equals(commentContent)) {
                viewHolder.card_note_content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.card_note_content.setVisibility(View.INVISIBLE);
            }

            viewHolder.tv_note_content.setText(commentContent);
            viewHolder.tv_note_content.setTextColor(mReaderPageStyle.noteListItemNoteContentTextColor.rgb());

            viewHolder.constraint_note_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 每一个item的view被点击之后的事件
                }
            });

            return convertView;
        }

        /**
         * 判断是否开启侧滑
         *
         * @param position
         * @return
         */
        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Every row can be swiped, so both menu items are available on all notes.
            return true;
        }

        /**
         * Swaps the list reference and refreshes in one step; passing the same list instance just
         * forces a redraw.
         */
        public void setData(List<Stress> stresses) {
            this.mStresses = stresses;
            notifyDataSetChanged();
        }


        /**
         * Caches the child views of one row so recycled rows skip repeated lookups.
         */
        class ViewHolder {
            ConstraintLayout constraint_note_item;
            TextView tv_category_name;
            TextView tv_note_time;
            TextView tv_book_content;
            CardView card_note_content;
            TextView tv_note_content;

            public ViewHolder(View view) {
                constraint_note_item = (ConstraintLayout) view.findViewById(R.id.constraint_note_item);
                tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
                tv_note_time = (TextView) view.findViewById(R.id.tv_note_time);
                tv_book_content = (TextView) view.findViewById(R.id.tv_book_content);
                card_note_content = (CardView) view.findViewById(R.id.card_note_content);
                tv_note_content = (TextView) view.findViewById(R.id.tv_note_content);
                view.setTag(this);
            }
        }
    }


    /**
     * Swipe callbacks for a RecyclerView-style list; onItemSwiped only shows a toast with the
     * swiped position and changes no data.
     */
    OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            ToastUtils.show("删除成功" + pos);
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        }
    };

    @Override
    public void onClick(View v) {
        // Only the exit button hides the panel; clicks from windowView fall through with no
        // action.
        if (R.id.exitNoteList == v.getId()) {
            hide();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch event unconsumed, so it reaches the view's normal
        // handling.
        return false;
    }
}
