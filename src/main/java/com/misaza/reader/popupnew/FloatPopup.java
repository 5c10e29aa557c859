/*
 * Drives a draggable floating control bar for text-to-speech book listening, laid over the reader
 * page. initUI inflates the bar once, fills the speed spinner lists and wires every button's
 * clicks and touches back to this class. Click handling creates the TextToSpeech engine lazily
 * through initTextToSpeech, which also creates or re-initialises the ListenService, then calls
 * that service to pause, resume, skip or start from the current page. The fields playing,
 * textToSpeech and listenService are shared by all handlers: skipping clears the engine, and
 * closing clears both. A TimeUtils countdown collapses the button row about ten seconds after the
 * last interaction unless a drag is in progress; touch-down cancels it and touch-up or show
 * restarts it.
 */
package com.misaza.reader.popupnew;

import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.popup.PopupPanel;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.service.ListenService;
import com.jalnoto.trecorelib.util.DeviceUtils;
import com.jalnoto.trecorelib.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A PopupPanel that is also its own touch listener, so any button can be used to drag the whole
 * bar.
 */
public class FloatPopup extends PopupPanel implements View.OnTouchListener {

    public static final String ID = "FloatPopup";
    private float downX;
    private float downY;
    private long startTime;
    private long endTime;
    private TextToSpeech textToSpeech;
    private boolean move;
    private Spinner spinner_speed_double;
    /**
     * Filled in initUI in step with speedValue; one spinner position indexes both lists.
     */
    private List<String> speeds = new ArrayList<String>();//倍速速度的文案
    /**
     * Position 2 ("倍速 1.5X") maps to 3 here, and that integer is what is passed to
     * ListenService.setSpeechRate.
     */
    private List<Integer> speedValue = new ArrayList<Integer>();//倍速速度对应的数值
    /**
     * True while the service is meant to be speaking; it selects the stop icon (true) or the play
     * icon (false) on iv_float_play.
     */
    private boolean playing = false;

    public FloatPopup(ReaderPopupService readerPopupService){
        super(ID, readerPopupService);
    }
    @Override
    public void initUI(RelativeLayout relativeLayout){
        // Makes initUI run once, since a second pass would inflate the layout again and append
        // duplicate entries to both speed lists.
        if (windowView != null) {
            return;
        }
        activity.getLayoutInflater().inflate(R.layout.float_play_layout, relativeLayout);
        // 浮窗组件
        rl_float_layout = (RelativeLayout) relativeLayout.findViewById(R.id.rl_float_layout);
        // windowView is the root that the base class and this class show, hide and position.
        windowView = rl_float_layout;
        rl_float_left_speed = (RelativeLayout) relativeLayout.findViewById(R.id.rl_float_left_speed);
        iv_float_left_speed = (ImageView) relativeLayout.findViewById(R.id.iv_float_left_speed);
        rl_float_play = (RelativeLayout) relativeLayout.findViewById(R.id.rl_float_play);
        iv_float_play = (ImageView) relativeLayout.findViewById(R.id.iv_float_play);
        card_float_play_current = (CardView) relativeLayout.findViewById(R.id.card_float_play_current);
        tv_float_play_current = (TextView) relativeLayout.findViewById(R.id.tv_float_play_current);
        rl_float_right_speed = (RelativeLayout) relativeLayout.findViewById(R.id.rl_float_right_speed);
        iv_float_right_speed = (ImageView) relativeLayout.findViewById(R.id.iv_float_right_speed);

        rl_local = (RelativeLayout) relativeLayout.findViewById(R.id.rl_local);
        iv_local = (ImageView) relativeLayout.findViewById(R.id.iv_local);
        rl_speed_double = (RelativeLayout) relativeLayout.findViewById(R.id.rl_speed_double);
        spinner_speed_double = (Spinner) relativeLayout.findViewById(R.id.spinner_speed_double);
        rl_float_close = (RelativeLayout) relativeLayout.findViewById(R.id.rl_float_close);
        iv_float_close = (ImageView) relativeLayout.findViewById(R.id.iv_float_close);
        li_float = (LinearLayout) relativeLayout.findViewById(R.id.li_float);

        //1.保存倍速
        speeds.add("倍速 1.0X");
        speeds.add("倍速 1.2X");
        speeds.add("倍速 1.5X");
        speeds.add("倍速 2.0X");
        speeds.add("倍速 3.0X");
        speedValue.add(1);
        speedValue.add(2);
        speedValue.add(3);
        speedValue.add(4);
        speedValue.add(5);
        // The timer holds li_float, so it must be built after that view is looked up; its onFinish
        // hides this row.
        mTimeUtils =new TimeUtils(li_float);
        // Must follow the list filling, because the spinner adapter is built over the speeds list.
        initListener();

    }

