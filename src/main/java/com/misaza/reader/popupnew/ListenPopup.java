/*
 * Runs the listen panel inside the reader menu. It inflates its layout into the
 * rl_read_menu_content container and attaches click handlers that drive a shared ListenService.
 * Callers must run init (activity, layout, views, listeners) before show, hide or updateTheme, and
 * must inject the service with setListenService before any button is tapped. The isPaly flag
 * tracks playback and picks the pause-button icon. Every image is resolved by name through the
 * reader popup service's style mapping, so updateTheme re-skins the panel for the current page
 * style.
 */
package com.misaza.reader.popupnew;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.service.ListenService;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ListenPopup implements View.OnClickListener {

    public static final String ID = "MusicPopup";
    protected Activity activity;
    private AndroidAppService androidAppService;
    protected RelativeLayout relativeLayout;
    private ConfigServiceSDK configServiceSDK;
    private ReaderDynamicSDK readerDynamicSDK;

    private ListenService listenService;
    private ReaderPopupService readerPopupService;

    private RelativeLayout rl_menu_music;
    private ProgressBar progress_read_music;
    private TextView tv_read_music_pre;
    private TextView tv_read_music_next;
    private ImageView iv_read_music_stop;
    private ImageView iv_read_music_puase;

    private ImageView iv_left_double_speed;
    private ImageView iv_right_double_speed;
    private CardView card_current_speed;
    private CardView card_double_speed;

    private TextView tv_current_speed;
    private TextView tv_double_speed;

    private Lock lock;
    private boolean isPaly;

    /**
     * Only this constructor creates the lock the click handlers use and resets isPaly; the
     * two-argument form stores just the popup service.
     */
    public ListenPopup(ReaderPopupService readerPopupService) {
        this(ID, readerPopupService);
        lock = new ReentrantLock();
        isPaly = false;
    }

    /**
     * The id argument is not stored.
     */
    public ListenPopup(String id, ReaderPopupService readerPopupService) {
        this.readerPopupService = readerPopupService;
    }


    public void init(Activity activity, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        initUI(relativeLayout);
        initListener();
    }

    public void initUI(RelativeLayout relativeLayout) {

        // Used by getDrawable to turn a style-mapped resource name into a drawable id.
        androidAppService = new AndroidAppService(activity);
        RelativeLayout rlMenuContent = (RelativeLayout) relativeLayout.findViewById(R.id.rl_read_menu_content);
        // When the menu container is missing, nothing is inflated and every view field stays null,
        // while the other methods use these views unchecked.
        if (rlMenuContent != null) {
            View view = activity.getLayoutInflater().inflate(R.layout.hy_panel_music, rlMenuContent);
            rl_menu_music = (RelativeLayout) view.findViewById(R.id.rl_menu_music);
            tv_read_music_pre = (TextView) view.findViewById(R.id.tv_read_music_pre);
            tv_read_music_next = (TextView) view.findViewById(R.id.tv_read_music_next);
            progress_read_music = (ProgressBar) view.findViewById(R.id.progress_read_music);
            iv_read_music_puase = (ImageView) view.findViewById(R.id.iv_read_music_puase);
            iv_read_music_stop = (ImageView) view.findViewById(R.id.iv_read_music_stop);
            // Starts hidden, although initListener still gives it a handler.
            iv_read_music_stop.setVisibility(View.GONE);

            iv_left_double_speed = (ImageView) view.findViewById(R.id.iv_left_double_speed);
            iv_right_double_speed = (ImageView) view.findViewById(R.id.iv_right_double_speed);
            card_current_speed = (CardView) view.findViewById(R.id.card_current_speed);
            card_double_speed = (CardView) view.findViewById(R.id.card_double_speed);
            tv_current_speed = (TextView) view.findViewById(R.id.tv_current_speed);
            tv_double_speed = (TextView) view.findViewById(R.id.tv_double_speed);
        }
    }

    private void initListener() {
        iv_read_music_puase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock serialises the isPaly toggle with the matching resume or pause-and-stop
                // call on the service.
                lock.lock();
                if (!isPaly) {
                    listenService.setResume();
                } else {
                    listenService.setPause();
                    listenService.stop();
                }
                isPaly = !isPaly;
                // The "read_music_play" image is shown while playing and "read_music_puase" while
                // stopped.
                iv_read_music_puase.setImageDrawable(getDrawable(isPaly ? "read_music_play" : "read_music_puase"));
                lock.unlock();
            }
        });


        iv_read_music_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock.lock();
                isPaly = false;

                // Resets the flag and redraws through updateTheme, which picks the pause icon from
                // isPaly.
                updateTheme();
                lock.unlock();
            }
        });

        card_current_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock.lock();
                // Starting from the current page always counts as playing, whatever the previous
                // state.
                isPaly = true;
                listenService.startPlayFormCurrentPage();
                iv_read_music_puase.setImageDrawable(getDrawable(isPaly ? "read_music_play" : "read_music_puase"));
                lock.unlock();
            }
        });

        iv_left_double_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadForwardLock belongs to ListenService and is also taken by FloatPopup's skip
                // buttons, so skips from either panel do not overlap.
                listenService.loadForwardLock.lock();
                isPaly = true;
                iv_read_music_puase.setImageDrawable(getDrawable(isPaly ? "read_music_play" : "read_music_puase"));
                listenService.stop();
                listenService.backward();
                listenService.loadForwardLock.unlock();
            }
        });

        iv_right_double_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenService.loadForwardLock.lock();
                // While playing, this button only stops the current speech and keeps isPaly true;
                // when paused, it advances with forward instead.
                if(!listenService.getPause()){
                    isPaly = true;
                    listenService.stop();
                    listenService.loadForwardLock.unlock();
                }else{
                    listenService.forward();
                    listenService.loadForwardLock.unlock();
                }
            }
        });

    }

    public void hide() {
        rl_menu_music.setVisibility(View.GONE);
    }

    public void show() {
        rl_menu_music.setVisibility(View.VISIBLE);
        rl_menu_music.bringToFront();
    }

    public void updateTheme() {

        // Text and card colours come straight from the current page style; images are resolved by
        // name below.
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        tv_read_music_pre.setTextColor(readerPageStyle.progressTextColor.rgb());
        tv_read_music_next.setTextColor(readerPageStyle.progressTextColor.rgb());

        // Each name is mapped per style, so updateTheme must be called again after the reading
        // style changes.
        progress_read_music.setProgressDrawable(getDrawable("progressbar_bg"));
        iv_read_music_puase.setImageDrawable(getDrawable(isPaly ? "read_music_play" : "read_music_puase"));
        iv_read_music_stop.setImageDrawable(getDrawable("read_music_stop"));
        iv_left_double_speed.setImageDrawable(getDrawable("icon_left_double_speed"));
        iv_right_double_speed.setImageDrawable(getDrawable("icon_right_double_speed"));

        card_current_speed.setCardBackgroundColor(readerPageStyle.progressDoubleSpeedBgColor.rgb());
        card_double_speed.setCardBackgroundColor(readerPageStyle.progressDoubleSpeedBgColor.rgb());

    }

    /**
     * Intentionally empty: every control uses its own anonymous listener set in initListener.
     */
    @Override
    public void onClick(View v) {
    }

    private Drawable getDrawable(String drawableName) {
        // For example "progressbar_bg" is first mapped to the current style's resource name, then
        // AndroidAppService looks up its drawable id.
        String menuProgressDrawableName = readerPopupService.getResourceNameByStyle(drawableName);
        Drawable drawable = ContextCompat.getDrawable(activity, androidAppService.getDrawableResource(menuProgressDrawableName));
        // Bounds are set to the drawable's minimum size so it draws at its natural dimensions.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public void setConfigServiceSDK(ConfigServiceSDK configServiceSDK) {
        this.configServiceSDK = configServiceSDK;
    }

    public void setReaderDynamicSDK(ReaderDynamicSDK readerDynamicSDK) {
        this.readerDynamicSDK = readerDynamicSDK;
    }

    /**
     * Has to run before any button is tapped, since every handler calls the service without a null
     * check.
     */
    public void setListenService(ListenService listenService) {
        this.listenService = listenService;
    }

    public void setReaderPopupService(ReaderPopupService readerPopupService) {
        this.readerPopupService = readerPopupService;
    }

}
