/*
 * Supplies the share layout id through getLayoutId and adds no other behaviour.
 */
package com.misaza.lovelyreader.tre.ui;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;

public class ShareActivity extends BaseActivity{


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }
}