    private RelativeLayout rl_float_layout;
    private RelativeLayout rl_float_left_speed;
    private RelativeLayout rl_float_right_speed;
    private CardView card_float_play_current;
    private RelativeLayout rl_float_close;
    private RelativeLayout rl_float_play;
    private RelativeLayout rl_local;
    private RelativeLayout rl_speed_double;

    private ImageView iv_float_left_speed;
    private ImageView iv_float_right_speed;
    private ImageView iv_float_play;

    private ImageView iv_float_close;

    private ImageView iv_local;

    private TextView tv_float_play_current;

    private LinearLayout li_float;

    private ListenService listenService;

    private void initListener(){
        // The root gets clicks only; touch-dragging is wired on the individual controls below.
        windowView.setOnClickListener(this);
        rl_float_left_speed.setOnClickListener(this);
        rl_float_close.setOnClickListener(this);
        rl_float_play.setOnClickListener(this);
        rl_float_right_speed.setOnClickListener(this);

        rl_local.setOnClickListener(this);
        rl_speed_double.setOnClickListener(this);                   //2.倍速选择事件
        card_float_play_current.setOnClickListener(this);//从当前页开始播放

        // onTouch returns the move flag, so a drag that starts on a button consumes the event and
        // its click is not delivered.
        rl_float_left_speed.setOnTouchListener(this);
        rl_float_close.setOnTouchListener(this);
        rl_float_play.setOnTouchListener(this);
        rl_float_right_speed.setOnTouchListener(this);

        rl_local.setOnTouchListener(this);
        rl_speed_double.setOnTouchListener(this);                   //2.倍速选择事件
        card_float_play_current.setOnTouchListener(this);//从当前页开始播放

        spinner_speed_double.setAdapter(new ArrayAdapter(activity, R.layout.item_speed_spinner, speeds));
        spinner_speed_double.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //初始化TTS之前还为null
                if (textToSpeech == null || listenService == null) {
                    return;
                }

                // The spinner position picks the numeric rate, for example position 4 yields 5.
                Integer speed = speedValue.get(position);
                listenService.setSpeechRate(speed);

                // R.array.play_speed is indexed by the same position, so it needs at least as many
                // entries as speeds (five).
                String[] speedsArray = activity.getResources().getStringArray(R.array.play_speed);
                spinner_speed_double.setPrompt(speedsArray[position]);
                // Clears any drag state left over from a touch and restarts the auto-collapse
                // countdown after a choice.
                move = false;
                mTimeUtils.RunTimer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void hide() {
        // Cancelling the timer stops onFinish from changing views while the bar is hidden.
        windowView.setVisibility(View.GONE);
        mTimeUtils.cancle();
    }

    @Override
    public void show() {
        windowView.setVisibility(View.VISIBLE);
        relativeLayout.bringChildToFront(windowView);
        // Re-expands the button row, which the countdown may have collapsed, and syncs the play
        // icon with playing.
        li_float.setVisibility(View.VISIBLE);
        iv_float_play.setImageDrawable(activity.getResources().getDrawable(playing ? R.drawable.icon_float_music_stop : R.drawable.icon_float_music_play));
        mTimeUtils.RunTimer();
    }

    /**
     * True from the first play or start-from-page until a skip or close discards the engine.
     */
    public boolean isWorkingListenBook() {
        return textToSpeech != null;
    }

    @Override
    public void updateTheme() {
        // Only the "skin" style gets the darker background set; every other style falls back to
        // the white set.
        if(PageStyleService.getcurrentReaderStyle().styleName.equals("skin")){
            rl_float_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_speed_skin_bg));
            card_float_play_current.setCardBackgroundColor(activity.getResources().getColor(R.color.color_DE9312));
            spinner_speed_double.setPopupBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_speed_spinner_skin_bg));
        }else{
            rl_float_layout.setBackground(activity.getResources().getDrawable(R.drawable.shape_speed_white_bg));
            card_float_play_current.setCardBackgroundColor(activity.getResources().getColor(R.color.color_85C253));
            spinner_speed_double.setPopupBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_speed_spinner_white_bg));
        }
    }

    public void followSelectionCoordinate(){
        // Pins the bar to the left edge at half the screen height, then raises it above its
        // siblings.
        setPosition(0,DeviceUtils.getScreenHeight(activity)/2);
        relativeLayout.bringChildToFront(windowView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_float_left_speed:
                if (listenService == null) {
                    // Nothing to skip before the first play has created the service.
                    break;
                }
                playing = false;

                listenService.setPause();
                if (textToSpeech != null) {
                    // The engine is shut down and dropped, so the next play builds a new one and
                    // initTextToSpeech passes it to the existing service through init.
                    textToSpeech.shutdown();
                    textToSpeech = null;
                }
                listenService.backward();
                updatePlayButtonStatus();
                break;
            case R.id.rl_float_play:
                // Lazy start: the new engine and service begin paused, so forcing playing to false
                // makes the branch below resume.
                if (textToSpeech == null) {
                    initTextToSpeech();
                    playing = false;
                }
                if (!playing) {
                    listenService.setResume();
                } else {
                    listenService.setPause();
                    listenService.stop();
                }
                playing = !playing;
                updatePlayButtonStatus();
                break;
            case R.id.rl_float_right_speed:
                if (listenService == null) {
                    break;
                }
                // Holds the service's forward lock across pause, engine teardown and forward; the
                // finally block releases it even if forward throws.
                listenService.loadForwardLock.lock();
                try {
                    playing = false;
                    listenService.setPause();
                    if (textToSpeech != null) {
                        textToSpeech.shutdown();
                        textToSpeech = null;
                    }
                    listenService.forward();
                } finally {
                    listenService.loadForwardLock.unlock();
                }
                updatePlayButtonStatus();
                break;
            case R.id.rl_float_close:
                // The close button has two stages: with the row expanded it stops playback, drops
                // engine and service and hides the bar; with the row collapsed it only expands the
                // row and restores the close icon.
                if(li_float.getVisibility()==View.VISIBLE){
                    if(listenService!=null && textToSpeech != null) {
                        playing = false;
                        listenService.setPause();
                        listenService.stop();
                        listenService.backward();
                        textToSpeech.stop();
                        textToSpeech.shutdown();
                    }
                    // Cleared on both paths, so the next play or start creates a brand-new
                    // ListenService.
                    textToSpeech=null;
                    listenService = null;
                    hide();
                }else{
                    li_float.setVisibility(View.VISIBLE);
                    iv_float_close.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_image_list_close));
                }

                break;

            case R.id.card_float_play_current:
                if (textToSpeech == null) {
                    initTextToSpeech();
                }
                // Marks the state as playing immediately, before the asynchronous engine
                // initialisation finishes.
                playing = true;
                listenService.startPlayFormCurrentPage();
                updatePlayButtonStatus();
                break;
            case R.id.rl_local:
                if (listenService != null) {
                    listenService.currentPlayPosition();
                }
                break;
            default:
                break;
        }
    }

    private void updatePlayButtonStatus() {
        iv_float_play.setImageDrawable(activity.getResources().getDrawable(playing ? R.drawable.icon_float_music_stop : R.drawable.icon_float_music_play));
    }

    //拖动浮窗
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e("xxx", "按下");
                // Raw screen coordinates are used, so the reference point does not shift as the
                // bar itself moves.
                downX = event.getRawX();
                downY = event.getRawY();
                move = false;
                movIng=false;
                startTime = System.currentTimeMillis();
                // The bar must not collapse while a finger is on it.
                mTimeUtils.cancle();
                break;
            case MotionEvent.ACTION_MOVE:
                move = true;
                movIng=true;
                LogUtils.e("xxx", "移动");
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A 5-pixel dead zone: dx 3 and dy 4 leaves the bar still, dx 6 moves it. The
                // horizontal offset dx is passed with the absolute raw y.
                if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                    setPosition((int) dx, (int) event.getRawY());
                }

                break;
            case MotionEvent.ACTION_UP:
                LogUtils.e("xxx", "抬起");
                endTime = System.currentTimeMillis();
                // On release the bar snaps back to x = 0 wherever it was dragged.
                setPositionX( 0);
                // 按住超过800ms视为拖动，不再处理点击事件
                if (endTime - startTime > 800) {
                    move = true;
                } else {
                    // A short press counts as a drag only past the same 5-pixel threshold; 300 ms
                    // with a 3-pixel shift gives false, so the click fires, while a 900 ms still
                    // press gives true and the click is swallowed.
                    move = Math.abs(event.getRawX() - downX) > 5 || Math.abs(event.getRawY() - downY) > 5;
                }
                movIng=false;
                mTimeUtils.RunTimer();
                break;
            default:
                break;
        }
        // Returning true consumes the touch, which is how a drag keeps the button's click handler
        // from running.
        return  move;
    }

    private void setPositionX(int x) {
        if (windowView != null) {
            windowView.setX(x);
        }

    }

    public void setMove(){
        move = false;
    }

    @Override
    public void setConfigServiceSDK(ConfigServiceSDK configServiceSDK) {
        this.configServiceSDK = configServiceSDK;
    }

    @Override
    public void setReaderDynamicSDK(ReaderDynamicSDK readerDynamicSDK) {
        this.readerDynamicSDK = readerDynamicSDK;
    }

    public void setReaderPopupService(ReaderPopupService readerPopupService) {
        this.readerPopupService = readerPopupService;
    }

    /**
     * Inner (non-static) class because onFinish reads movIng, iv_float_close and activity from the
     * enclosing popup.
     */
    public class TimeUtils {

        /**
         * Weak reference so a pending countdown does not keep the button row alive by itself.
         */
        WeakReference<View> tvCodeWr;
        private CountDownTimer timer;

        public TimeUtils(View tvCode) {
            this.tvCodeWr = new WeakReference<>(tvCode);
        }

        public void RunTimer() {
            // Cancelling first ensures only one countdown exists, so each call restarts the full
            // period.
            cancle();
            // 9999 ms total with 1000 ms ticks; the ticks do nothing visible, and only onFinish
            // matters, roughly ten seconds after the last restart.
            timer = new CountDownTimer(9999, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (tvCodeWr.get() != null) {
                    }
                }

                @Override
                public void onFinish() {
                    // While a drag is in progress the row stays visible; otherwise it collapses
                    // and the close icon switches to ic_right, which onClick treats as the
                    // collapsed state.
                    if (!movIng&&tvCodeWr.get() != null) {
                        tvCodeWr.get().setVisibility(View.GONE);
                        iv_float_close.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_right));
                    }
                    cancel();
                }
            };
            timer.start();
        }

        /**
         * Does nothing when no timer is running, so hide and touch-down can call it freely.
         */
        public void cancle() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

        }
    }
    private TimeUtils mTimeUtils;
    /**
     * True between ACTION_MOVE and ACTION_UP; the countdown checks it before collapsing.
     */
    private boolean movIng;

    private void initTextToSpeech() {
        // TextToSpeech initialises asynchronously: the engine reference is handed to ListenService
        // right away, and the pitch, rate and language settings in onInit are applied later.
        textToSpeech = new TextToSpeech(this.activity, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setPitch(1.0f);//方法用来控制音调
                    textToSpeech.setSpeechRate(1.0f);//用来控制语速

                    //设置语言
                    textToSpeech.setLanguage(Locale.US);
                    textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
                } else {
                    // 如果失败，提示用户
                    Toast.makeText(activity, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // After a skip the service still exists and is re-bound to the new engine; after a close
        // it was nulled, so a fresh one is created with readerDynamicSDK and activity.
        if (listenService != null) {
            listenService.init(textToSpeech);
        } else {
            listenService = new ListenService(textToSpeech, readerDynamicSDK, activity);
        }
    }

}
