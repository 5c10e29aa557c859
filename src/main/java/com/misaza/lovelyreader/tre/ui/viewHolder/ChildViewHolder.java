/*
 * Binds one child category row: its name, icon and colors from the selection state, plus the
 * edit-mode buttons. Rename and delete taps go to the inherited OnOptionListener. The action
 * button toggles which row's panel is open through two static fields shared by all ChildViewHolder
 * instances. A tap on the row body is passed to ItemDataClickListener.selectedChild. The listener
 * and isSetting come from BaseViewHolder and must be set before bindView.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.CategoryBean;

public class ChildViewHolder extends BaseViewHolder {

    public LinearLayout llBackground;
    public ImageView ivIconL1;
    public TextView tvCategoryL1;
    public ImageView ivRename;
    public ImageView ivDelete;
    public ImageView ivAction;
    /**
     * These are static, so every ChildViewHolder sees the same open-panel row; they are separate
     * from ParentViewHolder's fields of the same names, so child and parent panels open
     * independently.
     */
    private static int currentPos;
    private static boolean showPos;
    public View categoryLine;

    public ChildViewHolder(View itemView) {
        super(itemView);
        llBackground = itemView.findViewById(R.id.llBackground);
        ivIconL1 = itemView.findViewById(R.id.ivIconL1);
        tvCategoryL1 = itemView.findViewById(R.id.tvCategoryL1);
        ivRename = itemView.findViewById(R.id.iv_main_category_item_rename);
        ivDelete = itemView.findViewById(R.id.iv_main_category_item_delete);
        ivAction = itemView.findViewById(R.id.iv_main_category_item_action);
        categoryLine = itemView.findViewById(R.id.view_main_category_line);
    }

    /**
     * The click closures capture position at bind time, so callbacks report the index from the
     * most recent bind.
     */
    public void bindView(Context mContext, final CategoryBean itemData, final int position, final ItemDataClickListener itemDataClick) {
        ivRename.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        ivAction.setVisibility(View.GONE);
        tvCategoryL1.setText(itemData.getCategoryName());
        if (itemData.isSelected()) {
            llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_99CB65));
            categoryLine.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.tc_white));
            categoryLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_mine_text_two));
            tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.color_main_category_text));
        }
        // This runs after the block above and overwrites its background and text color, so a
        // selected row ends up with color_60CCBE; only the divider color from the first block
        // survives.
        if (itemData.isSelected()) {
            ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_child_open));
            tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.white));
            llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_60CCBE));
        } else {
            ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_normal_b));
            tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.color_main_category_text));
            llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.tc_white));
        }
        ivRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onModify(itemData, position);
                }

            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onDelete(itemData, position);
                }
            }
        });

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same row closes its panel, and a tap on another row opens it
                // there. For example, with showPos true and currentPos 3, tapping row 3 gives
                // false, while tapping row 5 gives true with currentPos 5.
                showPos = !showPos || currentPos != position;
                currentPos = position;
                mOnOptionListener.showAction(currentPos);
            }
        });

        // Only the row matching the static currentPos while showPos is set shows rename and
        // delete; every other row shows the action button. Outside edit mode all three stay
        // hidden.
        if (isSetting) {
            if (showPos && position == currentPos) {
                ivDelete.setVisibility(View.VISIBLE);
                ivRename.setVisibility(View.VISIBLE);
                ivAction.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.GONE);
                ivRename.setVisibility(View.GONE);
                ivAction.setVisibility(View.VISIBLE);
            }
        } else {
            ivDelete.setVisibility(View.GONE);
            ivRename.setVisibility(View.GONE);
            ivAction.setVisibility(View.GONE);
        }
        llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selecting a child closes any open action panel by clearing the shared flag; the
                // views change only when rows are bound again, since bindView is the only place
                // that reads it.
                showPosition = position;
                showPos = false;
                itemDataClick.selectedChild(itemData);
            }
        });

    }

}
