/*
 * Shows a list of CountryInfoBean entries in a dialog sized to 85% of the screen in each
 * direction, and reports the tapped row position to an OnActionListener. The list is given at
 * construction and bound to an adapter in onCreate. The click handler reads the listener field at
 * tap time, so the listener can be set any time before a tap.
 */
package com.misaza.lovelyreader.tre.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.CountryInfoBean;
import com.jalnoto.trecorelib.base.TCDialog;
import com.jalnoto.trecorelib.common.Caches;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ViewUtils;

import java.util.List;

public class CountryDialog extends TCDialog {
    private RelativeLayout rlRoot;
    private ListView lvCountry;
    private CountryAdapter mCountryAdapter;
    private List<CountryInfoBean> mList;
    public OnActionListener mOnActionListener;

    public interface OnActionListener {
        void onItemClick(int i);
    }

    public CountryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CountryDialog(Context context, List<CountryInfoBean> list) {
        // Uses the default dialog theme, then stores the list, which must be set before onCreate
        // because the adapter is built there.
        this(context, R.style.tc_dialog_theme_default);
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_country);
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        lvCountry = (ListView) findViewById(R.id.lvCountry);
        // Sizing is applied only when the layout has the root view; otherwise the layout's own
        // size stands.
        if(rlRoot != null)
        {
            // Width and height are 0.85 of the screen size from Caches, for example 918 pixels on
            // a 1080-pixel-wide screen.
            int width = Caches.get().getScreenWidth(0.85);
            int height = Caches.get().getScreenHeight(0.85);
            ViewUtils.setWidthAndHeight(rlRoot, width, height);
        }
        // If adapter setup throws, the error is logged, and the dialog still shows with no adapter
        // or click handler.
        try {
            mCountryAdapter = new CountryAdapter(mContext, mList);
            lvCountry.setAdapter(mCountryAdapter);
            lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Taps are ignored while no listener is set; otherwise the raw list position
                    // is passed on.
                    if (mOnActionListener != null) {
                        mOnActionListener.onItemClick(i);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }
}
