/*
 * Bottom-anchored menu dialog. On creation it pins its window to the bottom edge at full width,
 * shows the title when it is non-empty and adds one centered text row per TCMenu. Each row
 * dismisses the dialog and then runs the menu's own listener if it has one.
 */
package com.jalnoto.trecorelib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoto.trecorelib.base.TCDialog;
import com.jalnoto.trecorelib.bean.entity.TCMenu;
import com.jalnoto.trecorelib.util.DipUtils;
import com.misaza.lovelyreader.R;

import java.util.List;

/**
 * 底部菜单对话框: 标题和一列菜单, 点击一项后关闭
 */
public class TCBottomMenuDialog extends TCDialog {

    private String mTitle;
    private List<TCMenu> mMenus;

    public TCBottomMenuDialog(Context context, String title, List<TCMenu> menus) {
        super(context, R.style.tc_dialog_theme_default);
        mTitle = title;
        mMenus = menus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_dialog_bottom_menu);
        Window window = getWindow();
        // Gravity and size are set after setContentView, so the window spans the full screen width
        // and sits at the bottom, sized to its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) findViewById(R.id.tc_menu_title);
        title.setText(mTitle);
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);

        LinearLayout list = (LinearLayout) findViewById(R.id.tc_menu_list);
        // Rows follow list order; an empty list leaves only the title.
        for (final TCMenu menu : mMenus) {
            TextView item = new TextView(mContext);
            item.setText(menu.getName());
            item.setGravity(Gravity.CENTER);
            // Cancel entries get the gray color, every other type black.
            item.setTextColor(mContext.getResources().getColor(
                    menu.getType() == TCMenu.TYPE_CANCEL ? R.color.tc_gray : R.color.tc_black));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (menu.getOnClickListener() != null) {
                        menu.getOnClickListener().onClick(v);
                    }
                }
            });
            // Each row is 48 dp tall, converted to pixels for this screen: at density 2.75 that is
            // 132 px.
            list.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dp2px(mContext, 48));
        }
    }
}
